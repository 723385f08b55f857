/*
 * Binds the three views that SearchCardActivity marks with @InjectView: inject looks each one up
 * by id with findRequiredView and casts the list to ListView, while reset nulls all three fields
 * so the views are no longer referenced.
 */
package com.bradalor.inspiration.activities.card;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.bradalor.inspiration.R;

public class SearchCardActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SearchCardActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mListView, "field 'mListView'");
    target.mListView = (ListView) view;
    view = finder.findRequiredView(source, R.id.emptyView, "field 'emptyView'");
    target.emptyView = view;
    view = finder.findRequiredView(source, R.id.loadingView, "field 'loadingView'");
    target.loadingView = view;
  }

  public static void reset(SearchCardActivity target) {
    target.mListView = null;
    target.emptyView = null;
    target.loadingView = null;
  }
}
