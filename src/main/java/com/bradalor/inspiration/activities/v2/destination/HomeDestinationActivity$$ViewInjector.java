/*
 * Binds and unbinds the view fields of HomeDestinationActivity. inject looks up each required view
 * by its layout id through the ButterKnife finder, casts it to the field's declared type and
 * stores it on the target. reset sets the same eight fields back to null. inject can only succeed
 * once the target's layout holds every one of these ids.
 */
package com.bradalor.inspiration.activities.v2.destination;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bradalor.inspiration.R;
import com.bradalor.inspiration.view.imageview.RatioImageView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.viewpagerindicator.CirclePageIndicator;

public class HomeDestinationActivity$$ViewInjector {
  /**
   * source is the object the finder searches, which is the activity itself when called through
   * ButterKnife.inject(this); the quoted string names the field for the finder, and a view of
   * another class fails at the cast with a ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final com.bradalor.inspiration.activities.v2.destination.HomeDestinationActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.loadingView, "field 'loadingView'");
    target.loadingView = view;

    view = finder.findRequiredView(source, R.id.indicator, "field 'indicator'");
    target.indicator = (CirclePageIndicator) view;

    view = finder.findRequiredView(source, R.id.mItemVP, "field 'mItemVP'");
    target.mItemVP = (ViewPager) view;

    view = finder.findRequiredView(source, R.id.goodLayout, "field 'goodLayout'");
    target.goodLayout = (LinearLayout) view;

    view = finder.findRequiredView(source, R.id.mScrollView, "field 'mScrollView'");
    target.mScrollView = (ObservableScrollView) view;

    view = finder.findRequiredView(source, R.id.headerImage, "field 'headerImage'");
    target.headerImage = (RatioImageView) view;

    view = finder.findRequiredView(source, R.id.nameView, "field 'nameView'");
    target.nameView = (TextView) view;

    view = finder.findRequiredView(source, R.id.nameEnView, "field 'nameEnView'");
    target.nameEnView = (TextView) view;
  }

  /**
   * Nulls exactly the eight fields inject assigned, in the same order, so the target drops its
   * references to those views.
   */
  public static void reset(com.bradalor.inspiration.activities.v2.destination.HomeDestinationActivity target) {
    target.loadingView = null;
    target.indicator = null;
    target.mItemVP = null;
    target.goodLayout = null;
    target.mScrollView = null;
    target.headerImage = null;
    target.nameView = null;
    target.nameEnView = null;
  }
}
