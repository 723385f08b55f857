package com.bradalor.inspiration.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradalor.inspiration.R;

/**
 * A home tab: icon over title. Its selected state (set by the tab or by HomeActivity) passes to
 * both, so the icon selector and the title colour show which tab is selected.
 */
public class CustomTabItem extends LinearLayout {

    private final ImageView mIcon;
    private final TextView mTitle;

    public CustomTabItem(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mIcon = new ImageView(context);
        int iconSize = getResources().getDimensionPixelSize(R.dimen.home_tab_icon_size);
        addView(mIcon, new LayoutParams(iconSize, iconSize));
        mTitle = new TextView(context);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mTitle.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{ContextCompat.getColor(context, R.color.toolbar_color), ContextCompat.getColor(context, R.color.home_tab_text)}));
        addView(mTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void configItem(String title, int iconRes) {
        mTitle.setText(title);
        mIcon.setImageResource(iconRes);
    }
}
