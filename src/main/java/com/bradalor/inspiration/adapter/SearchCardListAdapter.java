/*
 * Binds search results to list_base_item_4 rows. A card shows its topic and its destination name;
 * an item whose id is not above zero shows a prompt built from the query text.
 */
package com.bradalor.inspiration.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradalor.inspiration.R;
import com.bradalor.inspiration.base.adapter.AbstractListAdapter;
import com.bradalor.inspiration.model.V2.InspirationActivity;

import java.util.List;

/**
 * Card search results: a card shows its topic and destination; the row with id 0 offers the query
 * itself as a custom place to add.
 */
public class SearchCardListAdapter extends AbstractListAdapter<InspirationActivity> {

    public SearchCardListAdapter(Context context, List<InspirationActivity> content) {
        super(context, content);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_base_item_4, parent, false);
            // The add button is hidden only when the row is first inflated. Recycled rows come
            // from this same adapter, so they already have it hidden.
            convertView.findViewById(R.id.addView).setVisibility(View.GONE);
        }
        InspirationActivity item = getItem(position);
        TextView titleView = (TextView) convertView.findViewById(R.id.titleView);
        TextView detailView = (TextView) convertView.findViewById(R.id.detailView);
        if (item.id > 0) {
            titleView.setText(item.topic);
            // A card without a destination clears the detail line, so a recycled row doesn't keep
            // an earlier card's place.
            detailView.setText(item.destination != null ? item.destination.name : null);
        } else {
            titleView.setText(String.format("自定义添加“%s”", item.topic));
            detailView.setText("在地图上搜索这个地点");
        }
        return convertView;
    }
}
