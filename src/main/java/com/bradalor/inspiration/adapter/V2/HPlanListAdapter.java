/*
 * Binds each PlanDetailModel of the list to one TextView row showing its title, and flags the row
 * at selectIndex as selected so the row's layout can draw it highlighted.
 */
package com.bradalor.inspiration.adapter.V2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradalor.inspiration.R;
import com.bradalor.inspiration.base.adapter.AbstractListAdapter;
import com.bradalor.inspiration.model.V2.plan.PlanDetailModel;

import java.util.List;

/**
 * Items of a horizontal plan list: each plan's title, the selected one highlighted.
 */
public class HPlanListAdapter extends AbstractListAdapter<PlanDetailModel> {

    /**
     * Starts at 0, so the first row shows as selected until setSelectIndex is called; an index
     * outside the list marks no row.
     */
    private int selectIndex;

    public HPlanListAdapter(Context context, List<PlanDetailModel> content) {
        super(context, content);
    }

    /**
     * Only stores the index and redraws nothing, so the change shows once the list next asks
     * getView for its rows.
     */
    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The root of item_h_plan has to be a TextView, since both a reused and a new row are cast
        // to one.
        TextView view = (TextView) (convertView != null ? convertView : mInflater.inflate(R.layout.item_h_plan, parent, false));
        view.setText(getItem(position).title);
        view.setSelected(position == selectIndex);
        return view;
    }
}
