/*
 * Looks up each view this activity needs by resource id and stores it in the matching field of a
 * PlanMapActivity, and clears those fields again. inject asks the finder for every id as a
 * required view and casts it to the field's declared type. reset sets the same fields back to
 * null. inject has to run after the activity's layout holding these ids is in place and before any
 * code reads the fields. reset is the counterpart for when the views go away.
 */
package com.bradalor.inspiration.activities.v2.plan;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bradalor.inspiration.R;
import com.bradalor.inspiration.ui.PlanMapTopTab;

public class PlanMapActivity$$ViewInjector {
  /**
   * Each lookup passes a description of the target field, which the finder can use to report a
   * missing view. A view whose class does not match the field fails at the cast with a
   * ClassCastException. Fields declared as plain View take the found view without a cast. No
   * lookup depends on another, so their order carries no meaning.
   */
  public static void inject(ButterKnife.Finder finder, final com.bradalor.inspiration.activities.v2.plan.PlanMapActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.plan_map_distance_list_container, "field 'mDistanceContainer'");
    target.mDistanceContainer = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.kmView, "field 'mDistanceScrollView'");
    target.mDistanceScrollView = (HorizontalScrollView) view;
    view = finder.findRequiredView(source, R.id.itemListView, "field 'mBottomRecyclerView'");
    target.mBottomRecyclerView = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.planView, "field 'planTabView'");
    target.planTabView = (TextView) view;
    view = finder.findRequiredView(source, R.id.destinationView, "field 'destinationTabView'");
    target.destinationTabView = (TextView) view;
    view = finder.findRequiredView(source, R.id.leftArrowView, "field 'leftArrowView'");
    target.leftArrowView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.rightArrowView, "field 'rightArrowView'");
    target.rightArrowView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.sortTipView, "field 'sortTipView'");
    // sortTipView and the other fields typed as View accept any widget class for their id, so
    // changing that widget's class in the layout needs no change here.
    target.sortTipView = view;
    view = finder.findRequiredView(source, R.id.cardRV, "field 'cardRecyclerView'");
    target.cardRecyclerView = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.tipLayout, "field 'tipLayout'");
    target.tipLayout = view;
    view = finder.findRequiredView(source, R.id.tipView, "field 'tipView'");
    target.tipView = view;
    view = finder.findRequiredView(source, R.id.loadingView, "field 'loadingView'");
    target.loadingView = view;
    view = finder.findRequiredView(source, R.id.planLayout, "field 'planLayout'");
    target.planLayout = view;
    view = finder.findRequiredView(source, R.id.sortLayout, "field 'sortLayout'");
    target.sortLayout = view;
    view = finder.findRequiredView(source, R.id.autoSortView, "field 'autoSortView'");
    target.autoSortView = view;
    view = finder.findRequiredView(source, R.id.destinationLayout, "field 'destinationLayout'");
    target.destinationLayout = view;
    view = finder.findRequiredView(source, R.id.checkView, "field 'checkView'");
    target.checkView = view;
    view = finder.findRequiredView(source, R.id.topTabLayout, "field 'topTabLayout'");
    target.topTabLayout = view;
    view = finder.findRequiredView(source, R.id.customAddView, "field 'customAddView'");
    target.customAddView = view;
    view = finder.findRequiredView(source, R.id.sceneryView, "field 'sceneryView'");
    // sceneryView and foodView must be PlanMapTopTab instances in the layout, because the activity
    // calls that class's configItem and toggle on them.
    target.sceneryView = (PlanMapTopTab) view;
    view = finder.findRequiredView(source, R.id.foodView, "field 'foodView'");
    target.foodView = (PlanMapTopTab) view;
  }

  /**
   * Nulls exactly the fields that inject assigns, so the activity keeps no view references after
   * this. Any field added to inject needs a matching line here.
   */
  public static void reset(com.bradalor.inspiration.activities.v2.plan.PlanMapActivity target) {
    target.mDistanceContainer = null;
    target.mDistanceScrollView = null;
    target.mBottomRecyclerView = null;
    target.planTabView = null;
    target.destinationTabView = null;
    target.leftArrowView = null;
    target.rightArrowView = null;
    target.sortTipView = null;
    target.cardRecyclerView = null;
    target.tipLayout = null;
    target.tipView = null;
    target.loadingView = null;
    target.planLayout = null;
    target.sortLayout = null;
    target.autoSortView = null;
    target.destinationLayout = null;
    target.checkView = null;
    target.topTabLayout = null;
    target.customAddView = null;
    target.sceneryView = null;
    target.foodView = null;
  }
}
