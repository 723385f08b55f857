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

    /** Whether a drag may pick up this row. */
    public boolean isDragEnabled;

    public void setIsDragEnabled(boolean isDragEnabled) {
        this.isDragEnabled = isDragEnabled;
    }
}
