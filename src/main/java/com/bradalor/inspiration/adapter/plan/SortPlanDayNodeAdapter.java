/*
 * Keeps PlanNodeAdapter's binding of each day row, then makes every ItemViewHolder draggable and a
 * drop target, and turns its add-plan view into a "≡" handle. Touching that handle starts a drag
 * through mDragStartListener, which the owning screen sets after creating the adapter.
 */
package com.bradalor.inspiration.adapter.plan;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bradalor.inspiration.adapter.V2.PlanNodeAdapter;
import com.bradalor.inspiration.view.holder.BaseViewHolder;

/**
 * The day rows of the day sorting screen: every day can be dragged, by long press or by its
 * handle, and dropped anywhere.
 */
public class SortPlanDayNodeAdapter extends PlanNodeAdapter {

    public interface OnStartDragListener {
        void onStartDrag(RecyclerView.ViewHolder viewHolder);
    }

    /**
     * While null, touching the handle starts no drag, yet the touch is still consumed, so the
     * handle does nothing.
     */
    public OnStartDragListener mDragStartListener;

    public SortPlanDayNodeAdapter(Context context, ItemDragCallBack callBack) {
        super(context, callBack);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder viewHolder, int position) {
        super.onBindViewHolder(viewHolder, position);
        if (viewHolder instanceof ItemViewHolder) {
            final ItemViewHolder holder = (ItemViewHolder) viewHolder;
            // Set after super binds, so these flags replace whatever PlanNodeAdapter chose for
            // this row.
            holder.canDrag = true;
            holder.canDropOver = true;
            ((TextView) holder.addPlanView).setText("≡");
            holder.addPlanView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only the first finger down calls onStartDrag, so the moves and the lift of
                    // the same gesture don't start it again.
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN && mDragStartListener != null) {
                        mDragStartListener.onStartDrag(holder);
                    }
                    // Returning true keeps the rest of the gesture on the handle, so it never
                    // reaches a click listener on the handle.
                    return true;
                }
            });
        }
    }
}
