/*
 * onCreate starts two independent steps. It places a trip list fragment filtered by user_id, and
 * it requests the user, whose header showUser fills when the reply arrives. The fragment does not
 * wait for that request, so trips can appear before, or without, the header. showUser compares the
 * user with the signed-in one and passes the result to the fans and follows screens, which build
 * their titles from it.
 */
package com.bradalor.inspiration.activities.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bradalor.inspiration.R;
import com.bradalor.inspiration.api.AppClientManager;
import com.bradalor.inspiration.api.object.ObjectRequest;
import com.bradalor.inspiration.base.activity.BaseActivity;
import com.bradalor.inspiration.fragment.trip.TripFilterContentFragment;
import com.bradalor.inspiration.manager.ActivityController;
import com.bradalor.inspiration.manager.UserManager;
import com.bradalor.inspiration.model.V1.UserModel;
import com.bradalor.inspiration.utils.ImageLoaderUtils;
import com.bradalor.inspiration.utils.ToastUtil;

/**
 * A user's page by "USER_ID": avatar, name, the fans and follows entries (open the lists) and the
 * user's trips.
 */
public class PeopleActivity extends BaseActivity {

    /**
     * Used both for the trip filter and for the user request.
     */
    private long userId;

    private void injectExtras_() {
        userId = getLongFromBundle("USER_ID");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_people);
        configToolBar();
        injectExtras_();
        TripFilterContentFragment trips = new TripFilterContentFragment();
        // Filter string such as user_id=12 for user 12.
        trips.configParams("user_id=" + userId);
        replaceFragment(trips);
        AppClientManager.addToRequestQueue(AppClientManager.getUser(userId, new Response.Listener<UserModel>() {
            @Override
            public void onResponse(UserModel user) {
                showUser(user);
            }
        }, new ObjectRequest.ObjectErrorListener<UserModel>() {
            @Override
            public void onRequestError(VolleyError error, boolean isLocalCache) {
                // On failure the header stays empty, but the trip list still loads.
                ToastUtil.show(R.string.network_error);
            }
        }), "getUser");
    }

    private void showUser(final UserModel user) {
        setTitle(user.name);
        ((TextView) findView(R.id.people_name)).setText(user.name);
        ImageLoaderUtils.displayPic(user.avatar, (ImageView) findView(R.id.people_avatar));
        UserModel me = UserManager.getInstance().getCurrentUser();
        // The page counts as someone else's when no one is signed in or the ids differ.
        final boolean other = me == null || me.id != user.id;
        TextView fans = (TextView) findView(R.id.people_fans);
        // The label is followed by the count, so 5 fans show as the label, a space and 5.
        fans.setText("粉丝 " + user.fans_count);
        fans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position 0 opens the fans list and 1 opens the follows list, which matches
                // UserFansActivity's position extra.
                ActivityController.openUserFansActivity(PeopleActivity.this, 0, user.id, other, user.gender);
            }
        });
        TextView follows = (TextView) findView(R.id.people_follows);
        follows.setText("关注 " + user.follows_count);
        follows.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityController.openUserFansActivity(PeopleActivity.this, 1, user.id, other, user.gender);
            }
        });
    }
}
