/*
 * Binds CommentActivity's four annotated views by id with findRequiredView and attaches the
 * @OnClick handler to the submit container; reset clears all four fields again.
 */
package com.bradalor.inspiration.activities.comment;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.bradalor.inspiration.R;

public class CommentActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final CommentActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mToolbar, "field 'mToolBar'");
    target.mToolBar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.comment_submit, "field 'commentSend'");
    target.commentSend = view;
    view = finder.findRequiredView(source, R.id.comment_submit_container, "field 'commentSubmitContainer' and method 'onCommentSubmitContainer'");
    target.commentSubmitContainer = view;
    // Tapping the submit container calls onCommentSubmitContainer, which routes to submintComment
    // just as the keyboard action does.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onCommentSubmitContainer();
        }
      });
    view = finder.findRequiredView(source, R.id.comment_content, "field 'commentContent'");
    target.commentContent = (EditText) view;
  }

  /**
   * Only the fields are nulled; the click listener set during inject stays on the container view.
   */
  public static void reset(CommentActivity target) {
    target.mToolBar = null;
    target.commentSend = null;
    target.commentSubmitContainer = null;
    target.commentContent = null;
  }
}
