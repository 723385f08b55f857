package com.bradalor.inspiration.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.provider.Settings;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bradalor.inspiration.api.AppClientManager;
import com.bradalor.inspiration.api.help.GsonHelper;
import com.bradalor.inspiration.manager.UserManager;
import com.bradalor.inspiration.model.V1.CYJUserModel;
import com.bradalor.inspiration.utils.LogUtils;
import com.bradalor.inspiration.utils.StringUtil;
import com.bradalor.inspiration.utils.sqlite.SharedSqlite;
import com.bradalor.inspiration.utils.sqlite.SharedSqliteUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * The application: sets up the image loader and the request queue once, and holds the device id,
 * the photo upload token and the bound travel-notes account (BindCYJActivity).
 */
public class MyApplication extends Application {

    private static final String DEVICE_ID_KEY = "device_id";
    private static final String CYJ_USER_KEY = "cyj_user_object";
    private static final String CLASSICS_PLAN_ACTIVITY = "com.bradalor.inspiration.activities.v2.plan.ClassicsPlanActivity";

    /**
     * True only while ClassicsPlanActivity is on screen (between its onResume and onPause).
     */
    public static boolean isClassicsPlanActivityVisible;

    private static MyApplication sInstance;
    private static String sPhotoUploadToken;

    private String mDeviceId;
    private CYJUserModel mCurrentUser;

    public static MyApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        AppClientManager.init();
        AppClientManager.getRequestQueue();
        mDeviceId = SharedSqlite.getInstance().getValue(DEVICE_ID_KEY);
        String cyjUser = SharedSqlite.getInstance().getValue(CYJ_USER_KEY);
        if (StringUtil.isNotEmpty(cyjUser)) {
            mCurrentUser = GsonHelper.getGsonInstance().fromJson(cyjUser, CYJUserModel.class);
        }
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                if (CLASSICS_PLAN_ACTIVITY.equals(activity.getClass().getName())) {
                    isClassicsPlanActivityVisible = true;
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (CLASSICS_PLAN_ACTIVITY.equals(activity.getClass().getName())) {
                    isClassicsPlanActivityVisible = false;
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        UserManager.getInstance().refreshCurrentUser();
    }

    /**
     * Makes the device id once (ANDROID_ID, else a random UUID) and keeps it across starts.
     */
    public void generateDeviceId() {
        if (StringUtil.isNotEmpty(mDeviceId)) {
            return;
        }
        String id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        mDeviceId = StringUtil.isNotEmpty(id) ? id : UUID.randomUUID().toString();
        SharedSqlite.getInstance().addValue(DEVICE_ID_KEY, mDeviceId);
    }

    /**
     * The kept device id; null until generateDeviceId has run once on this device.
     */
    public String getDeviceId_2() {
        return mDeviceId;
    }

    /**
     * HomeActivity hands over a density bucket derived from the screen dpi; nothing reads it, so it
     * is not kept.
     */
    public void setDeviceDpi(int dpi) {
    }

    /**
     * Registers the device id and the stored push token with the server.
     */
    public void registDeviceUsers() {
        AppClientManager.addToRequestQueue(AppClientManager.registerDevice(mDeviceId, SharedSqliteUtils.getUmengToken(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtils.d("device registered");
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtils.d("device registration failed: " + error);
                    }
                }), "devices.json");
    }

    /**
     * Asks the server for a photo upload token and keeps it for getUploadToken.
     */
    public static void getPhotoUploadToken() {
        AppClientManager.addToRequestQueue(AppClientManager.getPhotoUploadToken(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    sPhotoUploadToken = response.getJSONObject("data").getString("token");
                } catch (JSONException e) {
                    LogUtils.d("no upload token in " + response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.d("upload token failed: " + error);
            }
        }), "photos/upload_token.json");
    }

    /**
     * The last upload token from getPhotoUploadToken, or null.
     */
    public static String getUploadToken() {
        return sPhotoUploadToken;
    }

    /**
     * The bound travel-notes account, restored at start from SharedSqlite "cyj_user_object".
     */
    public CYJUserModel getCurrentUser() {
        return mCurrentUser;
    }

    public void setCurrentUser(CYJUserModel user) {
        mCurrentUser = user;
    }
}
