/*
 * Binds the four view fields of ClassicsPlanActivity to views found by id, and clears them again.
 * inject looks up each id in source through the finder, which requires the view to exist, and
 * casts only expandList to its list type. reset nulls the same four fields so the activity no
 * longer holds those views.
 */
package com.bradalor.inspiration.activities.v2.plan;

import android.view.View;
import android.widget.ExpandableListView;

import butterknife.ButterKnife;

import com.bradalor.inspiration.R;

public class ClassicsPlanActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.bradalor.inspiration.activities.v2.plan.ClassicsPlanActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.addToPlanView, "field 'addToPlanView'");
    target.addToPlanView = view;
    view = finder.findRequiredView(source, R.id.loadingView, "field 'loadingView'");
    target.loadingView = view;
    view = finder.findRequiredView(source, R.id.sortTipView, "field 'sortTipView'");
    target.sortTipView = view;
    target.expandList = (ExpandableListView) finder.findRequiredView(source, R.id.expandList, "field 'expandList'");
  }

  public static void reset(com.bradalor.inspiration.activities.v2.plan.ClassicsPlanActivity target) {
    target.addToPlanView = null;
    target.loadingView = null;
    target.sortTipView = null;
    target.expandList = null;
  }
}
