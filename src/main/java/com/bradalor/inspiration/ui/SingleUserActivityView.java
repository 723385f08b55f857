/*
 * Shows the first trip of a destination-page section. configData parses models[0] into a
 * UserActivityModel with GsonHelper's Gson, builds one row with DestinationListAdapter.bindRow in
 * itemLayout, makes a tap open the trip detail, and then shows the section. hidden hides the whole
 * section.
 */
package com.bradalor.inspiration.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradalor.inspiration.R;
import com.bradalor.inspiration.adapter.DestinationListAdapter;
import com.bradalor.inspiration.api.help.GsonHelper;
import com.bradalor.inspiration.manager.ActivityController;
import com.bradalor.inspiration.model.V1.UserActivityModel;
import com.bradalor.inspiration.model.V2.DestinationDetailModel;
import com.bradalor.inspiration.model.V2.search.SearchSection;

/**
 * A destination page section (layout layout_home_section) showing one traveller's trip, the
 * section's first: photo, topic, author and text; a tap opens the trip.
 */
public class SingleUserActivityView {

    public View view;
    private TextView sectionTitleView;
    private ViewGroup itemLayout;

    public SingleUserActivityView(View view) {
        this.view = view;
        sectionTitleView = (TextView) view.findViewById(R.id.sectionTitleView);
        itemLayout = (ViewGroup) view.findViewById(R.id.itemLayout);
    }

    public void configData(DestinationDetailModel response, SearchSection section) {
        // When the section has no models, nothing is bound and the view's visibility is left as it
        // was.
        if (section.models.size() == 0) {
            return;
        }
        final UserActivityModel trip = GsonHelper.getGsonInstance().fromJson(section.models.get(0), UserActivityModel.class);
        sectionTitleView.setText(section.title);
        // Only the trip's first photo is used: with photos [p1, p2] the url is p1.url, and a null
        // or empty list gives a null url.
        String photoUrl = trip.photos == null || trip.photos.isEmpty() ? null : trip.photos.get(0).url;
        // With a user, the line reads "name：desc" using a full-width colon, for example name N and
        // desc D give "N：D"; without a user it is just the desc.
        String detail = trip.user == null ? trip.desc : trip.user.name + "：" + trip.desc;
        // Clears any earlier row so that calling configData again replaces the row instead of
        // adding a second one.
        itemLayout.removeAllViews();
        View row = DestinationListAdapter.bindRow(LayoutInflater.from(view.getContext()), null, itemLayout, photoUrl, trip.topic, detail, null);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the trip captured when the row was bound, which is why trip is declared
                // final.
                ActivityController.openTripDetailActivity(view.getContext(), trip.id);
            }
        });
        itemLayout.addView(row);
        view.setVisibility(View.VISIBLE);
    }

    public void hidden() {
        view.setVisibility(View.GONE);
    }
}
