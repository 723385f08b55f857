/*
 * Binds each view field of a CardDetailActivity to the view found under the matching resource id,
 * and later clears those fields again. inject asks the ButterKnife Finder for every id in source,
 * casts the result to the field's declared type and stores it on target. reset sets the same
 * fields back to null. inject has to run after the layout holding these ids is in place, because
 * each lookup goes through findRequiredView.
 */
package com.bradalor.inspiration.activities.card;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bradalor.inspiration.R;
import com.bradalor.inspiration.view.imageview.RatioProgressAbleImageView;
import com.bradalor.inspiration.view.textview.ExpandableTextView;
import com.bradalor.inspiration.view.wiki.MMBreakLineViewGroup;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;

import it.sephiroth.android.library.widget.HListView;

public class CardDetailActivity$$ViewInjector {
  /**
   * Fields are filled one at a time, in the order written. The string passed with each id names
   * the target field for the finder's message when the view cannot be found. If a lookup or cast
   * fails partway through, the fields before it are already set and the later ones stay unset.
   */
  public static void inject(ButterKnife.Finder finder, final com.bradalor.inspiration.activities.card.CardDetailActivity target, Object source) {
    View view;
    // The local view is only a scratch holder. Each lookup overwrites it before the value is cast
    // into its field.
    view = finder.findRequiredView(source, R.id.mScrollView, "field 'mScrollView'");
    target.mScrollView = (ObservableScrollView) view;
    view = finder.findRequiredView(source, R.id.headerImage, "field 'headerImage'");
    target.headerImage = (RatioProgressAbleImageView) view;
    view = finder.findRequiredView(source, R.id.maskHeaderImage, "field 'maskHeaderImage'");
    target.maskHeaderImage = (RatioProgressAbleImageView) view;
    view = finder.findRequiredView(source, R.id.titleView, "field 'titleView'");
    target.titleView = (TextView) view;
    // The id and the field names differ here (locationView goes into createLocationView). Renaming
    // either side must keep this pairing, and the same holds for item_desc, poisView and
    // picture_count below.
    view = finder.findRequiredView(source, R.id.locationView, "field 'createLocationView'");
    target.createLocationView = (TextView) view;
    view = finder.findRequiredView(source, R.id.cardDetail, "field 'cardDetail'");
    target.cardDetail = (TextView) view;
    view = finder.findRequiredView(source, R.id.wikiLayout, "field 'wikiLayout'");
    // wikiLayout is declared as a plain View, so it is stored without a cast, as are the other
    // layout fields typed View.
    target.wikiLayout = view;
    view = finder.findRequiredView(source, R.id.wikiDetailView, "field 'wikiDetailView'");
    target.wikiDetailView = (TextView) view;
    view = finder.findRequiredView(source, R.id.tripLayout, "field 'tripLayout'");
    target.tripLayout = view;
    view = finder.findRequiredView(source, R.id.photoLayout, "field 'photoLayout'");
    target.photoLayout = view;
    view = finder.findRequiredView(source, R.id.tripImage, "field 'tripImage'");
    target.tripImage = (RatioProgressAbleImageView) view;
    view = finder.findRequiredView(source, R.id.tripUserNameView, "field 'tripUserNameView'");
    target.tripUserNameView = (TextView) view;
    view = finder.findRequiredView(source, R.id.tripTitleView, "field 'tripTitleView'");
    target.tripTitleView = (TextView) view;
    view = finder.findRequiredView(source, R.id.item_desc, "field 'tripDetailView'");
    target.tripDetailView = (ExpandableTextView) view;
    view = finder.findRequiredView(source, R.id.iGoneLayout, "field 'iGoneLayout'");
    target.iGoneLayout = view;
    view = finder.findRequiredView(source, R.id.favLayout, "field 'favLayout'");
    target.favLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_fav, "field 'tv_fav'");
    target.tv_fav = (TextView) view;
    view = finder.findRequiredView(source, R.id.tripBottomBtn, "field 'tripBottomBtn'");
    target.tripBottomBtn = (TextView) view;
    view = finder.findRequiredView(source, R.id.moreTripLayout, "field 'moreTripLayout'");
    target.moreTripLayout = view;
    view = finder.findRequiredView(source, R.id.loadingView, "field 'loadingView'");
    target.loadingView = view;
    view = finder.findRequiredView(source, R.id.item_more_text, "field 'item_more_text'");
    target.item_more_text = view;
    view = finder.findRequiredView(source, R.id.poiLayout, "field 'poiLayout'");
    target.poiLayout = view;
    view = finder.findRequiredView(source, R.id.poisView, "field 'mPoiView'");
    target.mPoiView = (HListView) view;
    view = finder.findRequiredView(source, R.id.mStaticMapView, "field 'mStaticMapView'");
    target.mStaticMapView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.poiNameView, "field 'poiNameView'");
    target.poiNameView = (TextView) view;
    view = finder.findRequiredView(source, R.id.picture_count, "field 'pictureCountView'");
    target.pictureCountView = (TextView) view;
    view = finder.findRequiredView(source, R.id.mapLayout, "field 'mapLayout'");
    target.mapLayout = view;
    view = finder.findRequiredView(source, R.id.destination_wiki_page_section_about_info, "field 'wikiAboutContentLayout'");
    target.wikiAboutContentLayout = view;
    view = finder.findRequiredView(source, R.id.destination_wiki_page_section_about_contents, "field 'wikiAboutContent'");
    target.wikiAboutContent = (MMBreakLineViewGroup) view;
    view = finder.findRequiredView(source, R.id.nearbyDestinationView, "field 'nearbyDestinationView'");
    target.nearbyDestinationView = view;
    view = finder.findRequiredView(source, R.id.fiveDistanceView, "field 'fiveDistanceView'");
    target.fiveDistanceView = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.productsLayout, "field 'productsLayout'");
    target.productsLayout = view;
    view = finder.findRequiredView(source, R.id.productsView, "field 'productsView'");
    target.productsView = (LinearLayout) view;
  }

  /**
   * Nulls exactly the 33 fields that inject assigns. Fields of the activity that inject does not
   * set, such as the toolbar and action bar, are left untouched.
   */
  public static void reset(com.bradalor.inspiration.activities.card.CardDetailActivity target) {
    target.mScrollView = null;
    target.headerImage = null;
    target.maskHeaderImage = null;
    target.titleView = null;
    target.createLocationView = null;
    target.cardDetail = null;
    target.wikiLayout = null;
    target.wikiDetailView = null;
    target.tripLayout = null;
    target.photoLayout = null;
    target.tripImage = null;
    target.tripUserNameView = null;
    target.tripTitleView = null;
    target.tripDetailView = null;
    target.iGoneLayout = null;
    target.favLayout = null;
    target.tv_fav = null;
    target.tripBottomBtn = null;
    target.moreTripLayout = null;
    target.loadingView = null;
    target.item_more_text = null;
    target.poiLayout = null;
    target.mPoiView = null;
    target.mStaticMapView = null;
    target.poiNameView = null;
    target.pictureCountView = null;
    target.mapLayout = null;
    target.wikiAboutContentLayout = null;
    target.wikiAboutContent = null;
    target.nearbyDestinationView = null;
    target.fiveDistanceView = null;
    target.productsLayout = null;
    target.productsView = null;
  }
}
