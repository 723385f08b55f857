/*
 * Binds a CardModel into a card row: the constructor looks up the photo, title and detail views
 * once, and configData sets the topic and loads the photo through ImageLoaderUtils. configData
 * leaves detailView alone, which is why the views are public: the caller writes the detail line
 * itself.
 */
package com.bradalor.inspiration.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradalor.inspiration.R;
import com.bradalor.inspiration.model.V1.CardModel;
import com.bradalor.inspiration.utils.ImageLoaderUtils;

/**
 * A card row (layout base_list_item_1): photo, topic and a detail line that the caller fills.
 */
public class BaseItem1ViewHolder {

    public View view;
    public ImageView imageView;
    public TextView titleView;
    public TextView detailView;

    public BaseItem1ViewHolder(View view) {
        this.view = view;
        imageView = (ImageView) view.findViewById(R.id.imageView);
        titleView = (TextView) view.findViewById(R.id.titleView);
        detailView = (TextView) view.findViewById(R.id.detailView);
    }

    public void configData(CardModel card) {
        titleView.setText(card.topic);
        // Cards without a photo skip the image load entirely, so nothing is passed to
        // ImageLoaderUtils for them.
        if (card.photo != null) {
            ImageLoaderUtils.displayPic(card.photo.url, imageView);
        }
    }
}
