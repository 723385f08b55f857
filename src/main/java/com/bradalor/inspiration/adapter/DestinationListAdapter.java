/*
 * getView takes each HomeDestination's Destination and hands it to the static bindRow, which other
 * adapters, such as NearbyDestinationAdapter, also call. The overload with four strings does the
 * inflation, view reuse and binding; the Destination overload only unpacks photo_url, name and
 * name_en. This adapter passes extra as null, so the right-hand view stays hidden.
 */
package com.bradalor.inspiration.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradalor.inspiration.R;
import com.bradalor.inspiration.base.adapter.AbstractListAdapter;
import com.bradalor.inspiration.model.V1.Destination;
import com.bradalor.inspiration.model.V2.HomeDestination;
import com.bradalor.inspiration.utils.ImageLoaderUtils;

import java.util.List;

/**
 * Rows of a destination list: the photo, name and English name of each entry's destination.
 */
public class DestinationListAdapter extends AbstractListAdapter<HomeDestination> {

    public DestinationListAdapter(Context context, List<HomeDestination> content) {
        super(context, content);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindRow(mInflater, convertView, parent, getItem(position).getDestination(), null);
    }

    public static View bindRow(LayoutInflater inflater, View convertView, ViewGroup parent, Destination destination, String extra) {
        // name_en fills the second line, passed as the detail.
        return bindRow(inflater, convertView, parent, destination.photo_url, destination.name, destination.name_en, extra);
    }

    /**
     * A row of item_destination (reusing convertView): photo, name and a second line; extra (e.g. a
     * distance) shows on the right when not null.
     */
    public static View bindRow(LayoutInflater inflater, View convertView, ViewGroup parent, String photoUrl, String name, String detail, String extra) {
        // A reused convertView has to come from item_destination, since every field is looked up
        // in it by id.
        View view = convertView != null ? convertView : inflater.inflate(R.layout.item_destination, parent, false);
        ImageLoaderUtils.displayPic(photoUrl, (ImageView) view.findViewById(R.id.imageView), R.drawable.destination_placeholder);
        ((TextView) view.findViewById(R.id.nameView)).setText(name);
        ((TextView) view.findViewById(R.id.nameEnView)).setText(detail);
        TextView extraView = (TextView) view.findViewById(R.id.distanceView);
        // Visibility is set on every bind because a recycled row may come from one that showed an
        // extra.
        extraView.setVisibility(extra == null ? View.GONE : View.VISIBLE);
        extraView.setText(extra);
        return view;
    }
}
