/*
 * Adds row clicks to a RecyclerView. Each time a row view attaches to the window, it gets a click
 * listener that looks up its ViewHolder and passes the current adapter position to the one
 * listener set through setOnItemClickListener. Each addTo call builds a new instance and registers
 * another attach listener.
 */
package com.bradalor.inspiration.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Row taps for a RecyclerView: every attached row reports its adapter position to one listener.
 */
public class ItemClickSupport {

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }

    private final RecyclerView mRecyclerView;
    private OnItemClickListener mListener;

    private ItemClickSupport(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // This replaces any click listener the adapter set on the row's root view, and it
                // is set again on every attach.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(v);
                        // mListener is read at click time, so a listener set later still applies.
                        // Taps are dropped while the position is NO_POSITION, as happens for a row
                        // being removed.
                        if (mListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                            mListener.onItemClicked(mRecyclerView, holder.getAdapterPosition(), v);
                        }
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    public static ItemClickSupport addTo(RecyclerView view) {
        return new ItemClickSupport(view);
    }

    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
        return this;
    }
}
