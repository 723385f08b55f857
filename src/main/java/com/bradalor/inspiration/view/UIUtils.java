package com.bradalor.inspiration.view;

import android.content.Context;
import android.util.TypedValue;

import com.bradalor.inspiration.R;

/**
 * Sizes taken from the theme.
 */
public class UIUtils {

    /**
     * The theme's action bar height in pixels, 0 when the theme has none.
     */
    public static int calculateActionBarSize(Context context) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(R.attr.actionBarSize, value, true)) {
            return TypedValue.complexToDimensionPixelSize(value.data, context.getResources().getDisplayMetrics());
        }
        return 0;
    }
}
