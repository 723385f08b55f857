/*
 * Either takes a list of trips from the extras, or fetches one trip by id and wraps it in a
 * one-element list; showTrips then sets a PagerAdapter over that list and moves to select_index.
 * Each page is built on demand: the shared item view is bound, a links block is appended under it,
 * themes are added right away, and a card-detail request fills the place links when it returns.
 * Every page is wrapped in its own ScrollView, and that wrapper is what the pager holds and later
 * removes. The share menu item picks the trip on the current page, so it acts only once trips is
 * set.
 */
package com.bradalor.inspiration.activities.trip;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bradalor.inspiration.R;
import com.bradalor.inspiration.activities.comment.CommentActivity;
import com.bradalor.inspiration.adapter.UserActivityAdapter;
import com.bradalor.inspiration.api.AppClientManager;
import com.bradalor.inspiration.api.object.ObjectRequest;
import com.bradalor.inspiration.base.activity.BaseActivity;
import com.bradalor.inspiration.manager.ActivityController;
import com.bradalor.inspiration.model.V1.CardDetailModel;
import com.bradalor.inspiration.model.V1.Category;
import com.bradalor.inspiration.model.V1.Destination;
import com.bradalor.inspiration.model.V1.POIModel;
import com.bradalor.inspiration.model.V1.UserActivityModel;
import com.bradalor.inspiration.model.V2.MapPoint;
import com.bradalor.inspiration.utils.ToastUtil;

import java.util.ArrayList;

/**
 * One trip, loaded by "userActivityId", or a pager over the sent "useractivitys" opened at
 * "select_index". A page shows the trip and its author (opens the author's page); its comment
 * line opens the trip's comments. Its themes, and the place and place of interest of its card
 * (loaded by the trip's card id), open their trip lists; the author's trips in that place open
 * too. The share action shares the shown trip.
 */
public class TripDetailActivity extends BaseActivity {

    /**
     * Used only when no trip list is sent.
     */
    private long userActivityId;
    /**
     * Page to open. On the fetch path it keeps the sent value even though only page 0 exists;
     * ViewPager clamps it, so 5 with one trip opens page 0.
     */
    private int selectIndex;
    /**
     * Null until the extras or the fetch supply it; the share action checks it before use.
     */
    private ArrayList<UserActivityModel> trips;
    private ViewPager pager;

    private void injectExtras_() {
        userActivityId = getLongFromBundle("userActivityId");
        selectIndex = getIntFromBundle("select_index");
        // Without this key trips stays null, which makes onCreate fetch by id.
        if (isContainsKey("useractivitys")) {
            trips = extras_.getParcelableArrayList("useractivitys");
        }
        // The sent title is shown first; the fetch path later replaces it with the trip's topic.
        setTitle(getStringFromBundle("title"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_trip_detail);
        configToolBar();
        injectExtras_();
        pager = (ViewPager) findView(R.id.trip_pager);
        // A sent list is shown as it is, with no network call for the trips themselves.
        if (trips != null) {
            showTrips();
            return;
        }
        AppClientManager.addToRequestQueue(AppClientManager.getUserActivity(userActivityId, new Response.Listener<UserActivityModel>() {
            @Override
            public void onResponse(UserActivityModel response) {
                // The single fetched trip is wrapped in a list so both paths go through the same
                // showTrips.
                trips = new ArrayList<>();
                trips.add(response);
                setTitle(response.topic);
                showTrips();
            }
        }, new ObjectRequest.ObjectErrorListener<UserActivityModel>() {
            @Override
            public void onRequestError(VolleyError error, boolean isLocalCache) {
                ToastUtil.show(R.string.network_error);
            }
        }), "getUserActivity");
    }

    private void showTrips() {
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return trips.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as its key object, so an identity
                // check is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                final UserActivityModel trip = trips.get(position);
                // attachToRoot is false because the page goes into a ScrollView below, not
                // straight into the container.
                View page = getLayoutInflater().inflate(R.layout.item_user_activity, container, false);
                UserActivityAdapter.bindView(page, trip);
                // The links block is inflated against the page for its layout params and appended
                // as the page's last child; this needs the item layout's root to be a ViewGroup.
                View links = getLayoutInflater().inflate(R.layout.layout_trip_links, (ViewGroup) page, false);
                ((ViewGroup) page).addView(links);
                showThemes(links, trip);
                // This runs each time the page is instantiated, so a page the pager rebuilds
                // requests its card again.
                loadPlace(links, trip);
                // The trip's status line becomes the comment entry; append keeps the status text
                // and adds the label after it.
                TextView comments = (TextView) page.findViewById(R.id.trip_status);
                comments.append(" · 查看评论");
                comments.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openComments(trip);
                    }
                });
                // The ScrollView, not the page, is what the pager adds, returns and later removes
                // in destroyItem.
                ScrollView scrollView = new ScrollView(TripDetailActivity.this);
                scrollView.addView(page);
                container.addView(scrollView);
                return scrollView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // object is the ScrollView returned by instantiateItem.
                container.removeView((View) object);
            }
        });
        pager.setCurrentItem(selectIndex);
    }

    private void showThemes(View links, UserActivityModel trip) {
        ViewGroup themes = (ViewGroup) links.findViewById(R.id.trip_themes);
        // A trip without categories leaves the theme area empty.
        if (trip.categories == null) {
            return;
        }
        for (final Category category : trip.categories) {
            TextView theme = (TextView) getLayoutInflater().inflate(R.layout.item_trip_theme, themes, false);
            // Each theme reads as a hashtag, so a category named X shows as #X.
            theme.setText("#" + category.name);
            theme.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityController.openTripListActivityByCategoryId(TripDetailActivity.this, category.id, category.name);
                }
            });
            themes.addView(theme);
        }
    }

    /** The trip's card gives its place and place of interest. */
    private void loadPlace(final View links, final UserActivityModel trip) {
        // The request tag includes the trip id, so requests for different trips get different
        // tags; errors are ignored, and no place link is set.
        AppClientManager.addToRequestQueue(AppClientManager.getCardDetail(trip.inspiration_activity_id, null, new Response.Listener<CardDetailModel>() {
            @Override
            public void onResponse(CardDetailModel card) {
                showPlace(links, trip, card);
            }
        }, new ObjectRequest.ObjectErrorListener<CardDetailModel>() {
            @Override
            public void onRequestError(VolleyError error, boolean isLocalCache) {
            }
        }), "getCardDetail" + trip.id);
    }

    private void showPlace(View links, final UserActivityModel trip, CardDetailModel card) {
        // The destination decides everything: without one, none of the three links are set, not
        // even the author's.
        final Destination place = card.destination;
        if (place == null) {
            return;
        }
        showLink(links, R.id.trip_place, "地点：" + place.name, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The place's coordinates go along as a MapPoint with its id and name.
                ActivityController.openTripListActivityByDistrictId(TripDetailActivity.this, place.id, place.name, mapPoint(place.name, place.lat, place.lng));
            }
        });
        if (card.pois != null && !card.pois.isEmpty()) {
            // Only the first place of interest in the list is linked.
            final POIModel poi = card.pois.get(0);
            showLink(links, R.id.trip_poi, "景点：" + poi.name, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityController.openTripListActivityByPOIId(TripDetailActivity.this, poi.id, poi.name, mapPoint(poi.name, poi.lat, poi.lng));
                }
            });
        }
        // The author link needs both the place and the author, because its title and target use
        // both.
        if (trip.user != null) {
            // The title joins the author's name and the place's name with the fixed words in
            // between.
            final String title = trip.user.name + "在" + place.name + "的游记";
            showLink(links, R.id.trip_user_trips, title, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityController.openUserTripListActivity(TripDetailActivity.this, title, place.id, trip.user.id);
                }
            });
        }
    }

    /**
     * Shared by all three links: it sets the text and listener, then makes the view visible.
     */
    private static void showLink(View links, int id, String text, View.OnClickListener listener) {
        TextView link = (TextView) links.findViewById(id);
        link.setText(text);
        link.setOnClickListener(listener);
        link.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the point passed along when a place or place-of-interest trip list is opened.
     */
    private static MapPoint mapPoint(String name, double lat, double lng) {
        MapPoint point = new MapPoint();
        point.name = name;
        point.lat = lat;
        point.lng = lng;
        return point;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_share, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The share action uses the trip on the current page and falls through to the default
        // handling while trips is still null.
        if (item.getItemId() == R.id.action_card_share && trips != null) {
            ActivityController.openTripShareActivity(this, trips.get(pager.getCurrentItem()));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void openComments(UserActivityModel trip) {
        Intent intent = new Intent(this, CommentActivity.class);
        intent.putExtra(CommentActivity.COMMENT_TYPE_EXTRA, "UserActivity");
        intent.putExtra(CommentActivity.COMMENT_ID_EXTRA, trip.id);
        // A trip without an author sends 0 as the author id.
        intent.putExtra(CommentActivity.COMMENT_ID_FROM_USER, trip.user == null ? 0L : trip.user.id);
        startActivity(intent);
    }
}
