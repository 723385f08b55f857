/*
 * The trip comes either as a whole Parcelable extra or, when that is absent, is fetched by id.
 * showTrip binds it into the shared trip item view and enables the share button. The share click
 * reads trip fields at click time, so it depends on a trip having been set by one of these two
 * paths.
 */
package com.bradalor.inspiration.activities.share;

import android.os.Bundle;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bradalor.inspiration.R;
import com.bradalor.inspiration.adapter.UserActivityAdapter;
import com.bradalor.inspiration.api.AppClientManager;
import com.bradalor.inspiration.api.object.ObjectRequest;
import com.bradalor.inspiration.base.activity.BaseActivity;
import com.bradalor.inspiration.manager.ShareManager;
import com.bradalor.inspiration.model.V1.UserActivityModel;
import com.bradalor.inspiration.utils.ToastUtil;

/**
 * Shares a trip, sent whole as "UserActivity" or loaded by "user_activity_id": shows the trip
 * and shares its topic, text and link.
 */
public class TripShareActivity extends BaseActivity {

    /**
     * Set either from the extras or by the fetch, and null until one of them supplies it.
     */
    private UserActivityModel trip;
    /**
     * Read in every case, but used only when no whole trip was sent.
     */
    private long tripId;

    private void injectExtras_() {
        // The key is checked first, so a missing extra leaves trip null and sends onCreate down
        // the fetch path.
        trip = isContainsKey("UserActivity") ? (UserActivityModel) extras_.getParcelable("UserActivity") : null;
        tripId = getLongFromBundle("user_activity_id");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_trip_share);
        configToolBar();
        setTitle("分享游记");
        injectExtras_();
        // The listener is set before any trip is known; trip is read only when the button is
        // clicked.
        findView(R.id.trip_share_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link comes from the trip id, so id 7 gives .../user_activities/7.html.
                ShareManager.share(TripShareActivity.this, "分享游记", trip.topic, trip.desc,
                        "http://share.example/user_activities/" + trip.id + ".html");
            }
        });
        // A trip that was sent whole skips the network entirely.
        if (trip != null) {
            showTrip();
            return;
        }
        AppClientManager.addToRequestQueue(AppClientManager.getUserActivity(tripId, new Response.Listener<UserActivityModel>() {
            @Override
            public void onResponse(UserActivityModel response) {
                trip = response;
                showTrip();
            }
        }, new ObjectRequest.ObjectErrorListener<UserActivityModel>() {
            @Override
            public void onRequestError(VolleyError error, boolean isLocalCache) {
                // On failure trip stays null and showTrip never runs.
                ToastUtil.show(R.string.network_error);
            }
        }), "getUserActivity");
    }

    private void showTrip() {
        UserActivityAdapter.bindView(findView(R.id.trip_share_content), trip);
        findView(R.id.trip_share_button).setEnabled(true);
    }
}
