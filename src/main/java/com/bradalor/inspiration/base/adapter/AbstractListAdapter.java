/*
 * A base adapter that counts and looks up rows in a list it holds by reference, leaving the
 * drawing of row views to subclasses.
 */
package com.bradalor.inspiration.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over a replaceable list of T (null means no rows); subclasses draw the rows.
 */
public abstract class AbstractListAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected LayoutInflater mInflater;
    protected List<T> mContent;

    public AbstractListAdapter(Context context, List<T> content) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mContent = content;
    }

    /**
     * Only swaps the reference; the list view redraws after notifyDataSetChanged is called.
     */
    public void setContents(List<T> content) {
        mContent = content;
    }

    @Override
    public int getCount() {
        return mContent == null ? 0 : mContent.size();
    }

    @Override
    public T getItem(int position) {
        // A null list or an out-of-range position gives null rather than throwing.
        return mContent == null || position < 0 || position >= mContent.size() ? null : mContent.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow positions, so a row's id changes when rows move.
        return position;
    }
}
