package com.bradalor.inspiration.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bradalor.inspiration.R;
import com.bradalor.inspiration.utils.StringUtil;

/**
 * Sharing through a plain Android share (ACTION_SEND of text, the user picks the app; no social
 * SDK): the title as subject, the text the description and the link.
 */
public class ShareManager {

    /**
     * Shares title, description (may be null) and url, in a chooser with the given title.
     */
    public static void share(Context context, String chooserTitle, String title, String description, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, StringUtil.isEmpty(description) ? title + "\n" + url : title + "\n" + description + "\n" + url);
        Intent chooser = Intent.createChooser(intent, chooserTitle);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    /**
     * Shares to a WeChat friend, or to the moments when toTimeline. A text share carries no
     * picture, so imageUrl is not sent.
     */
    public static void shareToWechat(Context context, String title, String description, String url, String imageUrl, boolean toTimeline) {
        share(context, context.getString(toTimeline ? R.string.share_wechat_timeline : R.string.share_wechat_friend), title, description, url);
    }
}
