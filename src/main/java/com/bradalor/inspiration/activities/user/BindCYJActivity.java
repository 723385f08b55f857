/*
 * Lets the user link an account on a remote service or see the one already linked, choosing
 * between two layouts by whether MyApplication holds a current user. The activity only sets the
 * title and hosts BindCYJFragment, which does the work. Logging in posts the typed credentials
 * asynchronously; on success the raw response is saved under "cyj_user_object" in SharedSqlite,
 * the parsed model becomes the current user, and updateView swaps to the linked layout. Unlinking
 * blanks that stored value and clears the current user, which brings back the login form.
 */
package com.bradalor.inspiration.activities.user;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalor.inspiration.R;
import com.bradalor.inspiration.api.OkHttpClientManager;
import com.bradalor.inspiration.api.help.GsonHelper;
import com.bradalor.inspiration.app.MyApplication;
import com.bradalor.inspiration.base.activity.BaseToolBarActivity;
import com.bradalor.inspiration.base.fragment.BaseFragment;
import com.bradalor.inspiration.model.V1.CYJUserModel;
import com.bradalor.inspiration.utils.ActivityUtils;
import com.bradalor.inspiration.utils.ImageLoaderUtils;
import com.bradalor.inspiration.utils.MobclickAgentUtil;
import com.bradalor.inspiration.utils.NetWorkManager;
import com.bradalor.inspiration.utils.StringUtil;
import com.bradalor.inspiration.utils.ToastUtil;
import com.bradalor.inspiration.utils.sqlite.SharedSqlite;
import com.squareup.okhttp.Request;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

/**
 * 关联蝉游记账户
 */
public class BindCYJActivity extends BaseToolBarActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("关联蝉游记账户");
        replaceFragment(new BindCYJFragment());
    }

    public static class BindCYJFragment extends BaseFragment {

        public int getLayoutResId() {
            return R.layout.fragment_bind_cyj_view;
        }

        /**
         * Created in onCreate, shown by login just before the request and dismissed by both
         * request callbacks.
         */
        ProgressDialog mDialog;
        private EditText et_userName;
        private EditText et_password;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            mDialog = new ProgressDialog(getActivity());
            // Cannot be cancelled, so it stays up until the request ends or the screen closes; both
            // the error and the response callback dismiss it.
            mDialog.setCancelable(false);
            mDialog.setMessage("正在关联...");
            // Only a first value; updateView recomputes it from the current user each time the
            // layout is chosen.
            isBinding = MyApplication.getInstance().getCurrentUser() != null;
        }

        @Override
        public void onDestroy() {
            // A request still in flight leaves no dialog on a closed screen.
            mDialog.dismiss();
            super.onDestroy();
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // Without this, onCreateOptionsMenu below is never called and the help button never
            // appears.
            setHasOptionsMenu(true);
            bindLayout = view.findViewById(R.id.loginLayout);
            bindedLayout = view.findViewById(R.id.bindedLayout);
            et_userName = (EditText) view.findViewById(R.id.login_username);
            et_password = (EditText) view.findViewById(R.id.login_password);
            profile_image = (CircleImageView) view.findViewById(R.id.profile_image);
            userNameView = (TextView) view.findViewById(R.id.userNameView);
            removedBindBtn = (Button) view.findViewById(R.id.removedBindBtn);
            loginBtn = (Button) view.findViewById(R.id.loginBtn);
            loginBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both values are trimmed, so input made only of spaces counts as empty and
                    // login rejects it with a toast.
                    login(et_userName.getText().toString().trim(), et_password.getText().toString().trim());
                }
            });
            removedBindBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The stored user is blanked and the in-memory user cleared before updateView,
                    // so updateView reads null and shows the login form again.
                    SharedSqlite.getInstance().addValue("cyj_user_object", "");
                    MyApplication.getInstance().setCurrentUser(null);
                    updateView();
                    MobclickAgentUtil.onEvent("logout_bradalor");
                }
            });
            // Picks the starting layout, for example the linked layout when a user was restored
            // before this screen opened.
            updateView();
        }

        TextView menuButton;

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            // The inflated button is kept across menu rebuilds, so it is inflated and given its
            // listener only once, while each fresh menu gets its own item.
            if (menuButton == null) {
                menuButton = (TextView) getActivity().getLayoutInflater().inflate(R.layout.menu_textview, null);
                menuButton.setText("说明");
                menuButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity())
                                .title("使用说明")
                                .content(R.string.bradalor_tips)
                                .positiveText(R.string.iknow);
                        MaterialDialog dialog = builder.build();
                        dialog.show();
                        MobclickAgentUtil.onEvent("bradalor_tips");
                    }
                });
            }

            // Item id 100, order 1; the text view as action view takes the place of the item
            // title, and the item is always shown in the toolbar.
            menu.add(0, 100, 1, "使用说明")
                    .setActionView(menuButton)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            super.onCreateOptionsMenu(menu, inflater);
        }


        /**
         * True exactly when MyApplication has a current user, as last computed by updateView.
         */
        private boolean isBinding = false;
        private View bindLayout;
        private View bindedLayout;
        private CircleImageView profile_image;
        private TextView userNameView;
        private Button removedBindBtn;
        private Button loginBtn;

        /**
         * Reads the current user each time rather than trusting isBinding, so it is right after
         * both login and unlinking.
         */
        private void updateView() {
            isBinding = MyApplication.getInstance().getCurrentUser() != null;
            if (isBinding) {
                bindedLayout.setVisibility(View.VISIBLE);
                bindLayout.setVisibility(View.GONE);
                userNameView.setText(MyApplication.getInstance().getCurrentUser().name);
                String userImageUrl = MyApplication.getInstance().getCurrentUser().imageLargeUrl;
                // Falls back to the small image when the large one is missing; with imageLargeUrl
                // "" the imageUrl value is shown instead, with the placeholder as default.
                if (StringUtil.emptyOrNull(userImageUrl)) {
                    userImageUrl = MyApplication.getInstance().getCurrentUser().imageUrl;
                }
                ImageLoaderUtils.displayPic(userImageUrl, profile_image, R.drawable.avtar_placeholder_big);
            } else {
                bindedLayout.setVisibility(View.GONE);
                bindLayout.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Login
         */
        private void login(String username, String password) {
            // Checks run in order: no network, then an empty field; either one shows a toast and
            // sends no request.
            if (!NetWorkManager.isNetworkValid(getActivity())) {
                ToastUtil.show(R.string.network_error);
            } else if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
                ToastUtil.show(R.string.login_no_username_pwd);
            } else {
                // The dialog appears before the keyboard is hidden and the request sent, blocking
                // a second tap while the request is running.
                mDialog.show();
                // Hide Soft Keyboard
                ActivityUtils.hideSoftInput(getActivity(), et_userName);
                ActivityUtils.hideSoftInput(getActivity(), et_password);
                Map<String, String> params = new HashMap<String, String>();
                // The user name field is sent under the key "email".
                params.put("email", username);
                params.put("password", password);
                OkHttpClientManager.postAsyn("https://travel-notes.example/api/tokens.json", params, new OkHttpClientManager.ResultCallback<String>() {
                    public void onError(Request request, Exception e) {
                        mDialog.dismiss();
                        ToastUtil.show(R.string.network_error);
                    }

                    @Override
                    public void onResponse(String response) {
                        mDialog.dismiss();
                        // The reply is parsed into CYJUserModel; a null result or an id of 0 or
                        // less counts as wrong credentials and only shows a toast.
                        CYJUserModel cyjUserModel = GsonHelper.getGsonInstance().fromJson(response, CYJUserModel.class);
                        if (cyjUserModel != null && cyjUserModel.id > 0) {
                            // The fields are cleared only on success, so after a failure the user
                            // can fix the input without retyping it.
                            et_userName.setText(null);
                            et_password.setText(null);
                            // The response string itself is stored rather than the model written
                            // back out, so what is saved matches what the server returned.
                            SharedSqlite.getInstance().addValue("cyj_user_object", response);
                            MyApplication.getInstance().setCurrentUser(cyjUserModel);
                            updateView();
                            MobclickAgentUtil.onEvent("login_bradalor");
                        } else {
                            ToastUtil.show("账号密码错误");
                        }
                    }
                });
            }
        }
    }

}
