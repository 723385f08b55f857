package com.bradalor.inspiration.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bradalor.inspiration.R;
import com.bradalor.inspiration.api.AppClientManager;
import com.bradalor.inspiration.api.object.ObjectArrayRequest;
import com.bradalor.inspiration.base.adapter.AbstractListAdapter;
import com.bradalor.inspiration.manager.ActivityController;
import com.bradalor.inspiration.model.V1.Photo;
import com.bradalor.inspiration.model.V1.UserActivityModel;
import com.bradalor.inspiration.model.event.TripStatusUpdate;
import com.bradalor.inspiration.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Rows of user trips: photo, topic, author (opens the author's page), text and the comment and
 * like counts. A tapped row opens the trips as a pager at that row. The counts are asked again
 * through getStatuses, and for one trip when a TripStatusUpdate says its comments changed; the
 * adapter registers on EventBus for that, and its owner unregisters it.
 */
public class UserActivityAdapter extends AbstractListAdapter<UserActivityModel> {

    public UserActivityAdapter(Context context, List<UserActivityModel> content) {
        super(context, content);
        EventBus.getDefault().register(this);
    }

    public void addAll(List<UserActivityModel> items) {
        if (items == null) {
            return;
        }
        if (mContent == null) {
            mContent = new ArrayList<>();
        }
        mContent.addAll(items);
    }

    /** Empties the list, e.g. before page 1 of a new query. */
    public void resetData() {
        mContent = null;
        notifyDataSetChanged();
    }

    /**
     * Asks the server for the current counts of these trips and shows them on the matching rows.
     */
    public void getStatuses(List<UserActivityModel> items) {
        StringBuilder ids = new StringBuilder();
        for (UserActivityModel item : items) {
            ids.append(ids.length() > 0 ? "," : "").append(item.id);
        }
        if (ids.length() == 0) {
            return;
        }
        AppClientManager.addToRequestQueue(AppClientManager.getUserActivityStatuses(ids.toString(), new ObjectArrayRequest.ObjectArrayListener<UserActivityModel>() {
            @Override
            public void onResponse(List<UserActivityModel> statuses) {
                for (UserActivityModel status : statuses) {
                    for (int i = 0; i < getCount(); i++) {
                        if (getItem(i).id == status.id) {
                            getItem(i).comments_count = status.comments_count;
                            getItem(i).likes_count = status.likes_count;
                        }
                    }
                }
                notifyDataSetChanged();
            }
        }, new ObjectArrayRequest.ObjectArrayErrorListener<UserActivityModel>() {
            @Override
            public void onRequestError(VolleyError error, boolean isLocalCache) {
            }
        }), "getUserActivityStatuses");
    }

    public void onEvent(TripStatusUpdate event) {
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i).id == event.id) {
                getStatuses(mContent.subList(i, i + 1));
                return;
            }
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_user_activity, parent, false);
        }
        bindView(convertView, getItem(position));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityController.openTripDetailActivity(mContext, "游记", position, new ArrayList<>(mContent));
            }
        });
        return convertView;
    }

    /**
     * Fills an item_user_activity view with the trip; the author name opens the author's page.
     */
    public static void bindView(View view, final UserActivityModel item) {
        Photo photo = item.photo != null ? item.photo : item.photos != null && !item.photos.isEmpty() ? item.photos.get(0) : null;
        ImageLoaderUtils.displayPic(photo == null ? null : photo.url, (ImageView) view.findViewById(R.id.trip_photo));
        ((TextView) view.findViewById(R.id.trip_topic)).setText(item.topic);
        ((TextView) view.findViewById(R.id.trip_desc)).setText(item.desc);
        ((TextView) view.findViewById(R.id.trip_status)).setText(String.format("评论 %d · 赞 %d", item.comments_count, item.likes_count));
        TextView author = (TextView) view.findViewById(R.id.trip_author);
        author.setText(item.user == null ? "" : item.user.name);
        author.setOnClickListener(item.user == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityController.openPeopleActivity(v.getContext(), item.user.id);
            }
        });
    }
}
