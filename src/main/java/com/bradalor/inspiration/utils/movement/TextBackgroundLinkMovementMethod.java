/*
 * Highlights a link in a TextView while it is pressed. On touch down it finds the ClickableSpan
 * under the finger and lays one grey background span over that link's range. On up or cancel it
 * removes that span. Every event is then passed to LinkMovementMethod, so the link's own click
 * handling is unchanged.
 */
package com.bradalor.inspiration.utils.movement;

import android.graphics.Color;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * A LinkMovementMethod that gives the pressed link a background while the finger is down.
 */
public class TextBackgroundLinkMovementMethod extends LinkMovementMethod {

    private static TextBackgroundLinkMovementMethod sInstance;

    /**
     * A single span object per instance: setSpan on a span already in the buffer moves it rather
     * than adding a second highlight, and removeSpan clears whichever link it covers.
     */
    private final BackgroundColorSpan pressedSpan = new BackgroundColorSpan(Color.parseColor("#D8D8D8"));

    public static MovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new TextBackgroundLinkMovementMethod();
        }
        return sInstance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            ClickableSpan span = spanAt(widget, buffer, event);
            if (span != null) {
                buffer.setSpan(pressedSpan, buffer.getSpanStart(span), buffer.getSpanEnd(span), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            buffer.removeSpan(pressedSpan);
        }
        // Calling super for every action, including down, keeps the link's onClick and its
        // selection handling.
        return super.onTouchEvent(widget, buffer, event);
    }

    private ClickableSpan spanAt(TextView widget, Spannable buffer, MotionEvent event) {
        // Converts the touch point to layout coordinates by subtracting padding and adding scroll.
        // For example, x 120 with 16 px padding and no scroll lands at 104.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        if (layout == null) {
            return null;
        }
        int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
        // A zero-width range returns the spans that cover the offset; when links overlap, the
        // first one returned is highlighted.
        ClickableSpan[] spans = buffer.getSpans(offset, offset, ClickableSpan.class);
        return spans.length > 0 ? spans[0] : null;
    }
}
