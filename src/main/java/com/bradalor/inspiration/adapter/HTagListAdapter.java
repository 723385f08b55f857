/*
 * Each row is the inflated item_h_tag view itself, cast to a TextView and reused as one. Items are
 * typed as BaseModel, but getView casts each one to POIModel.
 */
package com.bradalor.inspiration.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradalor.inspiration.R;
import com.bradalor.inspiration.base.adapter.AbstractListAdapter;
import com.bradalor.inspiration.model.BaseModel;
import com.bradalor.inspiration.model.V1.POIModel;

import java.util.List;

/**
 * A row of tags, one per place of a card, showing its name.
 */
public class HTagListAdapter extends AbstractListAdapter<BaseModel> {

    public HTagListAdapter(Context context, List<BaseModel> content) {
        super(context, content);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tagView = (TextView) (convertView != null ? convertView : mInflater.inflate(R.layout.item_h_tag, parent, false));
        // The list must hold only POIModel entries; any other BaseModel fails this cast with a
        // ClassCastException.
        tagView.setText(((POIModel) getItem(position)).name);
        return tagView;
    }
}
