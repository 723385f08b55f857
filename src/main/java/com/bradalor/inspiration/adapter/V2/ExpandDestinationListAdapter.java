/*
 * Feeds an expandable list of destination groups: each DestinationGroupingSection is a group, and
 * its destinations are the children unless it is shown with its fake title. Child rows are drawn
 * by DestinationListAdapter.bindRow, and a tap on one hands that destination to mListener.
 */
package com.bradalor.inspiration.adapter.V2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.bradalor.inspiration.R;
import com.bradalor.inspiration.adapter.DestinationListAdapter;
import com.bradalor.inspiration.model.V1.Destination;
import com.bradalor.inspiration.model.V2.search.DestinationGroupingSection;

import java.util.List;

/**
 * The yellow page's groups: a grouping's name row (fake title, no children) or a section whose
 * children are its places; a tap on a place goes to mListener.
 */
public class ExpandDestinationListAdapter extends BaseExpandableListAdapter {

    public interface OnItemClickCallBack {
        void onPoiViewClick(Destination poi);
    }

    /**
     * Set by the owner; while it is null, taps on places are ignored.
     */
    public OnItemClickCallBack mListener;
    private final LayoutInflater mInflater;
    private List<DestinationGroupingSection> mData;

    public ExpandDestinationListAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public void setData(List<DestinationGroupingSection> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        DestinationGroupingSection group = getGroup(groupPosition);
        // A fake-title group has no children even when destinations is filled, and a null list
        // also counts as none.
        return group.disPlayFakeTitle || group.destinations == null ? 0 : group.destinations.size();
    }

    @Override
    public DestinationGroupingSection getGroup(int groupPosition) {
        return mData.get(groupPosition);
    }

    @Override
    public Destination getChild(int groupPosition, int childPosition) {
        return getGroup(groupPosition).destinations.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The item_expand_group root must be a TextView, because both new and recycled views are
        // cast to it.
        TextView view = (TextView) (convertView != null ? convertView : mInflater.inflate(R.layout.item_expand_group, parent, false));
        DestinationGroupingSection group = getGroup(groupPosition);
        view.setText(group.disPlayFakeTitle ? group.fakeTitle : group.title);
        // The activated state is set on fake-title rows and cleared on the rest. This matters
        // because group views are recycled between both kinds.
        view.setActivated(group.disPlayFakeTitle);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final Destination poi = getChild(groupPosition, childPosition);
        // bindRow handles inflation and reuse of the child view. The listener is set again on each
        // bind so it points at this child's destination.
        View view = DestinationListAdapter.bindRow(mInflater, convertView, parent, poi, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onPoiViewClick(poi);
                }
            }
        });
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
