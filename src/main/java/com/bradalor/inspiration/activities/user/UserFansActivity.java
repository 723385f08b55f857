/*
 * onCreate reads the extras, builds the title, and requests either the fans or the follows of
 * userId depending on position. The reply goes to the static showUsers, which SearchUserActivity
 * also calls to fill its own list. showUsers needs a screen built on layout_base_search, since it
 * looks up loadingView, emptyView and mListView by id.
 */
package com.bradalor.inspiration.activities.user;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.bradalor.inspiration.R;
import com.bradalor.inspiration.api.AppClientManager;
import com.bradalor.inspiration.api.object.ObjectArrayRequest;
import com.bradalor.inspiration.base.activity.BaseActivity;
import com.bradalor.inspiration.manager.ActivityController;
import com.bradalor.inspiration.model.V1.UserModel;
import com.bradalor.inspiration.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The fans (position 0) or the follows (position 1) of "userId"; a tapped user opens that user's
 * page. The title names the owner: 我 unless "otherUser", else 他 or 她 by "gender" (1 is male).
 */
public class UserFansActivity extends BaseActivity {

    /**
     * 1 means follows; any other value means fans.
     */
    private int position;
    private boolean otherUser;
    private long userId;
    /**
     * Only 1 picks the male pronoun, and any other value picks the female one.
     */
    private int gender;

    private void injectExtras_() {
        position = getIntFromBundle("position");
        otherUser = getBooleanFromBundle("otherUser");
        userId = getLongFromBundle("userId");
        gender = getIntFromBundle("gender");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_base_search);
        configToolBar();
        injectExtras_();
        // For example, otherUser true, gender 1 and position 1 give 他的关注, while otherUser false
        // gives 我 whatever the gender is.
        setTitle((otherUser ? (gender == 1 ? "他" : "她") : "我") + (position == 1 ? "的关注" : "的粉丝"));
        // The empty view stays hidden until a result decides it.
        findView(R.id.emptyView).setVisibility(View.GONE);
        // position == 1 asks for the follows, and anything else asks for the fans.
        AppClientManager.addToRequestQueue(AppClientManager.getUserFans(userId, position == 1, new ObjectArrayRequest.ObjectArrayListener<UserModel>() {
            @Override
            public void onResponse(List<UserModel> users) {
                showUsers(UserFansActivity.this, users);
            }
        }, new ObjectArrayRequest.ObjectArrayErrorListener<UserModel>() {
            @Override
            public void onRequestError(VolleyError error, boolean isLocalCache) {
                // A failure hides the spinner and shows a message, and the list is left as it was.
                findView(R.id.loadingView).setVisibility(View.GONE);
                ToastUtil.show(R.string.network_error);
            }
        }), "getUserFans");
    }

    /**
     * Shows the users' names in a layout_base_search screen; a tapped user opens that user's page.
     */
    public static void showUsers(final BaseActivity activity, final List<UserModel> users) {
        activity.findView(R.id.loadingView).setVisibility(View.GONE);
        // The empty view shows exactly when the reply holds no users.
        activity.findView(R.id.emptyView).setVisibility(users.isEmpty() ? View.VISIBLE : View.GONE);
        // Names are copied in the same order as users, so a row's position is also its index in
        // users.
        List<String> names = new ArrayList<>();
        for (UserModel user : users) {
            names.add(user.name);
        }
        ListView listView = (ListView) activity.findView(R.id.mListView);
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                // index is the row position, which points at the same user because names was built
                // in users' order.
                ActivityController.openPeopleActivity(activity, users.get(index).id);
            }
        });
    }
}
