/*
 * Copies thirteen views from an inflated plan row into the matching fields of a
 * PlanNodeAdapter.ItemViewHolder, looking each one up by resource id, and reset sets the same
 * thirteen fields back to null. inject must run before any of those fields are read, and reset
 * undoes exactly what inject filled in.
 */
package com.bradalor.inspiration.adapter.V2;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bradalor.inspiration.R;

public class PlanNodeAdapter$ItemViewHolder$$ViewInjector {
  /**
   * findRequiredView fails when an id is missing from source, and its last argument names the
   * field in that error. The ids title and detail go into itemTitleView and itemDetailView, and
   * each cast must match the layout's real view class or it throws.
   */
  public static void inject(ButterKnife.Finder finder, final PlanNodeAdapter.ItemViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.maskView, "field 'maskView'");
    target.maskView = view;
    view = finder.findRequiredView(source, R.id.topSpaceView, "field 'topSpaceView'");
    target.topSpaceView = view;
    view = finder.findRequiredView(source, R.id.headerView, "field 'headerView'");
    target.headerView = view;
    view = finder.findRequiredView(source, R.id.dayView, "field 'dayView'");
    target.dayView = (TextView) view;
    view = finder.findRequiredView(source, R.id.destinationsView, "field 'destinationsView'");
    target.destinationsView = (TextView) view;
    view = finder.findRequiredView(source, R.id.poiView, "field 'poiView'");
    target.poiView = view;
    view = finder.findRequiredView(source, R.id.addPlanView, "field 'addPlanView'");
    target.addPlanView = view;
    view = finder.findRequiredView(source, R.id.contentView, "field 'contentView'");
    target.contentView = view;
    view = finder.findRequiredView(source, R.id.title, "field 'itemTitleView'");
    target.itemTitleView = (TextView) view;
    view = finder.findRequiredView(source, R.id.detail, "field 'itemDetailView'");
    target.itemDetailView = (TextView) view;
    view = finder.findRequiredView(source, R.id.typeImageView, "field 'typeImageView'");
    target.typeImageView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.contentMore, "field 'contentMore'");
    target.contentMore = view;
    view = finder.findRequiredView(source, R.id.wikiPagesLayout, "field 'wikiPagesLayout'");
    target.wikiPagesLayout = (LinearLayout) view;
  }

  /**
   * Nulls every field that inject sets, leaving the holder with no references to the row's views.
   */
  public static void reset(PlanNodeAdapter.ItemViewHolder target) {
    target.maskView = null;
    target.topSpaceView = null;
    target.headerView = null;
    target.dayView = null;
    target.destinationsView = null;
    target.poiView = null;
    target.addPlanView = null;
    target.contentView = null;
    target.itemTitleView = null;
    target.itemDetailView = null;
    target.typeImageView = null;
    target.contentMore = null;
    target.wikiPagesLayout = null;
  }
}
