/*
 * Shows a plan as an expandable list over a flat list of PlanPoint items. Fake points act as day
 * headers and the others are that day's stops. A header row has no child and offers wiki links
 * plus a map button that reports its dayIndex through mOnSectionCallBack. A stop row expands to
 * one child showing its card's introduction. setData replaces the list, and each group view
 * switches between its header and stop parts, so one layout serves both kinds.
 */
package com.bradalor.inspiration.adapter.V2;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradalor.inspiration.R;
import com.bradalor.inspiration.activities.v2.plan.PlanUtils;
import com.bradalor.inspiration.manager.ActivityController;
import com.bradalor.inspiration.model.V2.plan.PlanPoint;
import com.bradalor.inspiration.model.V2.wiki.PageObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A classic plan as groups: a fake point per day (its title, its description as HTML, its wiki
 * pages and a map button for that day), then the day's points, each expanding to its card text.
 */
public class ExpandPlanDetailAdapter extends BaseExpandableListAdapter {

    public interface OnSectionCallBack {
        void onSectionClick(int section);
    }

    public OnSectionCallBack mOnSectionCallBack;
    private final Context mContext;
    /**
     * Starts empty so the counts work before setData is called.
     */
    private List<PlanPoint> mData = new ArrayList<>();

    public ExpandPlanDetailAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<PlanPoint> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return mData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Headers have no child; a stop always has one, its card's introduction.
        return getGroup(groupPosition).isFake ? 0 : 1;
    }

    @Override
    public PlanPoint getGroup(int groupPosition) {
        return mData.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The child is the stop's card; getChildView reads the same card through the group.
        return getGroup(groupPosition).inspiration_activity;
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
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.plan_list_rich_item2, parent, false);
        }
        final PlanPoint point = getGroup(groupPosition);
        // Extra space sits above every header except the first, separating the days; stops never
        // get it.
        convertView.findViewById(R.id.topSpaceView).setVisibility(point.isFake && groupPosition > 0 ? View.VISIBLE : View.GONE);
        convertView.findViewById(R.id.headerView).setVisibility(point.isFake ? View.VISIBLE : View.GONE);
        convertView.findViewById(R.id.contentView).setVisibility(point.isFake ? View.GONE : View.VISIBLE);
        // The more view is hidden on every row of this list.
        convertView.findViewById(R.id.contentMore).setVisibility(View.GONE);
        if (point.isFake) {
            ((TextView) convertView.findViewById(R.id.dayView)).setText(point.fake_title);
            ((TextView) convertView.findViewById(R.id.destinationsView)).setText(point.detail == null ? null : Html.fromHtml(point.detail));
            TextView mapView = (TextView) convertView.findViewById(R.id.addPlanView);
            // The shared layout's add button serves here as the day's map button. Its text and
            // size are set on each bind.
            mapView.setText("地图");
            mapView.setTextSize(14);
            mapView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnSectionCallBack != null) {
                        // The callback gets dayIndex, not the group position, because headers and
                        // stops are mixed in one list.
                        mOnSectionCallBack.onSectionClick(point.dayIndex);
                    }
                }
            });
            LinearLayout wikiPagesLayout = (LinearLayout) convertView.findViewById(R.id.wikiPagesLayout);
            // A recycled header view still holds the previous day's wiki cells, so it is cleared
            // before this day's pages are added.
            wikiPagesLayout.removeAllViews();
            if (point.wiki_pages != null) {
                for (final PageObject page : point.wiki_pages) {
                    View cellView = LayoutInflater.from(mContext).inflate(R.layout.layout_wiki_page_item, wikiPagesLayout, false);
                    ((ImageView) cellView.findViewById(R.id.typeImageView)).setImageResource(page.getCategoryRes());
                    ((TextView) cellView.findViewById(R.id.wikiTitleView)).setText(String.format("到达%s攻略", page.getAliasName()));
                    cellView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityController.openWikiRelatedContentActivity(mContext, page, true);
                        }
                    });
                    wikiPagesLayout.addView(cellView);
                }
            }
        } else {
            ((TextView) convertView.findViewById(R.id.title)).setText(point.inspiration_activity.topic);
            ((TextView) convertView.findViewById(R.id.detail)).setText(point.detail);
            // Stops rely on inspiration_activity being set; its icon_type picks the type
            // background.
            convertView.findViewById(R.id.typeImageView).setBackgroundResource(PlanUtils.getPointType(point.inspiration_activity.icon_type));
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A plain TextView is built in code, and it is reused whenever the recycled view is one.
        TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        // The top padding is 0 so the introduction sits right under its stop row.
        int padding = mContext.getResources().getDimensionPixelSize(R.dimen.default_big_padding);
        textView.setPadding(padding, 0, padding, padding);
        textView.setText(getGroup(groupPosition).inspiration_activity.introduce);
        return textView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows don't take selection or clicks as list items.
        return false;
    }
}
