package com.bradalor.inspiration.activities.trip;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bradalor.inspiration.R;
import com.bradalor.inspiration.activities.comment.CommentActivity;
import com.bradalor.inspiration.adapter.UserActivityAdapter;
import com.bradalor.inspiration.api.AppClientManager;
import com.bradalor.inspiration.api.object.ObjectRequest;
import com.bradalor.inspiration.base.activity.BaseActivity;
import com.bradalor.inspiration.model.V1.UserActivityModel;
import com.bradalor.inspiration.utils.ToastUtil;

import java.util.ArrayList;

/**
 * One trip, loaded by "userActivityId", or a pager over the sent "useractivitys" opened at
 * "select_index". A page shows the trip and its author (opens the author's page); its comment
 * line opens the trip's comments.
 */
public class TripDetailActivity extends BaseActivity {

    private long userActivityId;
    private int selectIndex;
    private ArrayList<UserActivityModel> trips;
    private ViewPager pager;

    private void injectExtras_() {
        userActivityId = getLongFromBundle("userActivityId");
        selectIndex = getIntFromBundle("select_index");
        if (isContainsKey("useractivitys")) {
            trips = extras_.getParcelableArrayList("useractivitys");
        }
        setTitle(getStringFromBundle("title"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_trip_detail);
        configToolBar();
        injectExtras_();
        pager = (ViewPager) findView(R.id.trip_pager);
        if (trips != null) {
            showTrips();
            return;
        }
        AppClientManager.addToRequestQueue(AppClientManager.getUserActivity(userActivityId, new Response.Listener<UserActivityModel>() {
            @Override
            public void onResponse(UserActivityModel response) {
                trips = new ArrayList<>();
                trips.add(response);
                setTitle(response.topic);
                showTrips();
            }
        }, new ObjectRequest.ObjectErrorListener<UserActivityModel>() {
            @Override
            public void onRequestError(VolleyError error, boolean isLocalCache) {
                ToastUtil.show(R.string.network_error);
            }
        }), "getUserActivity");
    }

    private void showTrips() {
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return trips.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                final UserActivityModel trip = trips.get(position);
                View page = getLayoutInflater().inflate(R.layout.item_user_activity, container, false);
                UserActivityAdapter.bindView(page, trip);
                TextView comments = (TextView) page.findViewById(R.id.trip_status);
                comments.append(" · 查看评论");
                comments.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openComments(trip);
                    }
                });
                ScrollView scrollView = new ScrollView(TripDetailActivity.this);
                scrollView.addView(page);
                container.addView(scrollView);
                return scrollView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.setCurrentItem(selectIndex);
    }

    private void openComments(UserActivityModel trip) {
        Intent intent = new Intent(this, CommentActivity.class);
        intent.putExtra(CommentActivity.COMMENT_TYPE_EXTRA, "UserActivity");
        intent.putExtra(CommentActivity.COMMENT_ID_EXTRA, trip.id);
        intent.putExtra(CommentActivity.COMMENT_ID_FROM_USER, trip.user == null ? 0L : trip.user.id);
        startActivity(intent);
    }
}
