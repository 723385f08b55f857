/*
 * Wraps an inflated section view whose title view and row container are looked up once in the
 * constructor. Each fill method retitles the section, clears earlier rows, parses every JSON model
 * of the SearchSection with the shared Gson instance, adds one tappable row per model through
 * addRow, and then makes the section visible. Either fill method can run again on the same view
 * because the rows are cleared first, and hidden sets GONE so the section takes no space.
 */
package com.bradalor.inspiration.activities.search.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradalor.inspiration.R;
import com.bradalor.inspiration.adapter.DestinationListAdapter;
import com.bradalor.inspiration.api.help.GsonHelper;
import com.bradalor.inspiration.manager.ActivityController;
import com.bradalor.inspiration.model.V1.Destination;
import com.bradalor.inspiration.model.V1.destination.InspirationCategory;
import com.bradalor.inspiration.model.V2.DestinationDetailModel;
import com.bradalor.inspiration.model.V2.search.SearchSection;
import com.google.gson.JsonElement;

/**
 * A destination page section of card lists (layout layout_home_section): configData lists card
 * categories, each opening its card list; conCardCategory lists destinations, each opening its
 * card categories.
 */
public class CustomPlanLayout {

    /**
     * The section root: it is public so the owner can place it, and its Context is used both to
     * inflate rows and to start screens from row taps.
     */
    public View view;
    private TextView sectionTitleView;
    private ViewGroup itemLayout;

    public CustomPlanLayout(View view) {
        this.view = view;
        sectionTitleView = (TextView) view.findViewById(R.id.sectionTitleView);
        itemLayout = (ViewGroup) view.findViewById(R.id.itemLayout);
    }

    /**
     * The response argument is not read; only the section's title and models are used. A section
     * with no models still ends up visible, with a title and no rows.
     */
    public void configData(DestinationDetailModel response, SearchSection section) {
        sectionTitleView.setText(section.title);
        // Clearing first stops rows from an earlier fill from piling up when the same layout
        // object is filled again.
        itemLayout.removeAllViews();
        for (JsonElement model : section.models) {
            final InspirationCategory item = GsonHelper.getGsonInstance().fromJson(model, InspirationCategory.class);
            // Category rows have no photo, so null goes in as the photo URL.
            addRow(null, item.name, item.description).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityController.openCardListActivity(view.getContext(), item);
                }
            });
        }
        show();
    }

    public void conCardCategory(DestinationDetailModel response, SearchSection section) {
        sectionTitleView.setText(section.title);
        itemLayout.removeAllViews();
        for (JsonElement model : section.models) {
            final Destination item = GsonHelper.getGsonInstance().fromJson(model, Destination.class);
            // Destination rows show the photo, with the local name as the main text and name_en as
            // the detail line.
            addRow(item.photo_url, item.name, item.name_en).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityController.openCardCategoryActivity(view.getContext(), item);
                }
            });
        }
        show();
    }

    private View addRow(String photoUrl, String name, String detail) {
        // Adding the row here and returning it lets each caller attach its click listener in one
        // chained call.
        View row = DestinationListAdapter.bindRow(LayoutInflater.from(view.getContext()), null, itemLayout, photoUrl, name, detail, null);
        itemLayout.addView(row);
        return row;
    }

    public void show() {
        view.setVisibility(View.VISIBLE);
    }

    public void hidden() {
        view.setVisibility(View.GONE);
    }
}
