/*
 * Lists the comments of the item whose type and id come from the fragment's arguments. They are
 * fetched once when the view is created, and each response replaces the whole list. mComments is
 * shared by the adapter, the click listener and addItem, so list positions index it directly. A
 * tap goes to the listener from setListener, if one is set. addItem lets the host show a comment
 * it has just posted without fetching again. A failed fetch only shows the network error toast.
 */
package com.bradalor.inspiration.fragment.comment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bradalor.inspiration.R;
import com.bradalor.inspiration.activities.comment.CommentActivity;
import com.bradalor.inspiration.api.AppClientManager;
import com.bradalor.inspiration.api.object.ObjectArrayRequest;
import com.bradalor.inspiration.base.adapter.AbstractListAdapter;
import com.bradalor.inspiration.base.fragment.BaseListFragment;
import com.bradalor.inspiration.model.V1.CommentModel;
import com.bradalor.inspiration.utils.ImageLoaderUtils;
import com.bradalor.inspiration.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The comments of one item (arguments comment_type and comment_id), newest first. Touching a
 * comment hands it to the OnItemTouchCallBack, which starts a reply; addItem shows a new comment.
 */
public class CommentFragment extends BaseListFragment {

    /**
     * Set by the host through setListener. While it is null, taps are ignored.
     */
    public interface OnItemTouchCallBack {
        void onItemTouched(CommentModel item);
    }

    private final List<CommentModel> mComments = new ArrayList<CommentModel>();
    private CommentAdapter mAdapter;
    private OnItemTouchCallBack mListener;

    public void setListener(OnItemTouchCallBack listener) {
        mListener = listener;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter must exist before loadData runs, because its response handler notifies it.
        mAdapter = new CommentAdapter(getActivity(), mComments);
        getListView().setAdapter(mAdapter);
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (mListener != null) {
                    // No header or footer is added to this list, so the click position is the
                    // index into mComments.
                    mListener.onItemTouched(mComments.get(position));
                }
            }
        });
        loadData();
    }

    @Override
    public void loadData() {
        // A missing argument reaches getComments as a null type or an id of 0, since the
        // BaseFragment getters fall back to those values.
        AppClientManager.addToRequestQueue(AppClientManager.getComments(getStringFromBundle(CommentActivity.COMMENT_TYPE_EXTRA),
                getLongFromBundle(CommentActivity.COMMENT_ID_EXTRA), new ObjectArrayRequest.ObjectArrayListener<CommentModel>() {
                    @Override
                    public void onResponse(List<CommentModel> response) {
                        // Clearing first makes a reload replace the list rather than append to it.
                        mComments.clear();
                        mComments.addAll(response);
                        mAdapter.notifyDataSetChanged();
                    }
                }, new ObjectArrayRequest.ObjectArrayErrorListener<CommentModel>() {
                    @Override
                    public void onRequestError(VolleyError error, boolean isLocalCache) {
                        ToastUtil.show(R.string.network_error);
                    }
                }), "comments.json");
    }

    /**
     * Inserts item at position and scrolls to it.
     */
    public void addItem(int position, CommentModel item) {
        // position must be between 0 and the current size. For example, 0 puts the new comment at
        // the top. A fetch response that arrives later clears the list, so the inserted comment
        // remains only if the server returns it too.
        mComments.add(position, item);
        mAdapter.notifyDataSetChanged();
        // setSelection scrolls the list so the inserted row is visible.
        getListView().setSelection(position);
    }

    static class CommentAdapter extends AbstractListAdapter<CommentModel> {

        CommentAdapter(Context context, List<CommentModel> content) {
            super(context, content);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView : mInflater.inflate(R.layout.item_comment, parent, false);
            CommentModel item = getItem(position);
            // A comment without a user passes null both as the avatar url and as the name.
            ImageLoaderUtils.displayPic(item.user == null ? null : item.user.avatar, (ImageView) view.findViewById(R.id.comment_avatar),
                    R.drawable.avtar_placeholder_big);
            ((TextView) view.findViewById(R.id.comment_user)).setText(item.user == null ? null : item.user.name);
            ((TextView) view.findViewById(R.id.comment_text)).setText(item.comment);
            ((TextView) view.findViewById(R.id.comment_time)).setText(item.created_at);
            return view;
        }
    }
}
