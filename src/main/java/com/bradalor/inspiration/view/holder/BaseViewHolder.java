package com.bradalor.inspiration.view.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Common type of the RecyclerView rows.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Rows are picked up for a drag by their canDrag() (ItemTouchHelperViewHolder); nothing reads
     * this flag, so it is not kept.
     */
    public void setIsDragEnabled(boolean isDragEnabled) {
    }
}
