/*
 * Each row shows a label built from its position and days_count, and the day's destination names
 * joined with "·". The check view of the shared layout is hidden.
 */
package com.bradalor.inspiration.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradalor.inspiration.R;
import com.bradalor.inspiration.base.adapter.AbstractListAdapter;
import com.bradalor.inspiration.model.V2.plan.PlanDay;

import java.util.List;

/**
 * Rows of a plan's days with their destinations: "Day n", or "Day a-b" for an entry without an id
 * that stands for several new days.
 */
public class PlanDayListAdapter extends AbstractListAdapter<PlanDay> {

    public PlanDayListAdapter(Context context, List<PlanDay> content) {
        super(context, content);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_plan_day_check_item, parent, false);
            // Hidden only when the view is inflated; recycled views keep it hidden because nothing
            // else sets its visibility.
            convertView.findViewById(R.id.checkView).setVisibility(View.GONE);
        }
        PlanDay day = getItem(position);
        // A null id and an id of 0 both count as a new entry.
        boolean isNew = day.id == null || day.id == 0;
        ((TextView) convertView.findViewById(R.id.dayView)).setText(isNew && day.days_count > 1
                ? String.format("Day%d-%d", position + 1, position + day.days_count) : String.format("Day%d", position + 1));
        ((TextView) convertView.findViewById(R.id.titleView)).setText(day.destination_names == null ? null : TextUtils.join("·", day.destination_names));
        return convertView;
    }
}
