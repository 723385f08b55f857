/*
 * Binds the list, empty and loading views of a GoogleSearchCardActivity layout to its public
 * fields through required lookups that fail when an id is absent, and reset nulls the same three
 * fields.
 */
package com.bradalor.inspiration.activities.card;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.bradalor.inspiration.R;

public class GoogleSearchCardActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final GoogleSearchCardActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mListView, "field 'mListView'");
    target.mListView = (ListView) view;
    view = finder.findRequiredView(source, R.id.emptyView, "field 'emptyView'");
    target.emptyView = view;
    view = finder.findRequiredView(source, R.id.loadingView, "field 'loadingView'");
    target.loadingView = view;
  }

  public static void reset(GoogleSearchCardActivity target) {
    target.mListView = null;
    target.emptyView = null;
    target.loadingView = null;
  }
}
