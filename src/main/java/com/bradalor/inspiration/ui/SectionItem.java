package com.bradalor.inspiration.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradalor.inspiration.R;

/**
 * One entry of the destination page's goods pager (layout item_section): a picture over a title.
 */
public class SectionItem {

    public View view;
    public TextView titleView;
    public ImageView imageView;

    public static SectionItem createItem(Context context) {
        SectionItem item = new SectionItem();
        item.view = LayoutInflater.from(context).inflate(R.layout.item_section, null);
        item.titleView = (TextView) item.view.findViewById(R.id.titleView);
        item.imageView = (ImageView) item.view.findViewById(R.id.imageView);
        return item;
    }
}
