/*
 * Binds AskCardActivity's views from a source by id and wires clicks on the close view to
 * target.close(); reset clears the four view fields again.
 */
package com.bradalor.inspiration.activities.card;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bradalor.inspiration.R;

public class AskCardActivity$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final AskCardActivity target, Object source) {
    View view;
    // Each required lookup is labelled with the field or method it feeds, so a missing id is
    // reported under that name. The ids and field names differ: for example, poiView fills
    // localNameView.
    view = finder.findRequiredView(source, R.id.poiView, "field 'localNameView'");
    target.localNameView = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.dscView, "field 'localAddressName'");
    target.localAddressName = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.srcView, "field 'nameView'");
    target.nameView = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.loadingView, "field 'loadingView'");
    target.loadingView = view;
    view = finder.findRequiredView(source, R.id.closeView, "method 'close'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.close();
        }
      });
  }

  /**
   * Only the four view fields are nulled; the click listener set on the close view stays attached.
   */
  public static void reset(AskCardActivity target) {
    target.localNameView = null;
    target.localAddressName = null;
    target.nameView = null;
    target.loadingView = null;
  }
}
