/*
 * The createItem factory inflates list_base_item_4 and looks up the name, address and add views
 * once. The caller fills the texts and wires addView.
 */
package com.bradalor.inspiration.ui.listitem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bradalor.inspiration.R;

/**
 * A place row (layout list_base_item_4): name, address and an add button.
 */
public class ListBaseItem4 {

    public View view;
    public TextView titleView;
    public TextView detailView;
    public View addView;

    public static ListBaseItem4 createItem(Context context) {
        ListBaseItem4 item = new ListBaseItem4();
        // Inflated with no parent, so the XML root's layout_ params are not applied; the view
        // picks up params only when a container adds it.
        item.view = LayoutInflater.from(context).inflate(R.layout.list_base_item_4, null);
        item.titleView = (TextView) item.view.findViewById(R.id.titleView);
        item.detailView = (TextView) item.view.findViewById(R.id.detailView);
        item.addView = item.view.findViewById(R.id.addView);
        return item;
    }
}
