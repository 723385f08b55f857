package com.bradalor.inspiration.view.imageview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

/**
 * A RatioImageView with a load indicator: the ProgressBar placed right after it in the same parent
 * shows while the view has no image and hides once one is set. Without such a sibling there is no
 * indicator.
 */
public class RatioProgressAbleImageView extends RatioImageView {

    public RatioProgressAbleImageView(Context context) {
        super(context);
    }

    public RatioProgressAbleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The indicator, or null when the next sibling is not a ProgressBar.
     */
    public ProgressBar getProgressBar() {
        if (!(getParent() instanceof ViewGroup)) {
            return null;
        }
        ViewGroup parent = (ViewGroup) getParent();
        View next = parent.getChildAt(parent.indexOfChild(this) + 1);
        return next instanceof ProgressBar ? (ProgressBar) next : null;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        ProgressBar progressBar = getProgressBar();
        if (progressBar != null && drawable != null) {
            progressBar.setVisibility(View.GONE);
        }
    }
}
