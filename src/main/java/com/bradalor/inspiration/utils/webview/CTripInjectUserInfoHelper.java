package com.bradalor.inspiration.utils.webview;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bradalor.inspiration.manager.UserManager;
import com.bradalor.inspiration.model.V1.UserModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the partner's (Ctrip's) mobile page in a hidden WebView and, once it has loaded, hands it
 * the signed-in user's id and name (its local storage key "inspiration_user"), so that the
 * partner pages the app opens later know the user. Nothing happens while nobody is signed in.
 */
public class CTripInjectUserInfoHelper {

    public static final String PARTNER_URL = "http://m.ctrip.com/html5/";

    private final Activity mActivity;
    private final WebView mWebView;

    public CTripInjectUserInfoHelper(Activity activity, WebView webView) {
        mActivity = activity;
        mWebView = webView;
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
    }

    public void injectUrl() {
        UserModel user = UserManager.getInstance().getCurrentUser();
        if (!UserManager.getInstance().isLogined() || user == null || mActivity.isFinishing()) {
            return;
        }
        final JSONObject info = new JSONObject();
        try {
            info.put("id", user.id);
            info.put("name", user.name);
        } catch (JSONException e) {
            return;
        }
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                view.loadUrl("javascript:localStorage.setItem('inspiration_user'," + JSONObject.quote(info.toString()) + ");");
            }
        });
        mWebView.loadUrl(PARTNER_URL);
    }
}
