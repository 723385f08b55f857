/*
 * Builds a plan-list footer by inflating plan_footer_item into itself, then hands out its title
 * and detail TextViews through getters so the list can fill them.
 */
package com.bradalor.inspiration.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradalor.inspiration.R;

/**
 * The footer row of a plan list: a title and lines of text below it.
 */
public class PlanFooterItem extends LinearLayout {

    private final TextView titleView;
    private final TextView infoView;

    public PlanFooterItem(Context context) {
        super(context);
        // attachToRoot is true, so the layout's views become children of this LinearLayout, and
        // the findViewById calls below depend on that.
        LayoutInflater.from(context).inflate(R.layout.plan_footer_item, this, true);
        setOrientation(VERTICAL);
        // Sized to full width and content height, so the footer needs no layout params from its
        // parent list.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        titleView = (TextView) findViewById(R.id.titleView);
        infoView = (TextView) findViewById(R.id.detailView);
    }

    public TextView getTitleView() {
        return titleView;
    }

    /**
     * Gives the view with id detailView, which carries the lines of text below the title.
     */
    public TextView getTextViewInfo() {
        return infoView;
    }
}
