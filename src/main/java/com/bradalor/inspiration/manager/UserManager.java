/*
 * Signed-in state is two fields, the token and the user, mirrored into SharedSqlite under two
 * keys. The constructor loads them, and login, logout and saveUser write them back. Whether a user
 * is signed in depends on the token alone, so a token can exist without a stored user. login and
 * logout post LoginStateChanged after both values are saved; refreshCurrentUser changes the user
 * without posting.
 */
package com.bradalor.inspiration.manager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bradalor.inspiration.api.AppClientManager;
import com.bradalor.inspiration.api.help.GsonHelper;
import com.bradalor.inspiration.api.object.ObjectRequest;
import com.bradalor.inspiration.app.MyApplication;
import com.bradalor.inspiration.model.V1.UserModel;
import com.bradalor.inspiration.model.event.LoginStateChanged;
import com.bradalor.inspiration.utils.StringUtil;
import com.bradalor.inspiration.utils.sqlite.SharedSqlite;

import de.greenrobot.event.EventBus;

/**
 * The signed-in user of the app: the server's token and the user, kept in SharedSqlite across
 * starts. Signing in and out posts LoginStateChanged.
 */
public class UserManager {

    private static final String TOKEN_KEY = "user_token";
    private static final String USER_KEY = "user_object";
    private static UserManager sInstance;

    private final MyApplication mApplication;
    private String mToken;
    private UserModel mUser;

    /**
     * One manager per application instance.
     */
    public static synchronized UserManager getInstance() {
        // The check is by identity: a new MyApplication instance gets a fresh manager that rereads
        // storage.
        if (sInstance == null || sInstance.mApplication != MyApplication.getInstance()) {
            sInstance = new UserManager(MyApplication.getInstance());
        }
        return sInstance;
    }

    private UserManager(MyApplication application) {
        mApplication = application;
        // The value may be absent or empty. isLogined decides from this value alone.
        mToken = SharedSqlite.getInstance().getValue(TOKEN_KEY);
        String json = SharedSqlite.getInstance().getValue(USER_KEY);
        if (StringUtil.isNotEmpty(json)) {
            mUser = GsonHelper.jsonToType(json, UserModel.class);
        }
    }

    public boolean isLogined() {
        return StringUtil.isNotEmpty(mToken);
    }

    /**
     * The token sent as X-User-Token, or null when nobody is signed in.
     */
    public String getToken() {
        // Gives callers null rather than the empty value that logout stores.
        return isLogined() ? mToken : null;
    }

    public UserModel getCurrentUser() {
        return mUser;
    }

    public void login(String token, UserModel user) {
        mToken = token;
        SharedSqlite.getInstance().addValue(TOKEN_KEY, token);
        saveUser(user);
        // Posted only after token and user are saved, so listeners that call getCurrentUser see
        // the new user.
        EventBus.getDefault().post(new LoginStateChanged());
    }

    public void logout() {
        mToken = null;
        // Stores an empty value instead of removing the key; the constructor treats it as signed
        // out.
        SharedSqlite.getInstance().addValue(TOKEN_KEY, "");
        saveUser(null);
        EventBus.getDefault().post(new LoginStateChanged());
    }

    /**
     * Replaces the kept user with the server's current copy (users/me.json), when signed in.
     */
    public void refreshCurrentUser() {
        if (!isLogined()) {
            return;
        }
        AppClientManager.addToRequestQueue(AppClientManager.getCurrentUser(new Response.Listener<UserModel>() {
            @Override
            public void onResponse(UserModel user) {
                // Rechecked because the user may sign out while the request is in flight. Without
                // the check, a late reply would bring the user back after logout.
                if (user != null && isLogined()) {
                    // No LoginStateChanged is posted, so screens already showing the user are not
                    // told.
                    saveUser(user);
                }
            }
        }, new ObjectRequest.ObjectErrorListener<UserModel>() {
            @Override
            public void onRequestError(VolleyError error, boolean isLocalCache) {
            }
        }), "users/me.json");
    }

    private void saveUser(UserModel user) {
        mUser = user;
        // null is stored as "", which the constructor skips, so mUser starts null on the next
        // launch.
        SharedSqlite.getInstance().addValue(USER_KEY, user == null ? "" : GsonHelper.getGsonInstance().toJson(user));
    }
}
