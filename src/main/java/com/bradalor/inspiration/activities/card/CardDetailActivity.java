/*
 * Shows one inspiration card. onCreate reads cardId, dayId and entry from the bundle, binds the
 * views, wires their listeners and calls loadData. The card-detail response goes through fillData
 * into the header, products, wiki and trip sections, and only then are nearby cards requested and
 * rendered by fillFiveDistance. mCardDetailModel stays null until a response arrives, and the
 * click handlers and menu actions work from it. popupList gathers labelled texts for the
 * long-press copy dialog. The toolbar background fades in as the page scrolls, and toggling the
 * fav button flips wished at once, sends a plan or wish request, and posts EventBus updates.
 */
package com.bradalor.inspiration.activities.card;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bradalor.inspiration.R;
import com.bradalor.inspiration.activities.map.SpecialCardMapActivity;
import com.bradalor.inspiration.activities.share.CardShareActivity;
import com.bradalor.inspiration.activities.v2.plan.OnResponseCallBack;
import com.bradalor.inspiration.activities.v2.plan.PlanMapUtils;
import com.bradalor.inspiration.activities.v2.plan.PlanUtils;
import com.bradalor.inspiration.adapter.HTagListAdapter;
import com.bradalor.inspiration.api.AppClientManager;
import com.bradalor.inspiration.api.object.ObjectArrayRequest;
import com.bradalor.inspiration.api.object.ObjectRequest;
import com.bradalor.inspiration.base.activity.BaseActivity;
import com.bradalor.inspiration.manager.ActivityController;
import com.bradalor.inspiration.manager.PlanMapManager;
import com.bradalor.inspiration.model.BaseModel;
import com.bradalor.inspiration.model.V1.CardDetailModel;
import com.bradalor.inspiration.model.V1.CardModel;
import com.bradalor.inspiration.model.V1.Category;
import com.bradalor.inspiration.model.V1.POIModel;
import com.bradalor.inspiration.model.V1.Photo;
import com.bradalor.inspiration.model.V1.UserActivityModel;
import com.bradalor.inspiration.model.V2.ProductModel;
import com.bradalor.inspiration.model.V2.wiki.PageObject;
import com.bradalor.inspiration.model.event.BackToRootActivity;
import com.bradalor.inspiration.model.event.UserWishListUpdate;
import com.bradalor.inspiration.model.event.WishListUpdate;
import com.bradalor.inspiration.ui.BaseItem1ViewHolder;
import com.bradalor.inspiration.ui.MoreViewHolder;
import com.bradalor.inspiration.utils.DeviceInfoUtil;
import com.bradalor.inspiration.utils.ImageLoaderUtils;
import com.bradalor.inspiration.utils.LogUtils;
import com.bradalor.inspiration.utils.MobclickAgentUtil;
import com.bradalor.inspiration.utils.StringUtil;
import com.bradalor.inspiration.utils.ToastUtil;
import com.bradalor.inspiration.utils.movement.TextBackgroundLinkMovementMethod;
import com.bradalor.inspiration.view.UIUtils;
import com.bradalor.inspiration.view.imageview.RatioProgressAbleImageView;
import com.bradalor.inspiration.view.textview.ExpandableTextView;
import com.bradalor.inspiration.view.wiki.MMBreakLineViewGroup;
import com.bradalor.map.ui.LatLngUtils;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ta.utdid2.android.utils.StringUtils;

import de.greenrobot.event.EventBus;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Registered with EventBus in onCreate, so onEvent(BackToRootActivity) can close this screen.
 */
public class CardDetailActivity extends BaseActivity {

    @InjectView(R.id.mScrollView)
    ObservableScrollView mScrollView;

    @InjectView(R.id.headerImage)
    RatioProgressAbleImageView headerImage;

    @InjectView(R.id.loadingView)
    View loadingView;

    @InjectView(R.id.maskHeaderImage)
    RatioProgressAbleImageView maskHeaderImage;

    @InjectView(R.id.titleView)
    TextView titleView;

    /**
     * Holds the destination line built in fillHeader: the name, the wish count when above zero,
     * and the visit tip, joined with a comma.
     */
    @InjectView(R.id.locationView)
    TextView createLocationView;

    @InjectView(R.id.cardDetail)
    TextView cardDetail;

    @InjectView(R.id.wikiLayout)
    View wikiLayout;

    @InjectView(R.id.wikiDetailView)
    TextView wikiDetailView;

    @InjectView(R.id.tripLayout)
    View tripLayout;

    @InjectView(R.id.photoLayout)
    View photoLayout;

    @InjectView(R.id.tripImage)
    RatioProgressAbleImageView tripImage;

    @InjectView(R.id.tripUserNameView)
    TextView tripUserNameView;

    @InjectView(R.id.tripTitleView)
    TextView tripTitleView;

    /**
     * Bound from item_desc. It shows the trip description, with trimming that the more-text button
     * can turn off.
     */
    @InjectView(R.id.item_desc)
    ExpandableTextView tripDetailView;

    @InjectView(R.id.iGoneLayout)
    View iGoneLayout;

    @InjectView(R.id.favLayout)
    LinearLayout favLayout;

    @InjectView(R.id.tv_fav)
    TextView tv_fav;

    @InjectView(R.id.tripBottomBtn)
    TextView tripBottomBtn;

    @InjectView(R.id.moreTripLayout)
    View moreTripLayout;

    @InjectView(R.id.item_more_text)
    View item_more_text;

    @InjectView(R.id.poiLayout)
    View poiLayout;

    @InjectView(R.id.poisView)
    HListView mPoiView;

    @InjectView(R.id.mStaticMapView)
    ImageView mStaticMapView;

    @InjectView(R.id.poiNameView)
    TextView poiNameView;

    @InjectView(R.id.picture_count)
    TextView pictureCountView;

    @InjectView(R.id.mapLayout)
    View mapLayout;

    @InjectView(R.id.destination_wiki_page_section_about_info)
    View wikiAboutContentLayout;

    @InjectView(R.id.destination_wiki_page_section_about_contents)
    MMBreakLineViewGroup wikiAboutContent;

    @InjectView(R.id.nearbyDestinationView)
    View nearbyDestinationView;

    @InjectView(R.id.fiveDistanceView)
    LinearLayout fiveDistanceView;

    @InjectView(R.id.productsLayout)
    View productsLayout;

    @InjectView(R.id.productsView)
    LinearLayout productsView;

    /**
     * Looked up with findViewById rather than injected. When the layout has no mToolbar, the
     * support action bar setup is skipped.
     */
    public Toolbar mToolbar;

    /**
     * Backs the horizontal POI list. It starts with null contents and is given the card's POIs in
     * fillWiki.
     */
    private HTagListAdapter mTagListAdapter;

    /**
     * 卡片id
     */
    public long cardId;

    /**
     * 可能为空
     */
    public String entry;

    /**
     * 行程ID,用于在行程中修改行程点
     */
    public long dayId;

    /**
     * Becomes true once the trip description is shown in full, either because it already fits or
     * because the user tapped more. It is never reset, so a later fillTrip does not show the more
     * button again.
     */
    private boolean isExpand = false;

    /**
     * Null until loadData gets a non-null response. Listeners that can fire earlier check it
     * first.
     */
    private CardDetailModel mCardDetailModel;

    /**
     * The scroll distance over which the toolbar goes from clear to opaque. It is set after layout
     * by the post in onCreate and stays 0 before that.
     */
    private int headerImageHeight;

    /**
     * Filled during fillData in a fixed order: the introduction (fillHeader), then the address
     * (addMarkers, which fillHeader calls), then the tip (fillWiki). The long-press dialog lists
     * each aliasName and copies the message at the chosen index.
     */
    private List<BaseModel> popupList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_card_detail_view);
        ButterKnife.inject(this);
        // Registration is needed for onEvent(BackToRootActivity) to be called.
        EventBus.getDefault().register(this);

        cardId = getLongFromBundle("cardId");
        dayId = getLongFromBundle("dayId");
        entry = getStringFromBundle("entry");
        // When no entry is passed but a positive dayId is, the screen was opened from a plan, so
        // entry defaults to "plan". The value is sent with both the detail and the nearby
        // requests.
        if (StringUtil.isEmptyOrNull(entry) && dayId > 0) {
            entry = "plan";
        }

        mToolbar = (Toolbar) findViewById(R.id.mToolbar);

        if (mToolbar != null) {
            // This must come before initActionBar, which reads getSupportActionBar and would get
            // null without a toolbar set.
            setSupportActionBar(mToolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.default_back_icon);
        }
        initActionBar();

        setTitle("旅行灵感");

        // Only the main header image shows loading progress. The mask image's progress bar is
        // hidden from the start.
        if (maskHeaderImage.getProgressBar() != null) {
            maskHeaderImage.getProgressBar().setVisibility(View.GONE);
        }

        mTagListAdapter = new HTagListAdapter(this, null);
        mPoiView.setAdapter(mTagListAdapter);
        mPoiView.setFocusable(false);
        mPoiView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The cast holds because the adapter's contents come only from
                // mCardDetailModel.pois in fillWiki. A POI with an empty h5_url does nothing when
                // tapped.
                POIModel poi = (POIModel) mTagListAdapter.getItem(i);
                if (!StringUtil.isEmptyOrNull(poi.h5_url)) {
                    ActivityController.openWebView(CardDetailActivity.this, poi.h5_url);
                    MobclickAgentUtil.onEvent("inspiration_poi");
                }
            }
        });

        iGoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored until the card is loaded. It builds a new UserActivityModel (id 0)
                // carrying the card's topic, id and category (when present), and opens trip
                // creation for the card's district.
                if (mCardDetailModel != null) {
                    UserActivityModel uam = new UserActivityModel();
                    uam.id = 0;
                    uam.topic = mCardDetailModel.topic;
                    uam.inspiration_activity_id = mCardDetailModel.id;
                    List<Category> categories = new ArrayList<>();
                    if (mCardDetailModel.activity_category != null) {
                        categories.add(mCardDetailModel.activity_category);
                    }
                    uam.categories = categories;
                    uam.fromView = "心愿单签到";
                    ActivityController.openCreateTripActivity(CardDetailActivity.this, uam, mCardDetailModel.district);
                }
            }
        });

        favLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateFavState();
            }
        });

        // post runs after the first layout pass, so getMeasuredHeight returns the real header
        // height instead of 0.
        headerImage.post(new Runnable() {
            @Override
            public void run() {
                // Half of the header height left below the action bar. For example, a 600 px
                // header with a 112 px action bar gives (600 - 112) / 2 = 244.
                headerImageHeight = (headerImage.getMeasuredHeight() - UIUtils.calculateActionBarSize(CardDetailActivity.this)) / 2;
            }
        });

        // Hidden until loadNearbyCards returns at least one card. If that request fails, the
        // section stays hidden.
        nearbyDestinationView.setVisibility(View.GONE);

        addLongClickToSomeViews();

        loadData();

        mScrollView.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
            @Override
            public void onScrollChanged(int i, boolean b, boolean b2) {
                // Overscroll can report a negative position. Clamping it to 0 keeps the alpha from
                // going negative.
                if(i < 0){
                    i = 0;
                }
                // The alpha is linear up to headerImageHeight and capped at 255 past it. With
                // headerImageHeight 244, a scroll of 122 gives 122 / 244.0 * 255 = 127.5, which
                // truncates to 127. While headerImageHeight is still 0, any positive scroll gives
                // 255.
                int newAlpha = i > headerImageHeight ? 255 : (int)(i / (headerImageHeight * 1.0) * 255);
                if (mActionBarBackgroundDrawable != null) {
                    mActionBarBackgroundDrawable.setAlpha(newAlpha);
                }
            }

            @Override
            public void onDownMotionEvent() {

            }

            @Override
            public void onUpOrCancelMotionEvent(ScrollState scrollState) {

            }
        });
    }

    public ActionBar mActionBar;
    /**
     * Kept in a field so the scroll callback changes the alpha of the very drawable set as the
     * action bar background.
     */
    public Drawable mActionBarBackgroundDrawable;

    public void initActionBar() {
        mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            mActionBarBackgroundDrawable = getResources().getDrawable(R.drawable.toolbar_bg);
            mActionBar.setBackgroundDrawable(mActionBarBackgroundDrawable);
            // On JELLY_BEAN and older, invalidateDrawable below sets the drawable as the
            // background again, so each setAlpha from scrolling actually shows.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                mActionBarBackgroundDrawable.setCallback(mDrawableCallback);
            }

            // Starts fully transparent, matching a scroll position of 0.
            mActionBarBackgroundDrawable.setAlpha(0);
        }


    }

    /**
     * Only attached on JELLY_BEAN and older. Scheduling is not used, so those two methods are
     * empty.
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
     * On an error the loading view is hidden and nearby cards are not requested.
     */
    public void loadData() {
        // Nearby cards are requested only after a successful detail response, so fillFiveDistance
        // can measure distances from this card's first POI. A null response leaves the loading
        // view showing, though nearby cards are still requested.
        Request request = AppClientManager.getCardDetail(cardId, entry, new Response.Listener<CardDetailModel>() {
            @Override
            public void onResponse(CardDetailModel response) {
                fillData(response);
                loadNearbyCards();
            }
        }, new ObjectRequest.ObjectErrorListener<CardDetailModel>() {
            @Override
            public void onRequestError(VolleyError error, boolean isError) {
                loadingView.setVisibility(View.GONE);
                ToastUtil.show(R.string.network_error);
            }
        });

        AppClientManager.addToRequestQueue(request, "getCardDetail");
    }

    /**
     * 周边必去
     */
    public void loadNearbyCards() {
        // The error listener is empty. On failure the nearby section keeps the GONE state set in
        // onCreate.
        Request request = AppClientManager.getNearbyCards(cardId, entry, new ObjectArrayRequest.ObjectArrayListener<CardModel>() {
            @Override
            public void onResponse(List<CardModel> response) {
                fillFiveDistance(response);
            }
        }, new ObjectArrayRequest.ObjectArrayErrorListener<CardModel>() {
            @Override
            public void onRequestError(VolleyError error, boolean isError) {
            }
        });
        AppClientManager.addToRequestQueue(request, "getNearbyCardList");
    }

    /**
     * 长按弹出复制菜单
     */
    private void addLongClickToSomeViews() {
        View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The dialog is built fresh on each long press from whatever popupList holds at
                // that moment. Before the card loads, the list is empty.
                List<String> list = new ArrayList<>();
                for (BaseModel m : popupList) {
                    list.add(m.aliasName);
                }
                new MaterialDialog.Builder(CardDetailActivity.this)
                        .title("复制")
                        .items(list)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                // which is the position in list, and list was built from popupList
                                // in the same order, so the index picks the matching entry.
                                BaseModel baseModel = popupList.get(which);
                                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                clipboard.setText(baseModel.message);
                                ToastUtil.show("已复制");
                            }
                        })
                        .show();
                // Returning true consumes the long press, so a view's own click listener does not
                // also run when the finger lifts.
                return true;
            }
        };
        // All five views share one listener. The dialog offers the same entries whichever view was
        // pressed.
        titleView.setOnLongClickListener(longClickListener);
        cardDetail.setOnLongClickListener(longClickListener);
        wikiDetailView.setOnLongClickListener(longClickListener);
        poiNameView.setOnLongClickListener(longClickListener);
        tripDetailView.setOnLongClickListener(longClickListener);
    }

    private void fillData(CardDetailModel response) {
        // With a null response the loading view stays visible and nothing is filled.
        if (response == null) {
            return;
        }
        mCardDetailModel = response;
        // Order matters for popupList: fillHeader (with addMarkers) adds its entries before
        // fillWiki adds the tip.
        updateFavLayout();
        fillHeader();
        fillProducts();
        fillWiki();
        fillTrip();

        // Rebuilds the options menu now that the navigation and share items have a model to use.
        invalidateOptionsMenu();

        // The loading overlay is hidden only after every section is filled, so partly filled views
        // are never shown.
        loadingView.setVisibility(View.GONE);
    }

    private void fillProducts() {
        boolean hasProducts = mCardDetailModel.poi_products != null && mCardDetailModel.poi_products.size() > 0;
        productsLayout.setVisibility(hasProducts ? View.VISIBLE : View.GONE);
        if (hasProducts) {
            // Clears any earlier product rows, so filling again does not duplicate them.
            productsView.removeAllViews();
            for (final ProductModel product : mCardDetailModel.poi_products) {
                View productItem = View.inflate(this, R.layout.list_product_item, null);
                ImageView typeIV = (ImageView) productItem.findViewById(R.id.typeIV);
                TextView titleView = (TextView) productItem.findViewById(R.id.titleView);
                TextView moneyView = (TextView) productItem.findViewById(R.id.moneyView);
                typeIV.setImageResource(PlanUtils.getCtripProductIcon(product.type));
                titleView.setText(product.title);
                moneyView.setText(null);
                if (StringUtil.isNotEmpty(product.price)) {
                    // The price string is parsed as a float and truncated, so "128.5" is shown as
                    // "￥128". A price that is not a number makes the Float constructor throw
                    // NumberFormatException.
                    moneyView.setText("￥" + new Float(product.price).intValue());
                }
                productsView.addView(productItem);
                // product is final so each row's click opens its own product url.
                productItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityController.openWebView(CardDetailActivity.this, product.url);
                        MobclickAgentUtil.onEvent("click_tourist_commodities");
                    }
                });
            }
        }
    }

    private void fillTrip() {
        boolean hasTrip = mCardDetailModel.user_activity != null;
        LogUtils.d("user_activity:" + hasTrip);
        tripLayout.setVisibility(hasTrip ? View.VISIBLE : View.GONE);
        if (hasTrip) {
            // Shows the number of photos in the trip, or 0 when the photos list is null.
            pictureCountView.setText(String.valueOf(mCardDetailModel.user_activity.photos != null ? mCardDetailModel.user_activity.photos.size() : 0));
            pictureCountView.setVisibility(View.VISIBLE);
            tripUserNameView.setText(mCardDetailModel.user_activity.user.name);
            tripUserNameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityController.openPeopleActivity(CardDetailActivity.this, mCardDetailModel.user_activity.user.id);
                }
            });
            tripTitleView.setText(mCardDetailModel.user_activity.topic);
            // An empty description hides both the text and its more button.
            if (StringUtil.emptyOrNull(mCardDetailModel.user_activity.desc)) {
                tripDetailView.setVisibility(View.GONE);
                item_more_text.setVisibility(View.GONE);
            } else {
                tripDetailView.setVisibility(View.VISIBLE);
                item_more_text.setVisibility(View.GONE);
                // Trimming is turned on before the text is set. isFullDisplayed is then read right
                // away to see whether the trimmed text already shows everything.
                tripDetailView.setIsNeedTrim(true);
                tripDetailView.setText(mCardDetailModel.user_activity.desc);
                if (tripDetailView.isFullDisplayed()) {
                    isExpand = true;
                }
                if (!isExpand) {
                    item_more_text.setVisibility(View.VISIBLE);
                    item_more_text.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Expanding turns trimming off and shows the whole text. The button is
                            // hidden because it is no longer needed.
                            tripDetailView.setIsNeedTrim(false);
                            tripDetailView.displayAll();
                            isExpand = true;
                            item_more_text.setVisibility(View.GONE);
                        }
                    });
                }
            }


            String image_url = null;
            float radio = 0;
            // The single photo field is preferred. If it has no url, the first entry of photos is
            // used, and its ratio sizes tripImage before loading.
            if (mCardDetailModel.user_activity.photo != null && !StringUtil.emptyOrNull(mCardDetailModel.user_activity.photo.url)) {
                image_url = mCardDetailModel.user_activity.photo.url;
                radio = mCardDetailModel.user_activity.photo.getRatio();
            } else if ((mCardDetailModel.user_activity.photos != null) && (mCardDetailModel.user_activity.photos.size() > 0)) {
                Photo photoModel = mCardDetailModel.user_activity.photos.get(0);
                image_url = photoModel.url;
                radio = photoModel.getRatio();
            }

            if (!StringUtil.emptyOrNull(image_url)) {
                tripImage.setWHRatio(radio);
                ImageLoaderUtils.displayPic(image_url, tripImage);
                tripImage.setOnClickListener(new View.OnClickListener() {
                                                 @Override
                                                 public void onClick(View view) {
                                                     // The viewer opens the photos list at index 0,
                                                     // whichever source supplied the preview.
                                                     ActivityController.openImageViewActivity(CardDetailActivity.this, mCardDetailModel.user_activity.photos, 0);
                                                 }
                                             }
                );
            } else {
                // With no usable image url, the whole photo area is hidden rather than left blank.
                photoLayout.setVisibility(View.GONE);
            }
            // The label carries user_activities_count, the card's total trip count, not just the
            // one trip shown.
            tripBottomBtn.setText(String.format("%d篇氢游记", mCardDetailModel.user_activities_count));
            moreTripLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MobclickAgentUtil.onEvent("view_activities_from_inspiration");
                    ActivityController.openTripListActivityByInspirationActivityId(CardDetailActivity.this, mCardDetailModel.user_activity.inspiration_activity_id);
                }
            });
        }
    }

    private void fillFiveDistance(List<CardModel> response) {
        boolean hasData = response != null && response.size() > 0;
        // Reached only after loadData succeeded. An empty or null list keeps the section hidden.
        nearbyDestinationView.setVisibility(hasData ? View.VISIBLE : View.GONE);
        if (hasData) {
            // Clears rows from a previous call, including an earlier expand row.
            fiveDistanceView.removeAllViews();
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            lp.weight = 1;
            fiveDistanceView.setLayoutParams(lp);
            final int count = response.size();
            // Distances are measured from this card's first POI. Without one, each row hides its
            // distance text.
            POIModel currentPoi = null;
            if (mCardDetailModel != null && mCardDetailModel.pois != null && mCardDetailModel.pois.size() > 0) {
                currentPoi = mCardDetailModel.pois.get(0);
            }
            for (int i = 0; i < count; i++) {
                final CardModel item = response.get(i);
                // Null entries are reported and skipped, but i still advances. That means the
                // cut-off at index 2 and the count above 3 both include them.
                if (item == null) {
                    MobclickAgentUtil.reportError("CardDetailActivity--->fillFiveDistance: null object-->" + cardId);
                    continue;
                }
                BaseItem1ViewHolder viewHolder = new BaseItem1ViewHolder(LayoutInflater.from(this).inflate(R.layout.base_list_item_1, null));
                fiveDistanceView.addView(viewHolder.view);
                viewHolder.configData(item);
                viewHolder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityController.openCardDetailActivity(CardDetailActivity.this, item.id, dayId);
                        MobclickAgentUtil.onEvent("clicked_5km_inspiration");
                    }
                });
                // Only the first three rows (i = 0, 1, 2) start visible. The rest wait for the
                // expand row.
                viewHolder.view.setVisibility(i > 2 ? View.GONE : View.VISIBLE);


                POIModel poiModel = null;
                if (item.pois != null && item.pois.size() > 0) {
                    poiModel = item.pois.get(0);
                }
                if (currentPoi == null || poiModel == null) {
                    viewHolder.detailView.setVisibility(View.GONE);
                } else {
                    // gps2m gives meters, which are turned into kilometers. For example, 2340 m
                    // becomes 2.34 and shows as "2.3"; 40 m becomes 0.04, is raised to 0.1, and
                    // shows as "0.1".
                    double distance = LatLngUtils.gps2m(currentPoi.lat, currentPoi.lng, poiModel.lat, poiModel.lng) / 1000.0;
                    if (distance < 0.1) {
                        distance = 0.1f;
                    }
                    viewHolder.detailView.setText(String.format("距离%.1f公里", distance));
                }
            }

            // The expand row is added last and only when there are more rows than the three shown.
            if (count > 3) {
                final MoreViewHolder viewHolder = new MoreViewHolder(LayoutInflater.from(this).inflate(R.layout.base_more_view_1, null));
                fiveDistanceView.addView(viewHolder.view);
                viewHolder.bottomLine.setVisibility(View.GONE);
                viewHolder.setText("展开全部");
                viewHolder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewHolder.view.setVisibility(View.GONE);
                        // The expand row is the last child, so subtracting 1 leaves it out. Every
                        // earlier row is made visible, including the hidden ones.
                        int count = fiveDistanceView.getChildCount() - 1;
                        for (int i = 0; i < count; i++) {
                            fiveDistanceView.getChildAt(i).setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }
    }

    private void fillWiki() {
        /**
         * 添加维基词条
         */
        addWikiContents();

        boolean hasWiki = !StringUtil.emptyOrNull(mCardDetailModel.tip);
        wikiLayout.setVisibility(hasWiki ? View.VISIBLE : View.GONE);
        if (hasWiki) {
            // The raw tip, before the markup is changed, is what the copy dialog copies.
            popupList.add(getBaseModel("氢攻略", mCardDetailModel.tip));
            // The tip is turned into HTML: carriage returns are dropped, newlines become <br>,
            // each #...# run is wrapped in <b>, and then all # marks are removed. For example,
            // "#Tip# go\nnow" becomes "<b>Tip</b> go<br>now".
            Spanned spanned = Html.fromHtml(mCardDetailModel.tip.replaceAll("\r", "").replaceAll("\n", "<br>").replaceAll("#[^#]+#", "<b>$0</b>").replace("#", ""));
            // A link movement method is needed for the clickable spans below to react to taps.
            wikiDetailView.setMovementMethod(TextBackgroundLinkMovementMethod.getInstance());
            wikiDetailView.setText(spanned);
            if (spanned instanceof Spannable) {
                int end = spanned.length();
                Spannable sp = (Spannable) spanned;
                URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
                // Each anchor from the HTML gets a ClickableURLSpan over the same range plus the
                // link color, so a tap goes through ClickableURLSpan.onClick.
                for (URLSpan uri : urls) {
                    int start = sp.getSpanStart(uri);
                    int spanEnd = sp.getSpanEnd(uri);
                    sp.setSpan(new ClickableURLSpan(uri.getURL(), spanned.subSequence(start, spanEnd).toString()), start, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.font_link)), start, spanEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                int mAutoLinkMask = Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES;
                // On a Spannable, addLinks first removes the existing URLSpans and then adds new
                // ones for bare web addresses and emails. The ClickableSpans added above are not
                // URLSpans, so they stay.
                if (Linkify.addLinks(sp, mAutoLinkMask)) {
                }
                // Set again so the view shows the spans added after the first setText.
                wikiDetailView.setText(sp);
            }
        }

        boolean hasPOI = mCardDetailModel.pois != null && mCardDetailModel.pois.size() > 0;
        poiLayout.setVisibility(hasPOI ? View.VISIBLE : View.GONE);
        if (hasPOI) {
            // The adapter gets its own list copied from pois.
            mTagListAdapter.setContents(new ArrayList<BaseModel>(mCardDetailModel.pois));
            mTagListAdapter.notifyDataSetChanged();
        }
    }

    private void fillHeader() {
        // Without a photo the header images get no ratio and no picture.
        if (mCardDetailModel.photo != null) {
            // Both images get the same ratio, so the mask lines up with the header.
            headerImage.setWHRatio(mCardDetailModel.photo.getRatio());
            maskHeaderImage.setWHRatio(mCardDetailModel.photo.getRatio());
            maskHeaderImage.requestLayout();
            ImageLoaderUtils.displayPic(mCardDetailModel.photo.url, headerImage, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    // The mask appears only once the header bitmap has loaded. On failure or
                    // cancel it stays hidden.
                    maskHeaderImage.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        }
        titleView.setText(mCardDetailModel.topic);
        if (mCardDetailModel.destination != null) {
            createLocationView.setVisibility(View.VISIBLE);
            List<String> strs = new ArrayList<>();
            // The parts are joined with a full-width comma. For example, a destination name A,
            // wishes_count 12 and visit_tip "半天" give "A，12人想去，建议玩半天". When wishes_count is 0 and
            // visit_tip is empty, only the name is shown.
            strs.add(String.format("%s", mCardDetailModel.destination.name));
            if (mCardDetailModel.wishes_count > 0) {
                strs.add(String.format("%d人想去", mCardDetailModel.wishes_count));
            }
            if (StringUtil.isNotEmpty(mCardDetailModel.visit_tip)) {
                strs.add(String.format("建议玩%s", mCardDetailModel.visit_tip));
            }
            createLocationView.setText(TextUtils.join("，", strs));
        } else {
            createLocationView.setVisibility(View.GONE);
        }

        cardDetail.setText(mCardDetailModel.introduce);
        // Added even when introduce is null or empty, so the copy dialog always lists an
        // introduction entry.
        popupList.add(getBaseModel("简介", mCardDetailModel.introduce));
        // Called from the header fill, which places the address entry in popupList before the tip
        // from fillWiki.
        addMarkers();

    }

    private BaseModel getBaseModel(String name, String message) {
        BaseModel m1 = new BaseModel();
        m1.aliasName = name;
        m1.message = message;
        return m1;
    }

    /**
     * Also called after a fav toggle and again on rollback, so the fav and iGone backgrounds
     * always follow the current model flags.
     */
    private void updateFavLayout() {
        if (mCardDetailModel != null) {
            favLayout.setBackgroundResource(mCardDetailModel.wished ? R.drawable.fav_highlight_bg : R.drawable.white_border_bg);
            tv_fav.setText(mCardDetailModel.wished ? "移出行程单" : "加入行程单");
            iGoneLayout.setBackgroundResource(mCardDetailModel.current_user_completed ? R.drawable.fav_highlight_bg : R.drawable.white_border_bg);
        }
    }

    private void addWikiContents() {
        boolean hasWikiPages = mCardDetailModel.wiki_pages != null && mCardDetailModel.wiki_pages.size() > 0;
        if (hasWikiPages) {
            wikiAboutContentLayout.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            lp.weight = 1;
            // Width match_parent, height 0 and weight 1 let the container take the space its
            // parent gives it, rather than a fixed height.
            wikiAboutContent.setLayoutParams(lp);
            int totalCount = mCardDetailModel.wiki_pages.size();
            for (int i = 0; i < totalCount; i++) {
                View itemView = getLayoutInflater().inflate(R.layout.layout_wiki_aboutcontent_item, null);
                TextView textView = (TextView) itemView.findViewById(R.id.wiki_about_content_item);
                View line = itemView.findViewById(R.id.wiki_about_content_item_line);
                // The last item hides its divider so no line follows the final entry.
                boolean lastItem = i == totalCount - 1;
                if (lastItem) {
                    line.setVisibility(View.GONE);
                }
                final PageObject pageObject = mCardDetailModel.wiki_pages.get(i);
                // Shown as the destination's Chinese name, a hyphen, and then the page title.
                textView.setText(String.format("%s-%s", pageObject.getWikiDestination().name_zh_cn, pageObject.getTitle()));
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityController.openWikiRelatedContentActivity(CardDetailActivity.this, pageObject, true);
                        MobclickAgentUtil.onEvent("click_wiki_in_inspiration");
                    }
                });
                wikiAboutContent.addView(itemView);
            }
            // Asks for a new layout pass after all the page items are added.
            wikiAboutContent.requestLayout();
        } else {
            wikiAboutContentLayout.setVisibility(View.GONE);
        }
    }

    private void addMarkers() {
        boolean hasPois = mCardDetailModel.pois != null && mCardDetailModel.pois.size() > 0;
        if (hasPois) {
            LatLngBounds.Builder builder = LatLngBounds.builder();
            StringBuilder pointsSb = new StringBuilder();
            for (POIModel item : mCardDetailModel.pois) {
                LatLng latlng = item.location();
                // POIs without a location are left out of both the bounds and the marker list.
                if (latlng != null) {
                    builder.include(latlng);
                    pointsSb.append("&markers=icon:http://cdn.example/android-map/icon_map_digit_web_new.png%7C");
                    pointsSb.append(latlng.latitude).append(",").append(latlng.longitude);
                }
            }
            LatLngBounds bounds = builder.build();
            StringBuilder sb = new StringBuilder();
            sb.append("http://www.google.cn/maps/api/staticmap?language=zh-CN&format=png");
            sb.append("&key=YOUR_GOOGLE_MAPS_API_KEY&language=zh-cn&maptype=roadmap&scale=13&sensor=false");
            // The map is centered on the middle of the POI bounds and sized to the screen width by
            // the header_map_height dimension in pixels, with one marker per located POI appended
            // after.
            sb.append("&center=").append(bounds.getCenter().latitude).append(",").append(bounds.getCenter().longitude);
            sb.append("&size=").append(DeviceInfoUtil.getScreenWidth(this)).append("x").append(getResources().getDimensionPixelSize(R.dimen.header_map_height));
            sb.append(pointsSb);
            ImageLoaderUtils.displayPic(sb.toString(), mStaticMapView);

            final POIModel firstPoi = mCardDetailModel.pois.get(0);
            if (StringUtil.isNotEmpty(firstPoi.local_address_name)) {
                popupList.add(getBaseModel("地址", firstPoi.local_address_name));
                Drawable left = ContextCompat.getDrawable(this, R.drawable.icon_load);
                // setCompoundDrawables uses each drawable's own bounds, so both are given their
                // minimum size first; without that they would draw at zero size.
                left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
                Drawable arrow = ContextCompat.getDrawable(this, R.drawable.ic_trips_arrow);
                arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
                poiNameView.setCompoundDrawables(left, null, arrow, null);
                poiNameView.setText(String.format("海外问路卡：%s", firstPoi.local_address_name));
                poiNameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The ask card screen gets the first POI's local address, local name and
                        // Chinese name.
                        Intent intent = new Intent(CardDetailActivity.this, AskCardActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("local_address_name", firstPoi.local_address_name);
                        bundle.putString("local_name", firstPoi.local_name);
                        bundle.putString("name_zh", firstPoi.name);
                        intent.putExtras(bundle);
                        CardDetailActivity.this.startActivity(intent);
                        MobclickAgentUtil.onEvent("clicked_local_address");
                    }
                });
            } else {
                String address = mCardDetailModel.address;
                // With no local address, the card's address is used, or a placeholder text when
                // that is empty too. Tapping it then opens the map instead of the ask card.
                if (StringUtil.emptyOrNull(address)) {
                    address = "暂无地址信息";
                }
                poiNameView.setText(String.format("地址：%s", address));
                poiNameView.setOnClickListener(poiClickListener);
                popupList.add(getBaseModel("地址", address));
            }
            mStaticMapView.setOnClickListener(poiClickListener);
        } else {
            // A card with no POIs has no map, no address line and no map listener.
            mapLayout.setVisibility(View.GONE);
            mStaticMapView.setVisibility(View.GONE);
            poiNameView.setVisibility(View.GONE);
        }

    }

    /**
     * Attached only when pois is non-empty. A card without a destination sends destination_id 0,
     * and pois must be an ArrayList at runtime for the cast. The first POI is tagged with the card
     * id before the list is passed on.
     */
    private View.OnClickListener poiClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            POIModel poiModel = mCardDetailModel.pois.get(0);
            poiModel.cardId = mCardDetailModel.id;
            Intent intent = new Intent(CardDetailActivity.this, SpecialCardMapActivity.class);
            Bundle bundle = new Bundle();
            bundle.putLong("destination_id", mCardDetailModel.destination == null ? 0 : mCardDetailModel.destination.id);
            bundle.putParcelableArrayList("pois", (ArrayList<? extends Parcelable>) mCardDetailModel.pois);
            intent.putExtras(bundle);
            startActivity(intent);
            MobclickAgentUtil.onEvent("click_map_in_inspiration");
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the navigation and share items. Both do nothing until mCardDetailModel is set.
        getMenuInflater().inflate(R.menu.menu_card, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            case R.id.action_card_navigation:
                if (mCardDetailModel != null && mCardDetailModel.pois != null && !mCardDetailModel.pois.isEmpty()) {
                    POIModel poiModel = mCardDetailModel.pois.get(0);
                    try {
                        // This builds a geo query for the first POI, for example
                        // "geo:0,0?q=35.0,135.7(Name)". When no app can handle it, startActivity
                        // throws and a toast is shown instead.
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + poiModel.lat + "," + poiModel.lng + "(" + poiModel.name + ")"));
                        startActivity(intent);
                        MobclickAgentUtil.onEvent("click_map_route", "detail");
                    } catch (Exception e) {
                        ToastUtil.show(R.string.no_map_service);
                    }
                }
                break;
            case R.id.action_card_share:
                if (mCardDetailModel != null) {
                    Intent intent = new Intent(this, CardShareActivity.class);
                    Bundle bundle = new Bundle();
                    // The whole detail model is passed to the share screen as a Parcelable.
                    bundle.putParcelable("CardDetailModel", mCardDetailModel);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 加入心愿单or加入行程单
     */
    private void updateFavState() {
        if (mCardDetailModel == null) {
            return;
        }

        // When offline nothing changes, neither the model nor the button.
        if (ActivityController.isNetWorkConnected()) {

            // wished is flipped before any request so the button updates at once (updateFavLayout
            // below). The final copy keeps the new value for the callbacks.
            mCardDetailModel.wished = !mCardDetailModel.wished;
            final boolean wished = mCardDetailModel.wished;

            /**
             * 判断是否是加入行程单
             */
            if (dayId > 0 && wished) {
                PlanMapUtils.addNearByPoint(PlanMapManager.getInstance().getCurrentPlanId(), dayId, cardId, new OnResponseCallBack() {
                    @Override
                    public void back(JSONObject obj) {
                        LogUtils.d("addNearByPoint:" + dayId);
                        // Both events are posted so other screens can refresh this card's wish
                        // state.
                        EventBus.getDefault().post(new WishListUpdate(cardId, wished));
                        EventBus.getDefault().post(new UserWishListUpdate(cardId));
                        MobclickAgentUtil.onEvent("custom_add_point");
                    }
                });
            } else {
                //心愿单的接口
                AppClientManager.addToRequestQueue(AppClientManager.doWishRequest(
                        cardId, wished ? "add" : "remove", new Response.Listener<String>() {
                            @Override
                            public void onResponse(String s) {
                                if (wished) {
                                    MobclickAgentUtil.onEvent("wish_inspiration", "detail");
                                } else {
                                    MobclickAgentUtil.onEvent("unwish_inspiration", "detail");
                                }
                                LogUtils.d("normal_add_card");
                                EventBus.getDefault().post(new WishListUpdate(cardId, wished));
                                EventBus.getDefault().post(new UserWishListUpdate(cardId));
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                // On a failed request the flag is flipped back and the button
                                // redrawn, undoing the optimistic change.
                                mCardDetailModel.wished = !mCardDetailModel.wished;
                                updateFavLayout();
                            }
                        }), "doWishRequest");
            }

            updateFavLayout();
        }
    }

    /**
     * Called through EventBus when a BackToRootActivity event is posted; this screen simply
     * closes.
     */
    public void onEvent(BackToRootActivity event) {
        finish();
    }

    /**
     * Replaces a plain anchor tap with its own handling of the anchor's url. The name field stores
     * the anchor text.
     */
    private class ClickableURLSpan extends ClickableSpan {
        private String mUrl;
        private String name;

        public ClickableURLSpan(String url, String name) {
            mUrl = url;
            this.name = name;
        }

        @Override
        public void onClick(View view) {
            try {
                // 取URL中最后一个等号之后的部分作为真实URL
                if (!StringUtils.isEmpty(mUrl) && mUrl.lastIndexOf("=") > 0) {
                    // For example, "x?to=y" becomes "y". mUrl is overwritten, so later taps start
                    // from the shortened value. A "=" at index 0 leaves the url as it is.
                    mUrl = mUrl.substring(mUrl.lastIndexOf("=") + 1);
                }
                // Any exception from parsing or starting the view intent is caught, so a tap that
                // cannot be handled does nothing.
                Uri uri = Uri.parse(mUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                CardDetailActivity.this.startActivity(intent);
            } catch (Exception e) {
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Only the link color is set. The base updateDrawState is not called, so this span
            // adds no underline.
            ds.setColor(getResources().getColor(R.color.font_link));
        }
    }
}
