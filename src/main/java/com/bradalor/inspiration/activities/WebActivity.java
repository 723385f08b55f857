package com.bradalor.inspiration.activities;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bradalor.inspiration.R;
import com.bradalor.inspiration.base.activity.BaseActivity;
import com.bradalor.inspiration.utils.StringUtil;

/**
 * A web page in the app: the url in a WebView, links followed in place, under the title sent or
 * else the page's own title. Back goes back in the page history first.
 */
public class WebActivity extends BaseActivity {

    private String title;
    private String url;
    private WebView webView;

    private void injectExtras_() {
        title = getStringFromBundle("title");
        url = getStringFromBundle("url");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_web);
        configToolBar();
        injectExtras_();
        setTitle(title);
        webView = (WebView) findView(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                if (StringUtil.isEmpty(title)) {
                    setTitle(pageTitle);
                }
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
