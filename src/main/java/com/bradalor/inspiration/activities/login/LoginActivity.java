/*
 * Signs a user in with the typed account and password. The button trims both fields and passes
 * them to login, which checks them and the network, hides the keyboard, shows the loading view and
 * queues the sign-in request. The response is parsed for data.token and data.user, which are
 * handed to UserManager before the screen closes.
 */
package com.bradalor.inspiration.activities.login;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bradalor.inspiration.R;
import com.bradalor.inspiration.api.AppClientManager;
import com.bradalor.inspiration.api.help.GsonHelper;
import com.bradalor.inspiration.base.activity.BaseActivity;
import com.bradalor.inspiration.manager.UserManager;
import com.bradalor.inspiration.model.V1.UserModel;
import com.bradalor.inspiration.utils.ActivityUtils;
import com.bradalor.inspiration.utils.NetWorkManager;
import com.bradalor.inspiration.utils.StringUtil;
import com.bradalor.inspiration.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录: sends account and password to the server. A signed-in user is kept by UserManager
 * (which posts LoginStateChanged) and the screen closes; an empty field or a refused sign-in
 * shows a message and the screen stays.
 */
public class LoginActivity extends BaseActivity {

    private EditText accountView;
    private EditText passwordView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login);
        configToolBar();
        setTitle(R.string.login_title);
        accountView = (EditText) findView(R.id.login_account);
        passwordView = (EditText) findView(R.id.login_password);
        findView(R.id.login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming turns a whitespace-only field into an empty one, which login then
                // refuses.
                login(accountView.getText().toString().trim(), passwordView.getText().toString().trim());
            }
        });
    }

    private void login(String account, String password) {
        // The checks run in order: empty fields first, then the network, and only then the
        // request, so no loading view appears for input refused locally.
        if (StringUtil.isEmpty(account) || StringUtil.isEmpty(password)) {
            ToastUtil.show(R.string.login_no_username_pwd);
            return;
        }
        if (!NetWorkManager.isNetworkValid(this)) {
            ToastUtil.show(R.string.network_error);
            return;
        }
        ActivityUtils.hideSoftInput(this, passwordView);
        showLoadingView();
        AppClientManager.addToRequestQueue(AppClientManager.signIn(account, password, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                hiddenLoadingView();
                try {
                    // A body without data, data.user or data.token throws JSONException, which
                    // ends in the network-error toast with the screen left open.
                    JSONObject data = response.getJSONObject("data");
                    UserModel user = GsonHelper.jsonToType(data.getJSONObject("user").toString(), UserModel.class);
                    UserManager.getInstance().login(data.getString("token"), user);
                    finish();
                } catch (JSONException e) {
                    ToastUtil.show(R.string.network_error);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The loading view is hidden first on both the success path and the error path.
                hiddenLoadingView();
                // Only an HTTP 401 counts as wrong credentials. A missing response, such as a
                // timeout, or any other status shows the network error.
                if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                    ToastUtil.show(R.string.login_failed);
                } else {
                    ToastUtil.show(R.string.network_error);
                }
            }
        }), "users/sign_in.json");
    }
}
