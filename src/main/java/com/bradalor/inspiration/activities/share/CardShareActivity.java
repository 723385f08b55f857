/*
 * The card arrives as a Parcelable extra; onCreate fills the title, topic, introduction and, when
 * there is one, the photo, and registers this activity as the listener of both share buttons.
 * onClick tells the two buttons apart by id, sends the same content to ShareManager.shareToWechat,
 * and then logs the chosen target.
 */
package com.bradalor.inspiration.activities.share;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradalor.inspiration.R;
import com.bradalor.inspiration.base.activity.BaseActivity;
import com.bradalor.inspiration.manager.ShareManager;
import com.bradalor.inspiration.model.V1.CardDetailModel;
import com.bradalor.inspiration.utils.ImageLoaderUtils;
import com.bradalor.inspiration.utils.MobclickAgentUtil;

/**
 * Shares a card: shows its photo, topic and introduction, and shares its page to a WeChat friend
 * or to the moments.
 */
public class CardShareActivity extends BaseActivity implements View.OnClickListener {

    private CardDetailModel card;

    private void injectExtras_() {
        // This is null when the screen has no extras, but onCreate reads card fields right after,
        // so launchers must send the card.
        card = extras_ == null ? null : extras_.<CardDetailModel>getParcelable("CardDetailModel");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_card_share);
        configToolBar();
        injectExtras_();
        setTitle(card.topic);
        ((TextView) findView(R.id.topicView)).setText(card.topic);
        ((TextView) findView(R.id.introduceView)).setText(card.introduce);
        if (card.photo != null) {
            ImageLoaderUtils.displayPic(card.photo.url, (ImageView) findView(R.id.photoView));
        }
        findView(R.id.shareFriendView).setOnClickListener(this);
        findView(R.id.shareTimelineView).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any view other than the timeline button counts as a friend share, so this listener
        // should only be set on the two share buttons.
        boolean toTimeline = v.getId() == R.id.shareTimelineView;
        // The link is built from the card id, so id 42 gives .../inspiration_activities/42.html;
        // the photo URL is optional and passed as null when the card has no photo.
        ShareManager.shareToWechat(this, card.topic, card.introduce, String.format("http://share.example/inspiration_activities/%d.html", card.id),
                card.photo == null ? null : card.photo.url, toTimeline);
        // The logged value is "moment" for a timeline share and "friend" otherwise.
        MobclickAgentUtil.onEvent("share_inspiration", toTimeline ? "moment" : "friend");
    }
}
