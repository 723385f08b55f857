package com.bradalor.inspiration.adapter.plan;

import android.content.Context;
import android.view.View;

import com.bradalor.inspiration.adapter.V2.PlanNodeAdapter;
import com.bradalor.inspiration.model.V2.plan.PlanDay;
import com.bradalor.inspiration.model.V2.plan.PlanPoint;
import com.bradalor.inspiration.view.holder.BaseViewHolder;

/**
 * The plan rows of the day management screen: as PlanNodeAdapter, but a fake point (the last row,
 * which has no card) is an empty row that nothing drags or drops onto, and the fake day rows show
 * as drop targets as soon as a drag starts.
 */
public class SortPlanNodeAdapter extends PlanNodeAdapter {

    public SortPlanNodeAdapter(Context context, ItemDragCallBack callBack) {
        super(context, callBack);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder viewHolder, int position) {
        Object item = getContentItem(position - getHeaderCount());
        if (item instanceof PlanPoint && ((PlanPoint) item).isFake) {
            ItemViewHolder holder = (ItemViewHolder) viewHolder;
            holder.point = null;
            holder.day = null;
            holder.canDrag = false;
            holder.canDropOver = false;
            holder.topSpaceView.setVisibility(View.GONE);
            holder.headerView.setVisibility(View.GONE);
            holder.contentView.setVisibility(View.GONE);
        } else {
            super.onBindViewHolder(viewHolder, position);
        }
    }

    @Override
    public void onStartDrag() {
        super.onStartDrag();
        for (int i = 0; i < getCount(); i++) {
            Object item = getContentItem(i);
            if (item instanceof PlanDay && ((PlanDay) item).isFake) {
                notifyItemChanged(i + getHeaderCount());
            }
        }
    }
}
