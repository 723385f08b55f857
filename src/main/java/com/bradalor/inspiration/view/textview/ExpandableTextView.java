package com.bradalor.inspiration.view.textview;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view that, while trimming is on, shows at most TRIM_LINES lines ending in an ellipsis.
 * isFullDisplayed tells, even before the first layout pass, whether the text fits in them.
 */
public class ExpandableTextView extends TextView {

    public static final int TRIM_LINES = 4;

    private boolean mNeedTrim;

    public ExpandableTextView(Context context) {
        super(context);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsNeedTrim(boolean needTrim) {
        mNeedTrim = needTrim;
        setMaxLines(needTrim ? TRIM_LINES : Integer.MAX_VALUE);
        setEllipsize(needTrim ? TextUtils.TruncateAt.END : null);
    }

    /**
     * True when trimming is off or the text takes no more than TRIM_LINES lines. Before layout the
     * screen width stands in for the view's width.
     */
    public boolean isFullDisplayed() {
        if (!mNeedTrim) {
            return true;
        }
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        width = Math.max(1, width - getCompoundPaddingLeft() - getCompoundPaddingRight());
        StaticLayout layout = new StaticLayout(getText(), getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
        return layout.getLineCount() <= TRIM_LINES;
    }

    /**
     * Shows every line; callers turn trimming off first so it stays that way.
     */
    public void displayAll() {
        setMaxLines(Integer.MAX_VALUE);
        setEllipsize(null);
    }
}
