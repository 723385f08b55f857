/*
 * Binds one horizontally scrolling section of destinations inside an existing view. The
 * constructor looks up the title, list and "more" row once, and configData fills them from a
 * SearchSection. Tapping a destination opens it and logs an analytics event. The "more" row
 * appears only when the section has button text, and it then opens the detail screen of the
 * model's own destination rather than any list item. configData makes the root visible only once
 * the list has data; show and hidden just toggle the root view.
 */
package com.bradalor.inspiration.activities.v2.destination.UI;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bradalor.inspiration.R;
import com.bradalor.inspiration.adapter.V2.HDestinationListAdapter;
import com.bradalor.inspiration.manager.ActivityController;
import com.bradalor.inspiration.model.V1.Destination;
import com.bradalor.inspiration.model.V2.DestinationDetailModel;
import com.bradalor.inspiration.model.V2.search.SearchSection;
import com.bradalor.inspiration.ui.MoreViewHolder;
import com.bradalor.inspiration.utils.MobclickAgentUtil;
import com.bradalor.inspiration.utils.StringUtil;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.util.List;

public class DestinationLayout {

    public View view;

    public TextView sectionTitleView;
    public View line;
    public HListView mListView;
    public HDestinationListAdapter mAdapter;
    public MoreViewHolder moreViewHolder;

    public DestinationLayout(View view) {
        this.view = view;
        // Child views are resolved once here, so the given view must contain all of these ids.
        sectionTitleView = ButterKnife.findById(this.view, R.id.sectionTitleView);
        line = ButterKnife.findById(this.view, R.id.line);
        mListView = ButterKnife.findById(this.view, R.id.childListView);
        mAdapter = new HDestinationListAdapter(view.getContext(), null);
        mListView.setAdapter(mAdapter);
        moreViewHolder = new MoreViewHolder(ButterKnife.findById(view, R.id.moreItemLayout));
    }

    public void configData(final DestinationDetailModel response, SearchSection section) {
        sectionTitleView.setText(section.title);

        // The title is set before this null check, so a section without destinations keeps its new
        // title while the root's visibility is left unchanged.
        List<Destination> list = section.getDestinations();

        if (list == null) {
            return;
        }

        mAdapter.setContents(list);
        mAdapter.notifyDataSetChanged();

        // The listener is replaced on every configData call and reads mAdapter when tapped, so it
        // always maps the position to the current contents.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Destination item = mAdapter.getItem(i);
                ActivityController.openDestination(view.getContext(), item);
                MobclickAgentUtil.onEvent("clicked_destination_on_search");
            }
        });

        // Null or empty button text hides the "more" row and skips attaching its click listener.
        boolean hasButtonText = StringUtil.isNotEmpty(section.button_text);

        moreViewHolder.view.setVisibility(hasButtonText ? View.VISIBLE : View.GONE);
        // The text is applied even when the row is hidden.
        moreViewHolder.setText(section.button_text);
        if (hasButtonText) {
            // A listener is attached only when there is text. A listener set by an earlier call
            // stays on the hidden row.
            moreViewHolder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The response is captured so the row opens the parent destination,
                    // response.destination.id.
                    ActivityController.openYellowDestinationDetailActivity(DestinationLayout.this.view.getContext(), response.destination.id, true);
                    MobclickAgentUtil.onEvent("clicked_grouped_destination");
                }
            });
        }

        show();
    }

    public void show() {
        view.setVisibility(View.VISIBLE);
    }

    public void hidden() {
        view.setVisibility(View.GONE);
    }


}
