/*
 * Binds the views of a DestinationCategoryActivity layout to its public fields and clears them
 * again. inject looks up each id through the finder, which fails with the given field description
 * when a view is absent, and casts the view to the field's type; reset covers the same six fields.
 */
package com.bradalor.inspiration.activities.card;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bradalor.inspiration.R;

public class DestinationCategoryActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final DestinationCategoryActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pre_loadingView, "field 'pre_loadingView'");
    target.pre_loadingView = view;
    target.mTabLayout = (TabLayout) finder.findRequiredView(source, R.id.tabLayout, "field 'mTabLayout'");
    view = finder.findRequiredView(source, R.id.viewPager, "field 'mViewPager'");
    target.mViewPager = (ViewPager) view;
    view = finder.findRequiredView(source, R.id.destinationLy, "field 'destinationLy'");
    target.destinationLy = view;
    target.destinationView = (TextView) finder.findRequiredView(source, R.id.destinationView, "field 'destinationView'");
    view = finder.findRequiredView(source, R.id.numberView, "field 'numberView'");
    target.numberView = (TextView) view;
  }

  /**
   * Sets every field that inject filled back to null, so the activity keeps no view references
   * afterwards.
   */
  public static void reset(DestinationCategoryActivity target) {
    target.pre_loadingView = null;
    target.mTabLayout = null;
    target.mViewPager = null;
    target.destinationLy = null;
    target.destinationView = null;
    target.numberView = null;
  }
}
