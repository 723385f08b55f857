/*
 * Checks the comment screen against the replacement server's seeded comments on trip 1. The first
 * test checks how the list is ordered and that a posted comment is stored. The second checks that
 * a blank comment is refused and that a reply carries its target. Each test opens the screen,
 * pumps the main looper until the list reaches the expected count, and reads rows from the
 * adapter.
 */
package com.bradalor.inspiration.activities.comment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.bradalor.inspiration.R;
import com.bradalor.inspiration.Screens;
import com.bradalor.server.ReplacementServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The comments of seeded trip 1 (two comments, newest first), posting a comment and a reply.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest extends Screens {

    @Before
    public void signInUser1() {
        // Posting needs a signed-in user; posted comments appear under seeded user 1's name.
        signIn();
    }

    /** Opened as the trip screen opens it, once its comments are shown. */
    private static CommentActivity open(int comments) throws Exception {
        // These are the extras the trip screen sends: commentable type UserActivity, id 1, and 2
        // for COMMENT_ID_FROM_USER.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class)
                .putExtra(CommentActivity.COMMENT_TYPE_EXTRA, "UserActivity")
                .putExtra(CommentActivity.COMMENT_ID_EXTRA, 1L)
                .putExtra(CommentActivity.COMMENT_ID_FROM_USER, 2L);
        CommentActivity activity = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        // The list loads asynchronously. The looper is pumped until the count matches, and the
        // assert then reports the count on a timeout.
        pumpUntil(() -> list(activity).getCount() == comments);
        assertEquals(comments, list(activity).getCount());
        return activity;
    }

    private static ListView list(CommentActivity activity) {
        return (ListView) activity.findViewById(R.id.listView);
    }

    /** A row's text as the list draws it. */
    private static String row(CommentActivity activity, int position, int textId) {
        ListView list = list(activity);
        // getView with no recycled view builds a fresh row from the adapter's data, so any
        // position can be read whether or not it is on screen.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(textId)).getText().toString();
    }

    private static void send(CommentActivity activity, String text) {
        activity.commentContent.setText(text);
        activity.commentSubmitContainer.performClick();
    }

    /**
     * Reads the comments straight from the server, to check what was stored and not just what the
     * list shows.
     */
    private static JsonArray onServer() {
        return JsonParser.parseString(ReplacementServer.call("GET",
                "comments.json?commentable_type=UserActivity&commentable_id=1", null, null)).getAsJsonObject().getAsJsonArray("data");
    }

    @Test
    public void listsNewestFirstAndKeepsAPostedCommentFirst() throws Exception {
        CommentActivity activity = open(2);
        assertEquals("回复背包客阿杰：谢谢～", row(activity, 0, R.id.comment_text));
        assertEquals("背包客阿杰", row(activity, 1, R.id.comment_user));

        // The spaces around the text test trimming: the row shows "好想去" and the input box is
        // emptied after sending.
        send(activity, " 好想去 ");
        pumpUntil(() -> list(activity).getCount() == 3);
        assertEquals("好想去", row(activity, 0, R.id.comment_text));
        assertEquals("小明", row(activity, 0, R.id.comment_user));
        assertEquals("", activity.commentContent.getText().toString());

        // A newly opened screen also lists the posted comment first, so it came back from the
        // server and not only from local state.
        assertEquals("好想去", row(open(3), 0, R.id.comment_text));
    }

    @Test
    public void emptyCommentIsNotSentAndAReplyCarriesReplyToId() throws Exception {
        CommentActivity activity = open(2);
        // Whitespace alone draws a toast and sends nothing, so the list stays at 2 until the reply
        // below raises it to 3.
        send(activity, "   ");
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());

        ListView list = list(activity);
        // Tapping row 1 switches the screen into reply mode for that comment, as the hint shows.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals("回复背包客阿杰：", activity.commentContent.getHint().toString());
        send(activity, "同感");
        pumpUntil(() -> list(activity).getCount() == 3);

        JsonArray comments = onServer();
        assertEquals(3, comments.size());
        JsonObject reply = comments.get(0).getAsJsonObject();
        // The stored text carries the reply prefix, and reply_to_id points at comment 1. The
        // screen's reply_to_id goes back to 0 after sending.
        assertEquals("回复背包客阿杰：同感", reply.get("comment").getAsString());
        assertEquals(1, reply.get("reply_to_id").getAsLong());
        assertEquals(0, activity.reply_to_id);
    }
}
