package com.bradalor.inspiration.manager;

import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bradalor.inspiration.R;
import com.bradalor.inspiration.api.AppClientManager;
import com.bradalor.inspiration.app.MyApplication;
import com.bradalor.inspiration.utils.LogUtils;

import org.json.JSONObject;

/**
 * Asks the server for the newest version of the app (app/version.json). When its version code is
 * above the installed one, the caller hears of it and may then have the apk downloaded by the
 * system's DownloadManager.
 */
public class AppUpdateChecker {

    public interface OnAppUpdateCheckerCallBack {
        void onGotNewVersion(String versionUrl);
    }

    private static AppUpdateChecker sInstance;

    /** The apk url of the newer version last found, or null. */
    private String mVersionUrl;

    public static synchronized AppUpdateChecker getInstance() {
        if (sInstance == null) {
            sInstance = new AppUpdateChecker();
        }
        return sInstance;
    }

    /**
     * autoCheck: the check runs by itself (at start-up, its only use). A failed check is only
     * logged, and an up-to-date app hears nothing.
     */
    public void checkAppUpdate(boolean autoCheck, final OnAppUpdateCheckerCallBack callBack) {
        AppClientManager.addToRequestQueue(AppClientManager.getAppVersion(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONObject data = response.optJSONObject("data");
                if (data != null && data.optInt("version_code") > installedVersionCode()) {
                    mVersionUrl = data.optString("url");
                    callBack.onGotNewVersion(mVersionUrl);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.d("app version check failed: " + error);
            }
        }), "app/version.json");
    }

    private static int installedVersionCode() {
        Context context = MyApplication.getInstance();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Hands the newer version's apk url to the DownloadManager, which shows the download.
     */
    public void goToDownloadApk() {
        if (mVersionUrl == null || mVersionUrl.length() == 0) {
            return;
        }
        Context context = MyApplication.getInstance();
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(mVersionUrl));
        request.setTitle(context.getString(R.string.app_name));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setMimeType("application/vnd.android.package-archive");
        ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }
}
