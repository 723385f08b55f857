/*
 * Binds DestinationYellowPageActivity's two @InjectView fields. inject looks up each required view
 * by id in the source and casts it onto the target's field, and reset sets both back to null.
 */
package com.bradalor.inspiration.activities.v2.destination;

import android.view.View;
import android.widget.ExpandableListView;

import butterknife.ButterKnife;

import com.bradalor.inspiration.R;

public class DestinationYellowPageActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.bradalor.inspiration.activities.v2.destination.DestinationYellowPageActivity target, Object source) {
    View view;
    // findRequiredView reports the field description when the id is not found.
    view = finder.findRequiredView(source, R.id.loadingView, "field 'loadingView'");
    target.loadingView = view;
    view = finder.findRequiredView(source, R.id.expandList, "field 'expandList'");
    target.expandList = (ExpandableListView) view;
  }

  public static void reset(com.bradalor.inspiration.activities.v2.destination.DestinationYellowPageActivity target) {
    target.loadingView = null;
    target.expandList = null;
  }
}
