/*
 * Shows one destination's detail screen. onCreate binds the views, wraps each section container in
 * a helper that starts hidden, sets up a toolbar whose background and title fade in with
 * scrolling, and then requests the destination detail for the id in the launch bundle. When the
 * response arrives, fillData fills the header and a paged strip of goods, then routes each server
 * section by its type string to one of the helpers. The toolbar's opacity is computed from the
 * scroll offset relative to the header image height, which is measured after layout. The activity
 * registers on the EventBus and finishes itself when a BackToRootActivity event is posted.
 */
package com.bradalor.inspiration.activities.v2.destination;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bradalor.inspiration.R;
import com.bradalor.inspiration.activities.search.ui.CustomPlanLayout;
import com.bradalor.inspiration.activities.v2.destination.UI.DestinationLayout;
import com.bradalor.inspiration.activities.v2.destination.UI.DestinationMapLayout;
import com.bradalor.inspiration.api.AppClientManager;
import com.bradalor.inspiration.api.object.ObjectRequest;
import com.bradalor.inspiration.base.activity.BaseActivity;
import com.bradalor.inspiration.manager.ActivityController;
import com.bradalor.inspiration.model.V1.Destination;
import com.bradalor.inspiration.model.V2.DestinationDetailModel;
import com.bradalor.inspiration.model.V2.search.SearchSection;
import com.bradalor.inspiration.model.V3.GoodCategory;
import com.bradalor.inspiration.model.event.BackToRootActivity;
import com.bradalor.inspiration.ui.SectionItem;
import com.bradalor.inspiration.ui.SingleUserActivityView;
import com.bradalor.inspiration.utils.DeviceInfoUtil;
import com.bradalor.inspiration.utils.ImageLoaderUtils;
import com.bradalor.inspiration.utils.MobclickAgentUtil;
import com.bradalor.inspiration.utils.StringUtil;
import com.bradalor.inspiration.utils.ToastUtil;
import com.bradalor.inspiration.view.imageview.RatioImageView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.viewpagerindicator.CirclePageIndicator;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 目的地详情
 */
public class HomeDestinationActivity extends BaseActivity {

    /**
     * Set in initActionBar and used by mDrawableCallback to re-apply the fading background.
     */
    public ActionBar mActionBar;
    public Toolbar mToolbar;
    private DestinationLayout destinationLayout;
    private DestinationMapLayout planMapLayout;
    private CustomPlanLayout customPlanLayout;
    private SingleUserActivityView tripLayout;
    /**
     * A second DestinationLayout, used for the Destination section when the destination is not its
     * own parent.
     */
    private DestinationLayout childDestinations;

    @InjectView(R.id.indicator)
    CirclePageIndicator indicator;
    @InjectView(R.id.mItemVP)
    ViewPager mItemVP;
    /**
     * Rebuilt on every updateGoodItems call that has goods to show.
     */
    private PagerAdapter mItemAdapter;
    @InjectView(R.id.goodLayout)
    LinearLayout goodLayout;

    @InjectView(R.id.loadingView)
    View loadingView;
    @InjectView(R.id.mScrollView)
    ObservableScrollView mScrollView;
    @InjectView(R.id.headerImage)
    RatioImageView headerImage;
    /**
     * Header image height in pixels, read in a post after layout and zero until then. While it is
     * zero, any positive scroll gives full opacity, and a scroll of 0 gives 0/0.0, which casts to
     * alpha 0.
     */
    private int headerImageHeight;
    @InjectView(R.id.nameView)
    TextView nameView;
    @InjectView(R.id.nameEnView)
    TextView nameEnView;
    private TextView toolBarMenu;

    /**
     * The toolbar_bg drawable whose alpha, from 0 to 255, tracks the scroll position.
     */
    public Drawable mActionBarBackgroundDrawable;
    /**
     * Re-sets the drawable on the action bar each time the drawable invalidates itself, for
     * example after setAlpha. It is installed only on API level 16 (JELLY_BEAN) and below.
     */
    private Drawable.Callback mDrawableCallback = new Drawable.Callback() {
        @Override
        public void invalidateDrawable(Drawable who) {
            mActionBar.setBackgroundDrawable(who);
        }

        @Override
        public void scheduleDrawable(Drawable who, Runnable what, long when) {

        }

        @Override
        public void unscheduleDrawable(Drawable who, Runnable what) {

        }
    };

    /**
     * Must run after ButterKnife.inject and setSupportActionBar, because it reads headerImage,
     * mScrollView and the support action bar. Without an action bar, nothing here runs and no
     * scroll listener is installed.
     */
    public void initActionBar() {
        mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            mActionBarBackgroundDrawable = getResources().getDrawable(R.drawable.toolbar_bg);
            mActionBar.setBackgroundDrawable(mActionBarBackgroundDrawable);
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN)
                mActionBarBackgroundDrawable.setCallback(mDrawableCallback);
            mActionBarBackgroundDrawable.setAlpha(0);
            // getMeasuredHeight is 0 before layout, so the height is read in a runnable queued on
            // the view instead.
            headerImage.post(new Runnable() {
                @Override
                public void run() {
                    headerImageHeight = headerImage.getMeasuredHeight();
                }
            });
            // The toolbar title text may be null; when present, it starts fully transparent along
            // with the background.
            final TextView textView = getToolBarTextView();
            if (textView != null)
                textView.setAlpha(0);

            mScrollView.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
                @Override
                public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
                    // Negative overscroll offsets are clamped to 0, so neither alpha goes below 0.
                    if (scrollY < 0)
                        scrollY = 0;
                    int newAlpha = 0;
                    if (scrollY > headerImageHeight) {
                        newAlpha = 255;
                        if (textView != null)
                            textView.setAlpha(1);
                    } else {
                        // For example, with a 600 px header and scrollY 150, the ratio is 0.25,
                        // which gives a background alpha of 63 and a title alpha of 0.25. scrollY
                        // 600 still lands here and gives 255; only offsets past the header take
                        // the branch above.
                        newAlpha = (int) ((scrollY / (headerImageHeight * 1.0)) * 255);
                        if (textView != null)
                            textView.setAlpha((float) (scrollY / (headerImageHeight * 1.0)));
                    }
                    if (mActionBarBackgroundDrawable != null)
                        mActionBarBackgroundDrawable.setAlpha(newAlpha);
                }

                @Override
                public void onDownMotionEvent() {

                }

                @Override
                public void onUpOrCancelMotionEvent(ScrollState scrollState) {

                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with onEvent(BackToRootActivity), which finishes this screen.
        EventBus.getDefault().register(this);
        setContentView(R.layout.layout_home_destination_act);
        // Fields must be bound before initViews and initActionBar use them.
        ButterKnife.inject(this);
        disAbleSwipLayout();
        MobclickAgentUtil.onEvent("view_destination");
        // Read before getData, which sends it with the request.
        destinationId = getLongFromBundle("destinationId");

        mToolbar = (Toolbar) findViewById(R.id.mToolbar);
        // Toolbar setup is skipped when the layout has no mToolbar; initActionBar then finds
        // whatever action bar BaseActivity provides, or none.
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.default_back_icon);
        }

        initViews();
        initActionBar();
        // Clears the title until fillHeader sets it to the destination's name.
        setTitle(null);
        getData();
    }

    private void initViews() {
        destinationLayout = new DestinationLayout(findViewById(R.id.destinationLayout));
        childDestinations = new DestinationLayout(findViewById(R.id.childDestinations));
        planMapLayout = new DestinationMapLayout(findViewById(R.id.destinationMapLayout));
        customPlanLayout = new CustomPlanLayout(findViewById(R.id.planLayout));
        tripLayout = new SingleUserActivityView(findViewById(R.id.tripLayout));

        // Every section helper starts hidden; fillData configures only those whose section type
        // appears in the response.
        resetUI();
    }

    private void resetUI() {
        destinationLayout.hidden();
        planMapLayout.hidden();
        customPlanLayout.hidden();
        tripLayout.hidden();
        childDestinations.hidden();
    }

    /**
     * Launch bundle value "destinationId". It is used for the detail request and its tag, the
     * goods analytics label, the goods category screen and the search screen.
     */
    private long destinationId;

    /**
     * Loads the detail model. loadingView is hidden when a response arrives, and on an error,
     * which is also shown as a toast.
     */
    public void getData() {
        ObjectRequest<DestinationDetailModel> request = AppClientManager.getDestinationDetail(destinationId, new Response.Listener<DestinationDetailModel>() {
            @Override
            public void onResponse(DestinationDetailModel response) {
                // Content is filled before the loading overlay is removed.
                fillData(response);
                loadingView.setVisibility(View.GONE);
            }
        }, new ObjectRequest.ObjectErrorListener<DestinationDetailModel>() {
            @Override
            public void onRequestError(VolleyError error, boolean cache) {
                loadingView.setVisibility(View.GONE);
                ToastUtil.show(R.string.network_error);
            }
        });
        // The queue tag joins the request name and the id, for example getDestinationDetail42.
        AppClientManager.addToRequestQueue(request, "getDestinationDetail" + destinationId);
    }

    private String ctrip_airport_url;

    /**
     * The header and goods are filled first, then the sections in server order. Section types are
     * compared ignoring case, and unknown types are skipped. response.sections, destination and
     * parent_destination are dereferenced without checks, so they must be present. A type that
     * appears twice calls the same helper again.
     */
    private void fillData(final DestinationDetailModel response) {
        ctrip_airport_url = response.ctrip_airport_url;
        updateGoodItems(response);
        fillHeader(response);
        for (SearchSection searchSection : response.sections) {
            if (searchSection.type.equalsIgnoreCase("Destination")) {
                // A destination whose id equals its parent's id uses destinationLayout; any other
                // destination uses childDestinations.
                if (response.destination.id == response.parent_destination.id) {
                    fillDestination(response, searchSection);
                } else {
                    fillChildDestination(response, searchSection);
                }
            } else if (searchSection.type.equalsIgnoreCase("ActivityCollection")) {
                fillCustomPlan(response, searchSection);
            } else if (searchSection.type.equalsIgnoreCase("UserActivity")) {
                fillUserActivity(response, searchSection);
            } else if (searchSection.type.equalsIgnoreCase("Plan")) {
                fillPlanMap(response, searchSection);
            } else if (searchSection.type.equalsIgnoreCase("SearchActivityCollectionDestinationEntity")) {
                // This type and ActivityCollection both feed customPlanLayout, through
                // conCardCategory and configData respectively.
                fillCardCategory(response, searchSection);
            }
        }
    }

    /**
     * goodLayout is shown only for a non-empty goods list; a null or empty list hides it and
     * leaves the pager untouched.
     */
    private void updateGoodItems(DestinationDetailModel response) {
        final String name = response.destination.name;
        final List<GoodCategory> item_categories = response.goods;
        boolean shouldDisplay = (item_categories != null && !item_categories.isEmpty());
        goodLayout.setVisibility(shouldDisplay ? View.VISIBLE : View.GONE);
        if (shouldDisplay) {
            // four goods per page
            final int item_count = (item_categories.size() + 3) / 4;
            indicator.setVisibility(item_count > 1 ? View.VISIBLE : View.GONE);
            mItemAdapter = new PagerAdapter() {
                @Override
                public int getCount() {
                    return item_count;
                }

                @Override
                public boolean isViewFromObject(View view, Object o) {
                    // Each page's key object is its LinearLayout, so the view is matched by
                    // identity.
                    return view == o;
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {

                    LinearLayout linearLayout = new LinearLayout(HomeDestinationActivity.this);
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    linearLayout.setLayoutParams(layoutParams);

                    int i_count = item_categories.size();
                    // Page 2 covers indices 8 to 11, cut at the list size; with 9 goods it holds
                    // only index 8.
                    int start = 4 * position;
                    for (int i = start; i < start + 4 && i < i_count; i++) {
                        GoodCategory item = item_categories.get(i);
                        createSectionItem(linearLayout, item);
                    }
                    container.addView(linearLayout);
                    return linearLayout;
                }

                private void createSectionItem(LinearLayout linearLayout, final GoodCategory item) {
                    SectionItem viewHolder = SectionItem.createItem(HomeDestinationActivity.this);
                    // Each item is a quarter of the screen width whatever the page holds, so a
                    // last page with fewer than four items leaves empty space on the right.
                    int item_width = DeviceInfoUtil.getScreenWidth(HomeDestinationActivity.this) / 4;
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(item_width, LinearLayout.LayoutParams.MATCH_PARENT);
                    viewHolder.view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The label joins the id and the type, for example 42_WikiPage.
                            MobclickAgentUtil.onEvent("home_destination_goods", destinationId+"_"+item.type);
                            // Wiki types open their wiki screen only when the payload is non-null,
                            // but the wiki click event is logged either way. Other types prefer a
                            // non-empty url; otherwise they open the goods category for this
                            // destination when items is non-null, and do nothing when both are
                            // missing.
                            if (item.type.equalsIgnoreCase("WikiDestination")) {
                                if (item.wiki_destination != null)
                                    ActivityController.openWikiActivity(HomeDestinationActivity.this, item.wiki_destination);
                                MobclickAgentUtil.onEvent("clicked_wiki_on_search");
                            } else if (item.type.equalsIgnoreCase("WikiPage")) {
                                if (item.wiki_page != null)
                                    ActivityController.openWikiRelatedContentActivity(HomeDestinationActivity.this, item.wiki_page, true);
                                MobclickAgentUtil.onEvent("clicked_wiki_on_search");
                            } else {
                                if (StringUtil.isNotEmpty(item.url))
                                    ActivityController.openWebView(HomeDestinationActivity.this, item.title, item.url);
                                else if (item.items != null)
                                    ActivityController.openGoodCategory(HomeDestinationActivity.this, item.title, destinationId, false,"destination");
                            }
                        }
                    });

                    viewHolder.view.setLayoutParams(lp);
                    viewHolder.titleView.setText(item.title);
                    ImageLoaderUtils.displayPic(item.photo_url, viewHolder.imageView);
                    linearLayout.addView(viewHolder.view);
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    // Removes the view that instantiateItem added for this page.
                    container.removeView((View) object);
                }
            };
            indicator.setGapWidth(DeviceInfoUtil.dp2px(this, 10));
            mItemVP.setAdapter(mItemAdapter);
            // Keeps up to three pages on each side of the current one alive.
            mItemVP.setOffscreenPageLimit(3);
            // The adapter is set on the pager first because the indicator reads it from the pager.
            indicator.setViewPager(mItemVP);
            indicator.setPageColor(Color.parseColor("#D8D8D8"));
            indicator.setFillColor(Color.parseColor("#1FBAD1"));
            indicator.setStrokeWidth(0);
            indicator.setRadius(DeviceInfoUtil.dp2px(this, 2.5F));
        }
    }

    private void fillPlanMap(DestinationDetailModel response, SearchSection searchSection) {
        planMapLayout.configData(response, searchSection);
    }

    private void fillChildDestination(DestinationDetailModel response, SearchSection searchSection) {
        childDestinations.configData(response, searchSection);
    }

    private void fillDestination(DestinationDetailModel response, SearchSection searchSection) {
        destinationLayout.configData(response, searchSection);
    }

    private void fillHeader(DestinationDetailModel response) {
        final Destination destination = response.destination;
        // The title set here is the text that fades in with scrolling in initActionBar.
        ImageLoaderUtils.displayPic(destination.photo_url, headerImage);
        nameView.setText(destination.name);
        nameEnView.setText(destination.name_en);
        setTitle(destination.name);
    }

    private void fillCustomPlan(DestinationDetailModel response, SearchSection searchSection) {
        // Sections with null models are skipped, so the helper stays hidden.
        if (searchSection == null || searchSection.models == null) return;
        customPlanLayout.configData(response, searchSection);
    }

    private void fillCardCategory(DestinationDetailModel response, SearchSection searchSection) {
        if (searchSection == null || searchSection.models == null) return;
        // Card categories go into the same customPlanLayout as ActivityCollection sections.
        customPlanLayout.conCardCategory(response, searchSection);
    }

    private void fillUserActivity(DestinationDetailModel response, SearchSection searchSection) {
        if (searchSection == null || searchSection.models == null) return;
        tripLayout.configData(response, searchSection);
    }

    public void onEvent(BackToRootActivity event) {
        finish();
    }

    /** 搜索: the search screen scoped to this destination. */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_card_category, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opens search for this destination; passing null leaves the first argument unset.
        if (item.getItemId() == R.id.action_card_search) {
            ActivityController.openSearchActivity(this, null, destinationId);
            return true;
        }
        // Any other item, including toolbar home, is handled by the superclass.
        return super.onOptionsItemSelected(item);
    }

}
