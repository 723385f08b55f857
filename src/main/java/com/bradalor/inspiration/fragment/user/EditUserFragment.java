package com.bradalor.inspiration.fragment.user;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bradalor.inspiration.R;
import com.bradalor.inspiration.activities.image.PhotoPickerActivity;
import com.bradalor.inspiration.activities.user.EditUserActivity;
import com.bradalor.inspiration.api.AppClientManager;
import com.bradalor.inspiration.api.help.GsonHelper;
import com.bradalor.inspiration.app.MyApplication;
import com.bradalor.inspiration.base.activity.BaseActivity;
import com.bradalor.inspiration.base.fragment.BaseFragment;
import com.bradalor.inspiration.manager.UserManager;
import com.bradalor.inspiration.model.V1.UserModel;
import com.bradalor.inspiration.model.event.MessageUserPhoto;
import com.bradalor.inspiration.utils.ImageLoaderUtils;
import com.bradalor.inspiration.utils.LogUtils;
import com.bradalor.inspiration.utils.ToastUtil;
import com.bradalor.inspiration.utils.background.BackgroundExecutor;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Edits the profile of the UserModel in the arguments: avatar, name and gender. Touching the
 * avatar opens the photo picker; the picked photo (MessageUserPhoto) is uploaded with the upload
 * token MyApplication keeps, and updateUserInfo sends the changes, with the new avatar, to the
 * server.
 */
public class EditUserFragment extends BaseFragment {

    private UserModel mUser;
    /** The uploaded avatar's URL, null until a picked photo is uploaded. */
    private String mAvatarUrl;
    private ImageView mAvatarView;
    private EditText mNameView;
    private RadioGroup mGenderView;

    public static Fragment newInstance(Bundle extras) {
        EditUserFragment fragment = new EditUserFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_edit_user;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUser = getArguments().getParcelable("UserModel");
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAvatarView = (ImageView) view.findViewById(R.id.edit_avatar);
        mNameView = (EditText) view.findViewById(R.id.edit_name);
        mGenderView = (RadioGroup) view.findViewById(R.id.edit_gender);
        ImageLoaderUtils.displayPic(mUser.avatar, mAvatarView, R.drawable.avtar_placeholder_big);
        mNameView.setText(mUser.name);
        if (mUser.gender > 0) {
            mGenderView.check(mUser.gender == 2 ? R.id.gender_female : R.id.gender_male);
        }
        mAvatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Through the activity, so that EditUserActivity gets REQUEST_CODE_PICK unchanged.
                getActivity().startActivityForResult(new Intent(getActivity(), PhotoPickerActivity.class), EditUserActivity.REQUEST_CODE_PICK);
            }
        });
    }

    /**
     * Shows the picked photo and uploads it; the file is read off the main thread.
     */
    public void onEvent(final MessageUserPhoto event) {
        ImageLoaderUtils.displayPic(event.url, mAvatarView, R.drawable.avtar_placeholder_big);
        ((BaseActivity) getActivity()).showLoadingView();
        final ContentResolver resolver = getActivity().getContentResolver();
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String image = null;
                try {
                    image = readBase64(resolver, Uri.parse(event.url));
                } catch (IOException e) {
                    LogUtils.d("cannot read " + event.url + ": " + e);
                }
                // A photo that cannot be read goes up empty and is refused like a failed upload.
                AppClientManager.addToRequestQueue(AppClientManager.uploadPhoto(MyApplication.getUploadToken(), image,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                hideLoading();
                                mAvatarUrl = response.optJSONObject("data").optString("url");
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                hideLoading();
                                ToastUtil.show("头像上传失败，请重试");
                                // The token may be missing or stale: fetch one for the next try.
                                MyApplication.getPhotoUploadToken();
                            }
                        }), "photos.json");
            }
        });
    }

    /**
     * Sends the name, gender and any uploaded avatar; on success the kept user is replaced by the
     * changed one and the screen closes.
     */
    public void updateUserInfo() {
        String name = mNameView.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.show("请输入昵称");
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("name", name);
            int checked = mGenderView.getCheckedRadioButtonId();
            if (checked != -1) {
                body.put("gender", checked == R.id.gender_female ? 2 : 1);
            }
            body.put("avatar", mAvatarUrl);
        } catch (JSONException e) {
            // put only fails for non-finite numbers
        }
        ((BaseActivity) getActivity()).showLoadingView();
        AppClientManager.addToRequestQueue(AppClientManager.updateUserInfo(body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                hideLoading();
                // The reply is the changed user: kept as the signed-in one, which the screens
                // showing it hear of (LoginStateChanged).
                UserManager.getInstance().login(UserManager.getInstance().getToken(),
                        GsonHelper.jsonToType(response.optJSONObject("data").toString(), UserModel.class));
                ToastUtil.show("修改成功");
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoading();
                ToastUtil.show(R.string.network_error);
            }
        }), "users/me.json");
    }

    private static String readBase64(ContentResolver resolver, Uri uri) throws IOException {
        InputStream in = resolver.openInputStream(uri);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } finally {
            in.close();
        }
    }

    private void hideLoading() {
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).hiddenLoadingView();
        }
    }
}
