package com.bradalor.inspiration.ui;

import android.view.View;
import android.widget.TextView;

import com.bradalor.inspiration.R;

/**
 * A one-time tip (layout base_tip_view): its text and a "知道了" button that the screen wires.
 */
public class BaseTipView {

    private final View root;
    private final TextView infoView;
    public View knowItView;

    public BaseTipView(View root) {
        this.root = root;
        infoView = (TextView) root.findViewById(R.id.textInfo);
        knowItView = root.findViewById(R.id.knowItView);
    }

    public void setInfoText(String text) {
        infoView.setText(text);
    }

    public void show() {
        root.setVisibility(View.VISIBLE);
    }

    public void hidden() {
        root.setVisibility(View.GONE);
    }
}
