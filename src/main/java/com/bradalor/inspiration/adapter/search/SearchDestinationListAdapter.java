/*
 * Draws each Destination that a search found, using the same row binding that
 * DestinationListAdapter uses.
 */
package com.bradalor.inspiration.adapter.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bradalor.inspiration.adapter.DestinationListAdapter;
import com.bradalor.inspiration.base.adapter.AbstractListAdapter;
import com.bradalor.inspiration.model.V1.Destination;

import java.util.List;

/**
 * Rows of the destinations a search found.
 */
public class SearchDestinationListAdapter extends AbstractListAdapter<Destination> {

    public SearchDestinationListAdapter(Context context, List<Destination> content) {
        super(context, content);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Delegating to the static bindRow, with null as its last argument, keeps search rows
        // drawn the same way as DestinationListAdapter's rows.
        return DestinationListAdapter.bindRow(mInflater, convertView, parent, getItem(position), null);
    }
}
