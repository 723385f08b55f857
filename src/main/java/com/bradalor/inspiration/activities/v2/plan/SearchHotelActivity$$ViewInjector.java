/*
 * Looks up the three views of SearchHotelActivity by id and assigns them to its fields; reset sets
 * the same fields back to null. findRequiredView fails when an id is absent, so the layout must
 * contain mListView, emptyView and loadingView.
 */
package com.bradalor.inspiration.activities.v2.plan;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.bradalor.inspiration.R;

public class SearchHotelActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SearchHotelActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mListView, "field 'mListView'");
    target.mListView = (ListView) view;
    view = finder.findRequiredView(source, R.id.emptyView, "field 'emptyView'");
    target.emptyView = view;
    view = finder.findRequiredView(source, R.id.loadingView, "field 'loadingView'");
    target.loadingView = view;
  }

  public static void reset(SearchHotelActivity target) {
    target.mListView = null;
    target.emptyView = null;
    target.loadingView = null;
  }
}
