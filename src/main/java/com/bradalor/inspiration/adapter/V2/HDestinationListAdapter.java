/*
 * Binds destinations to item_h_destination views, loading each one's photo_url and showing its
 * name, for a horizontal list.
 */
package com.bradalor.inspiration.adapter.V2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradalor.inspiration.R;
import com.bradalor.inspiration.base.adapter.AbstractListAdapter;
import com.bradalor.inspiration.model.V1.Destination;
import com.bradalor.inspiration.utils.ImageLoaderUtils;

import java.util.List;

/**
 * Items of a horizontal destination list: photo and name.
 */
public class HDestinationListAdapter extends AbstractListAdapter<Destination> {

    public HDestinationListAdapter(Context context, List<Destination> content) {
        super(context, content);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as it is; both the image and the name are set again below.
        View view = convertView != null ? convertView : mInflater.inflate(R.layout.item_h_destination, parent, false);
        Destination item = getItem(position);
        // Unlike the two-argument calls elsewhere, this one also hands the loader the
        // destination_placeholder drawable.
        ImageLoaderUtils.displayPic(item.photo_url, (ImageView) view.findViewById(R.id.imageView), R.drawable.destination_placeholder);
        ((TextView) view.findViewById(R.id.nameView)).setText(item.name);
        return view;
    }
}
