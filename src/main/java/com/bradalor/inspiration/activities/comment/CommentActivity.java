/*
 * Hosts the comment list for one commentable item and the box for writing a new comment or a
 * reply. onCreate copies the type, id and source user from the intent extras into a
 * CommentFragment's arguments and registers itself as that fragment's item-touch callback.
 * Touching a comment sets reply_to_id and reply_to_user. submintComment validates the text and
 * posts it to comments.json; on success it announces a TripStatusUpdate and inserts the returned
 * comment at the top of the fragment.
 */
package com.bradalor.inspiration.activities.comment;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bradalor.inspiration.R;
import com.bradalor.inspiration.api.AppClientManager;
import com.bradalor.inspiration.api.help.GsonHelper;
import com.bradalor.inspiration.base.activity.BaseActivity;
import com.bradalor.inspiration.fragment.comment.CommentFragment;
import com.bradalor.inspiration.manager.ActivityController;
import com.bradalor.inspiration.model.V1.CommentModel;
import com.bradalor.inspiration.model.event.TripStatusUpdate;
import com.bradalor.inspiration.utils.ActivityUtils;
import com.bradalor.inspiration.utils.MobclickAgentUtil;
import com.bradalor.inspiration.utils.NetWorkManager;
import com.bradalor.inspiration.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentActivity extends BaseActivity implements CommentFragment.OnItemTouchCallBack {
    /**
     * These keys name both the incoming intent extras and the fragment arguments built in
     * onCreate.
     */
    public static final String COMMENT_ID_EXTRA = "comment_id";
    public static final String COMMENT_TYPE_EXTRA = "comment_type";
    public static final String COMMENT_ID_FROM_USER = "fromuserId";
    @InjectView(R.id.mToolbar)
    Toolbar mToolBar;
    @InjectView(R.id.comment_submit)
    View commentSend;
    @InjectView(R.id.comment_submit_container)
    View commentSubmitContainer;
    @InjectView(R.id.comment_content)
    EditText commentContent;

    public String commentType;
    public long commentId;
    public long fromuserId;
    CommentFragment mCommentFragment;
    /**
     * Prefix such as "回复X：" placed in front of a reply and shown as the hint; onItemTouched sets
     * it.
     */
    public String reply_to_user;
    /**
     * Id of the comment being answered; a value above 0 makes the next submission a reply, and it
     * returns to 0 only after a successful post.
     */
    public long reply_to_id;

    /**
     * Copies only the keys that are present, so a missing extra leaves commentType null and the
     * ids at 0.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(COMMENT_TYPE_EXTRA)) {
                this.commentType = extras_.getString(COMMENT_TYPE_EXTRA);
            }
            if (extras_.containsKey(COMMENT_ID_EXTRA)) {
                this.commentId = extras_.getLong(COMMENT_ID_EXTRA);
            }
            if (extras_.containsKey(COMMENT_ID_FROM_USER)) {
                this.fromuserId = extras_.getLong(COMMENT_ID_FROM_USER);
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_comment_view);
        ButterKnife.inject(this);
        // Must run before the fragment arguments are built below, because they read these fields.
        injectExtras_();
        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.default_back_icon);
        getSupportActionBar().setTitle("评论");
        mCommentFragment = new CommentFragment();
        Bundle mBundle = new Bundle();
        mBundle.putString(COMMENT_TYPE_EXTRA, commentType);
        mBundle.putLong(COMMENT_ID_EXTRA, commentId);
        mBundle.putLong(COMMENT_ID_FROM_USER, fromuserId);
        mCommentFragment.setArguments(mBundle);
        replaceFragment(mCommentFragment);  //替换Fragment
        // The fragment calls onItemTouched through this listener when a comment is touched.
        mCommentFragment.setListener(this);
        ActivityUtils.hideSoftInput(this, commentContent);
        // Send stays disabled until the text watcher sees at least one character.
        commentSend.setEnabled(false);
        commentContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView arg0, int actionId, KeyEvent event) {
                // A null event comes from a soft-keyboard action; with a hardware key only the
                // key-up triggers, so one press submits once. Returning true consumes every
                // action.
                if (event == null || event.getAction() == KeyEvent.ACTION_UP) {
                    if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                        submintComment();
                    }
                }
                return true;
            }
        });
        commentContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    ActivityUtils.showInputMethod(CommentActivity.this, commentContent);
                else
                    ActivityUtils.hideSoftInput(CommentActivity.this, commentContent);
            }
        });
        commentContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                commentSend.setEnabled(charSequence.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        commentContent.requestFocus();
    }

    @OnClick(R.id.comment_submit_container)
    void onCommentSubmitContainer() {
        submintComment();
    }

    private void submintComment() {
        // Checks run in order: network, then login through checkAuthorization, then non-blank
        // trimmed text; any failure returns without sending.
        if (!NetWorkManager.isNetworkValid(this)) {
            ToastUtil.show(R.string.network_error);
            return;
        }
        if (!ActivityController.checkAuthorization(this)) return;
        String comment = commentContent.getText().toString().trim();
        if (TextUtils.isEmpty(comment)) {
            ToastUtil.show("请输入评论内容");
            commentContent.setText(null);
            return;
        }
        ActivityUtils.hideSoftInput(this, commentContent);
        // Input and hint are cleared before the request, so the typed text is not restored if the
        // post fails.
        commentContent.setHint(null);
        commentContent.setText(null);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("commentable_id", commentId);
            jsonObject.put("commentable_type", commentType);
            // A reply puts the reply_to_user text in front: replying with "ok" after touching a
            // comment by X sends "回复X：ok".
            if (reply_to_id > 0) {
                jsonObject.put("reply_to_id", reply_to_id);
                comment = String.format("%s%s", reply_to_user, comment.trim());
                jsonObject.put("comment", comment);
            } else {
                jsonObject.put("comment", comment);
            }
            ///////////////////////////// 显示等待框  /////////////////////////////////
            showLoadingView();
            AppClientManager.addToRequestQueue(AppClientManager.postRequest("comments.json", jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // Other screens listening for TripStatusUpdate learn that this item's comments
                    // changed.
                    EventBus.getDefault().post(new TripStatusUpdate(commentId));
                    hiddenLoadingView();
                    ///////////////////////////// 添加Comment对象显示  /////////////////////////////////
                    try {
                        // The server's data.comment value is parsed into a CommentModel and shown
                        // first; resetting reply_to_id makes the following submission a plain
                        // comment.
                        CommentModel mCommentModel = GsonHelper.jsonToType(response.getJSONObject("data").getString("comment"), CommentModel.class);
                        mCommentFragment.addItem(0, mCommentModel);
                        reply_to_id = 0;
                        MobclickAgentUtil.onEvent("send_comment");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    hiddenLoadingView();
                    // A 403 status gets its own message; any other failure, including one without
                    // a response, shows the generic network error.
                    if (error.networkResponse != null && error.networkResponse.statusCode == 403) {
                        ToastUtil.show("做坏事，被拉黑");
                    } else {
                        ToastUtil.show(R.string.network_error);
                    }
                }
            }), "comments.json");
        } catch (JSONException e) {
        }
    }

    @Override
    public void onItemTouched(CommentModel item) {
        // Builds the prefix from the touched comment's user name and shows it as the hint until
        // the next submission clears it.
        reply_to_user = String.format("回复%s：", item.user.name);
        commentContent.setHint(reply_to_user);
        reply_to_id = item.id;
        ActivityUtils.showInputMethod(this, commentContent);
    }
}
