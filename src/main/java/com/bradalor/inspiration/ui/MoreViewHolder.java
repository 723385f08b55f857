package com.bradalor.inspiration.ui;

import android.view.View;
import android.widget.TextView;

import com.bradalor.inspiration.R;

/**
 * A "more" row (layout base_more_view_1, or any view holding its ids): a label and a bottom line.
 */
public class MoreViewHolder {

    public View view;
    public View bottomLine;
    public TextView textView;

    public MoreViewHolder(View view) {
        this.view = view;
        bottomLine = view.findViewById(R.id.bottomLine);
        textView = (TextView) view.findViewById(R.id.moreTextView);
    }

    public void setText(String text) {
        textView.setText(text);
    }
}
