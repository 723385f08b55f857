/*
 * onCreateView builds the page from two arguments: the "waterMark" text and a parcelable list of
 * WikiSection under "wiki_page_children". For each section it inflates one item, wires the title
 * toggle and the map link, and records the item's text view in detailViews. onFloatClick walks
 * that list to hide every text. The list is refilled each time the view is created.
 */
package com.bradalor.inspiration.fragment.wiki;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradalor.inspiration.R;
import com.bradalor.inspiration.manager.ActivityController;
import com.bradalor.inspiration.model.V2.wiki.WikiSection;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the wiki detail screen: the watermark (the destination's names) behind the page's
 * sections ("wiki_page_children"), each a title and its text. A tap on a title opens or closes
 * its text, its map link shows the section's places on the map; onFloatClick closes them all.
 */
public class DestinationWikiDetailFragment extends Fragment {

    /**
     * Holds the text views of the current view hierarchy only, so onFloatClick never touches views
     * from a destroyed one.
     */
    private final List<View> detailViews = new ArrayList<>();

    public static DestinationWikiDetailFragment newInstance(Bundle args) {
        DestinationWikiDetailFragment fragment = new DestinationWikiDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_destination_wiki_detail, container, false);
        ((TextView) root.findViewById(R.id.waterMarkView)).setText(getArguments().getString("waterMark"));
        ViewGroup sectionLayout = (ViewGroup) root.findViewById(R.id.sectionLayout);
        ArrayList<WikiSection> sections = getArguments().getParcelableArrayList("wiki_page_children");
        // Cleared because the fragment instance can outlive its view; otherwise the old views
        // would pile up beside the new ones.
        detailViews.clear();
        // Without the list argument, the page shows only the watermark.
        if (sections != null) {
            for (final WikiSection section : sections) {
                // The parent is given only for its layout params; attaching happens below with
                // addView.
                View item = inflater.inflate(R.layout.item_wiki_section, sectionLayout, false);
                ((TextView) item.findViewById(R.id.titleView)).setText(section.title);
                final TextView detailView = (TextView) item.findViewById(R.id.detailView);
                detailView.setText(section.content);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // VISIBLE becomes GONE, and any other state becomes VISIBLE. The starting
                        // state comes from the item layout.
                        detailView.setVisibility(detailView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    }
                });
                // The map view takes its own click, so a tap there opens the map without toggling
                // the text.
                item.findViewById(R.id.mapView).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityController.openWikiMapActivity(getActivity(), section);
                    }
                });
                detailViews.add(detailView);
                sectionLayout.addView(item);
            }
        }
        return root;
    }

    /**
     * Closes the texts of this page's sections.
     */
    public void onFloatClick() {
        for (View detailView : detailViews) {
            // Only hides the texts; a later tap on a title opens its text again.
            detailView.setVisibility(View.GONE);
        }
    }
}
