/*
 * Shows a travel plan on a map, with a horizontal bottom list of days, hotels and points, a
 * distance strip between neighbouring rows, and a card list for the selected item. Rows come from
 * a map-data request or, when only showing points, from intent extras. fillData and fillCustomDays
 * pass them to fillPlan or fillDestination, which load mBottomAdapter. addMarkers then redraws the
 * map from that adapter's content, and createDistanceView rebuilds the strip. The shared state is
 * displayType (list mode), mapDisplayType (which markers to draw), displayDayIndex (selected day,
 * -1 for none) and the needReloadMap and needResetTopTab flags read by the redraw. Drags,
 * candidate toggles, hotel deletions and nearby additions set mDataChanged, which triggers a
 * reload on restart and a PlanUpdateEvent on back.
 */
package com.bradalor.inspiration.activities.v2.plan;

import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bradalor.inspiration.R;
import com.bradalor.inspiration.adapter.PlanNodeListAdapter;
import com.bradalor.inspiration.adapter.V2.HCardListAdapter;
import com.bradalor.inspiration.api.AppClientManager;
import com.bradalor.inspiration.api.help.GsonHelper;
import com.bradalor.inspiration.api.object.ObjectRequest;
import com.bradalor.inspiration.base.activity.BaseActivity;
import com.bradalor.inspiration.manager.ActivityController;
import com.bradalor.inspiration.manager.PlanMapManager;
import com.bradalor.inspiration.model.V1.Destination;
import com.bradalor.inspiration.model.V1.destination.InspirationCategory;
import com.bradalor.inspiration.model.V2.Hotel;
import com.bradalor.inspiration.model.V2.plan.DestinationCollections;
import com.bradalor.inspiration.model.V2.plan.PlanDay;
import com.bradalor.inspiration.model.V2.plan.PlanMapModel;
import com.bradalor.inspiration.model.V2.plan.PlanPoint;
import com.bradalor.inspiration.model.V2.plan.RecommendPoints;
import com.bradalor.inspiration.model.event.BackToRootActivity;
import com.bradalor.inspiration.model.event.PlanSortEvent;
import com.bradalor.inspiration.model.event.PlanUpdateEvent;
import com.bradalor.inspiration.model.event.UserWishListUpdate;
import com.bradalor.inspiration.ui.PlanMapTopTab;
import com.bradalor.inspiration.utils.LogUtils;
import com.bradalor.inspiration.utils.MapUtils;
import com.bradalor.inspiration.utils.MobclickAgentUtil;
import com.bradalor.inspiration.utils.ToastUtil;
import com.bradalor.inspiration.view.ItemClickSupport;
import com.bradalor.inspiration.view.SimpleDividerItemDecoration;
import com.bradalor.inspiration.view.gridview.helper.ItemTouchHelperAdapter;
import com.bradalor.inspiration.view.gridview.helper.ItemTouchHelperViewHolder;
import com.bradalor.map.model.MarkerWrap;
import com.bradalor.map.model.OnInfoWindowWrapClickListener;
import com.bradalor.map.model.OnMarkerWrapClickListener;
import com.bradalor.map.ui.Map;
import com.bradalor.map.ui.MapFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.PolylineOptions;
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the card list's callback target, so actions on cards come back here as onCandidate,
 * addNearbyToPlan, openCardDetail, showTopCardView and onDeleteHotel.
 */
public class PlanMapActivity extends BaseActivity implements HCardListAdapter.OnLogicCallBack {


  /**
   * Values of displayType: the bottom list shows either plan rows (days, hotels, points) or
   * destination rows.
   */
  private static final int MODEL_PLAN = 1;
  private static final int MODEL_DESTINATION = 2;

  /**
   * Values of mapDisplayType: every plan marker, destination markers, or only the markers of the
   * day at displayDayIndex. Day mode draws nothing unless that index is at least 0.
   */
  private static final int MAP_DISPLAY_ALL = 1;
  private static final int MAP_DISPLAY_DESTINATION = 2;
  private static final int MAP_DISPLAY_DAY = 3;

  @InjectView(R.id.plan_map_distance_list_container)
  public LinearLayout mDistanceContainer;

  @InjectView(R.id.kmView)
  public HorizontalScrollView mDistanceScrollView;

  /**
   * Card list shown above the bottom list for the selected marker or row. In this class its
   * display type is set to 1 for related plan points, 2 whenever justShowPoint holds, 3 for nearby
   * sights, 4 for nearby foods and 5 for a hotel. addNearbyToPlan receives 3 or 4 back.
   */
  public HCardListAdapter mCardAdapter;

  @InjectView(R.id.cardRV)
  public RecyclerView cardRecyclerView;

  @InjectView(R.id.loadingView)
  public View loadingView;

  @InjectView(R.id.itemListView)
  public RecyclerView mBottomRecyclerView;
  /**
   * Its content list is the single source that addMarkers, createDistanceView and onDrop read.
   * currentDisplay is set to 0 when the list holds plan rows and to 1 when it holds destination
   * rows.
   */
  public PlanNodeListAdapter mBottomAdapter;

  @InjectView(R.id.planView)
  public TextView planTabView;

  @InjectView(R.id.destinationView)
  public TextView destinationTabView;

  @InjectView(R.id.leftArrowView)
  public ImageView leftArrowView;

  @InjectView(R.id.rightArrowView)
  public ImageView rightArrowView;

  @InjectView(R.id.sortTipView)
  public View sortTipView;

  @InjectView(R.id.tipLayout)
  public View tipLayout;

  @InjectView(R.id.tipView)
  public View tipView;

  @InjectView(R.id.planLayout)
  public View planLayout;

  @InjectView(R.id.sortLayout)
  public View sortLayout;

  @InjectView(R.id.autoSortView)
  public View autoSortView;

  @InjectView(R.id.destinationLayout)
  public View destinationLayout;

  @InjectView(R.id.checkView)
  public View checkView;

  @InjectView(R.id.topTabLayout)
  public View topTabLayout;

  @InjectView(R.id.customAddView)
  public View customAddView;

  @InjectView(R.id.sceneryView)
  public PlanMapTopTab sceneryView;

  @InjectView(R.id.foodView)
  public PlanMapTopTab foodView;

  /**
   * Maps each drawn list object (PlanPoint, Hotel or PlanDay) to its marker, so that a tap on a
   * bottom-list row can find the marker and move the camera to it. addMarkers empties and refills
   * it on every redraw.
   */
  private HashMap<Object, MarkerWrap> planPointToMarkers = new HashMap<Object, MarkerWrap>();
  /**
   * Markers for recommended nearby sights and foods. onPointSelected checks whether a point is a
   * key here to decide which cards to show.
   */
  private HashMap<Object, MarkerWrap> nearSightsToMarkers = new HashMap<Object, MarkerWrap>();
  private HashMap<Object, MarkerWrap> nearFoodToMarkers = new HashMap<Object, MarkerWrap>();

  private int displayType = MODEL_PLAN;
  private int mapDisplayType = MAP_DISPLAY_ALL;

  private MapFragment mapFragment;
  private List<PlanDay> days;
  /**
   * Set when days or destinations arrive as extras. It then disables dragging, the sort controls,
   * the top tabs and the network load.
   */
  private boolean justShowPoint;

  /**
   * Row the bottom list scrolls to after destinations from extras are shown; it is only read by
   * fillDestinations.
   */
  private int bottomViewScrollToIndex;

  private long destination_id;

  /**
   * When true, the next addMarkers recentres and rezooms the camera on all markers.
   * setBestZoomLevel clears it after doing so.
   */
  private boolean needReloadMap = true;
  /**
   * When true, the next resetTopTabViews deselects both nearby tabs and drops mRecommendPoints.
   * standByCurrentView clears it for exactly one redraw, and resetTopTabViews sets it back to
   * true.
   */
  private boolean needResetTopTab = true;

  private boolean onlyDisplayDestination;

  /**
   * Keyed by destination id, filled only from a map-data response. If it was never filled,
   * showInspirations does nothing.
   */
  public HashMap<Long, DestinationCollections> destinationMap;
  /**
   * One-shot camera target: addMarkers moves the camera here after fitting the bounds and then
   * nulls it.
   */
  private LatLng moveToPosition;

  /**
   * Marks that this screen changed the plan, so back posts a PlanUpdateEvent and onRestart
   * reloads.
   */
  private boolean mDataChanged;
  /**
   * Selected day in the bottom list, -1 when none; getCurrentDisplayDay treats any out-of-range
   * value as no day.
   */
  private int displayDayIndex = -1;
  /**
   * Starts from the saved preference but is also cleared for the rest of this screen when a
   * response holds fewer than 5 points.
   */
  private boolean show_plan_map_sort_tip;

  private RecommendPoints mRecommendPoints;
  /**
   * The same set instance is given to mBottomAdapter in onCreate, so toggles made by
   * addOrRemoveCardId are visible to the adapter without copying.
   */
  private HashSet<Long> cardIds = new HashSet<Long>();

  /**
   * Taken from the map-data response; when true the sort layout stays hidden.
   */
  private boolean mixed;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.plan_map_act);
    // Must come before any use of the view fields below, which stay null until injection.
    ButterKnife.inject(this);
    // Registers the onEvent methods at the end of this class with the default bus.
    EventBus.getDefault().register(this);
    displayType = MODEL_PLAN;
    if (isContainsKey("displayType")) {
      displayType = getIntFromBundle("displayType");
    }

    destination_id = getLongFromBundle("destination_id");
    displayDayIndex = getIntFromBundle("displayDayIndex");
    // Records which plan is current in the shared manager, using the same id that getData and
    // every edit request send.
    PlanMapManager.getInstance().setCurrentPlanId(destination_id);

    // Plan days supplied by the caller: shown as they are, with no load from the server.
    if (isContainsKey("days")) {
      days = extras_.getParcelableArrayList("days");
      justShowPoint = true;
      destinationTabView.setText("城市行程");
    }

    // A destination list also goes into days, as PlanDay rows, and forces destination mode with no
    // tab switching. If both extras are present, this one wins.
    if (isContainsKey("destinations")) {
      days = extras_.getParcelableArrayList("destinations");
      bottomViewScrollToIndex = getIntFromBundle("bottomViewScrollToIndex");
      justShowPoint = true;
      displayType = MODEL_DESTINATION;
      onlyDisplayDestination = true;
    }

    if (isContainsKey("moveToPosition")) {
      moveToPosition = extras_.getParcelable("moveToPosition");
    }

    mapFragment = (MapFragment) getSupportFragmentManager().findFragmentById(R.id.googleMap);

    show_plan_map_sort_tip = getSharedPrefHelper().getBoolean(R.string.show_plan_map_sort_tip, true);
    // Hidden at start; getData shows it only once a response reports at least 5 points.
    sortTipView.setVisibility(View.GONE);

    // Consuming every touch stops the user from scrolling the distance strip directly. It only
    // moves through the bottom list's onScrolled listener further down.
    mDistanceScrollView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return true;
      }
    });

    mCardAdapter = new HCardListAdapter(PlanMapActivity.this);
    mCardAdapter.setDisplayType(justShowPoint ? 2 : 1);
    LinearLayoutManager cardLinearLayoutManager =
        new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
    cardRecyclerView.setLayoutManager(cardLinearLayoutManager);
    cardRecyclerView.addItemDecoration(
        new VerticalDividerItemDecoration.Builder(this)
            .color(Color.TRANSPARENT)
            .sizeResId(R.dimen.divider)
            .build());
    cardRecyclerView.setAdapter(mCardAdapter);

    LinearLayoutManager layoutManager =
        new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
    mBottomRecyclerView.setLayoutManager(layoutManager);

    mBottomAdapter = new PlanNodeListAdapter(PlanMapActivity.this, null);
    mBottomAdapter.cardIds = cardIds;
    // In day mode the adapter's selectedDayIndex must match displayDayIndex; setDisPlayDay and
    // resetDisplayDay keep the two in step from here on.
    if (displayDayIndex > -1) {
      mapDisplayType = MAP_DISPLAY_DAY;
      mBottomAdapter.selectedDayIndex = displayDayIndex;
    }
    if (onlyDisplayDestination) {
      checkView.setVisibility(View.GONE);
    }
    mBottomRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(this, R.drawable.plan_node_item_space));
    mBottomRecyclerView.setAdapter(mBottomAdapter);
    mBottomRecyclerView.setItemAnimator(new DefaultItemAnimator());

    // Enables long-press dragging of bottom rows; a completed drag ends in onDrop.
    ItemTouchHelper.Callback callback = new PlanItemTouchHelperCallback(mBottomAdapter);
    ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(callback);
    mItemTouchHelper.attachToRecyclerView(mBottomRecyclerView);

    initTopTabs();

    boolean showMapTip = getSharedPrefHelper().getBoolean(R.string.showMapTip, true);
    // The map tip shows until the user taps it once; the tap stores false so it stays hidden on
    // later visits.
    tipLayout.setVisibility(showMapTip ? View.VISIBLE : View.GONE);

    if (showMapTip) {
      tipView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          tipLayout.setVisibility(View.GONE);
          getSharedPrefHelper().applyBoolean(R.string.showMapTip, false);
        }
      });
    }
    // When only showing points there is nothing to sort, so the sort control and both tips are
    // hidden even if the preferences would show them.
    if (justShowPoint) {
      autoSortView.setVisibility(View.GONE);
      tipLayout.setVisibility(View.GONE);
      sortTipView.setVisibility(View.GONE);
    }

    mBottomRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
      }

      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Copies the list's horizontal scroll offset onto the distance strip so the strip moves
        // with the rows.
        mDistanceScrollView.setScrollX(mBottomRecyclerView.computeHorizontalScrollOffset());
      }
    });

    ItemClickSupport.addTo(mBottomRecyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
      @Override
      public void onItemClicked(RecyclerView recyclerView, int position, View v) {
        Object object = mBottomAdapter.getItem(position);
        onFooterViewItemTouched(object);
      }
    });

    // Tapping auto sort turns the sort tip off for good, then asks for confirmation. On confirm it
    // shows a one-time explanation dialog if that preference is still set, and calls
    // autoSortPoints at once without waiting for that dialog to close.
    autoSortView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        sortTipView.setVisibility(View.GONE);
        if (show_plan_map_sort_tip) {
          show_plan_map_sort_tip = false;
          getSharedPrefHelper().applyBoolean(R.string.show_plan_map_sort_tip, show_plan_map_sort_tip);
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(PlanMapActivity.this)
            .title("提示")
            .content("按最短距离优化路线，这将重置行程")
            .negativeText("取消")
            .positiveText("优化");
        builder.callback(new MaterialDialog.ButtonCallback() {
          @Override
          public void onPositive(MaterialDialog dialog) {
            super.onPositive(dialog);
            if (getSharedPrefHelper().getBoolean(R.string.show_plan_map_dialog_tip, true)) {

              MaterialDialog.Builder innerBuilder = new MaterialDialog.Builder(PlanMapActivity.this)
                  .canceledOnTouchOutside(false)
                  .backgroundColorRes(R.color.tip_dialog_bg)
                  .customView(R.layout.plan_map_dialog_tip, true);
              final MaterialDialog innerDialog = innerBuilder.build();
              View view = innerDialog.getCustomView();
              if (view != null) {
                view.findViewById(R.id.favButton).setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                    innerDialog.dismiss();
                  }
                });
                view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                    innerDialog.dismiss();
                  }
                });
              }

              innerDialog.show();
              getSharedPrefHelper().applyBoolean(R.string.show_plan_map_dialog_tip, false);
            }

            autoSortPoints();
          }
        });
        MaterialDialog dialog = builder.build();
        dialog.show();
      }
    });
    // Plan tab: clears the selected day, switches to plan rows with every marker, and refits the
    // camera.
    planLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        resetDisplayDay();
        needReloadMap = true;
        displayType = MODEL_PLAN;
        mapDisplayType = MAP_DISPLAY_ALL;
        checkArrowPosition();
        fillPlan(days, true);
        MobclickAgentUtil.onEvent("click_map_tab", "plan");
      }
    });
    // Destination tab: acts only when not already in destination mode, so repeated taps do not
    // reload. It hides the cards and rebuilds rows from the current days.
    destinationLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (displayType != MODEL_DESTINATION) {
          cardRecyclerView.setVisibility(View.GONE);
          needReloadMap = true;
          displayType = MODEL_DESTINATION;
          checkArrowPosition();
          fillDestination(days);
          MobclickAgentUtil.onEvent("click_map_tab", "destination");
        }
      }
    });
    // Sets the arrows to match the starting displayType, which the destinations extra may have
    // changed.
    checkArrowPosition();
    mapFragment.getMap().setZoomControlsEnabled(false);
    mapFragment.getMap().setUseDefaultLocationFirst(false);
    // Info windows are enabled only in the destinations-only view, where tapping a window opens
    // the destination.
    mapFragment.getMap().setNeedShowInforWindow(onlyDisplayDestination);
    // Default marker handling: hides the info window and forwards the marker's tag to
    // onMapMarkerClick. Returning false does not consume the click.
    mapFragment.getMap().setOnMarkerClickListener(new OnMarkerWrapClickListener() {
      @Override
      public boolean onMarkerClick(Marker marker) {
        LogUtils.d("onMarkerClick");
        marker.hideInfoWindow();
        MarkerWrap mw = mapFragment.getMap().getMarkerWrap(marker);
        if (mw != null) {
          onMapMarkerClick(mw.getTag());
        }
        return false;
      }

      @Override
      public void onMarkerWrapClick(MarkerWrap mw) {
        LogUtils.d("onMarkerWrapClick");
        if (mw != null && mw.getPosition() != null) {
          mapFragment.getMap().moveCameraPosition(mw.getPosition());
          onMapMarkerClick(mw.getTag());
        }
      }
    });

    // In the destinations-only view the listener set just above is replaced. Marker taps then only
    // centre the marker and open its info window, and a tap on the window opens the detail screen
    // of a PlanDay's destination.
    if (onlyDisplayDestination) {
      mapFragment.getMap().setOnMarkerClickListener(new OnMarkerWrapClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
          return false;
        }

        @Override
        public void onMarkerWrapClick(MarkerWrap mw) {
          if (mw != null && mw.getPosition() != null) {
            mapFragment.getMap().moveCameraPosition(mw.getPosition());
            mapFragment.getMap().showInfoWindow(mw);
          }
        }
      });

      mapFragment.getMap().setOnInfoWindowClickListener(new OnInfoWindowWrapClickListener() {
        @Override
        public void onInfoWindowClick(Marker marker) {
          onWebInfoWindowClicked(mapFragment.getMap().getMarkerWrap(marker));
        }

        @Override
        public void onWebInfoWindowClicked(MarkerWrap mw) {
          if (mw != null && mw.isInfoWindowClickable()) {
            Object object = mw.getTag();
            if (object != null && object instanceof PlanDay) {
              PlanDay day = (PlanDay) object;
              ActivityController.openHomeDestinationDetailActivity(PlanMapActivity.this, day.destination.id);
            }
          }
        }
      });
    }

    // Inside onCreate, the first data load starts only from this map-loaded callback, so the map
    // exists before any marker is added.
    if (!mapFragment.getMap().isMapNative()) {
      mapFragment.getMap().setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
        @Override
        public void onMapLoaded() {
          // The load is posted through handler_ instead of running inside the map callback.
          handler_.post(new Runnable() {

            @Override
            public void run() {
              LogUtils.d("Google Map Load Success!!!");
              // Extras-based screens draw what they were given; otherwise the plan is fetched from
              // the server.
              if (justShowPoint) {
                if (onlyDisplayDestination) {
                  fillDestinations(days);
                } else {
                  fillCustomDays(days);
                }
              } else {
                getData();
              }
            }
          });
        }
      });
    }
  }

  @Override
  protected void onRestart() {
    super.onRestart();
    if (mDataChanged) {
      needReloadMap = true;
      needResetTopTab = true;
      getData();
    }
  }

  /**
   * The left arrow marks the plan tab and the right arrow marks the destination tab.
   */
  private void checkArrowPosition() {
    if (displayType == MODEL_PLAN) {
      leftArrowView.setVisibility(View.VISIBLE);
      rightArrowView.setVisibility(View.GONE);
    } else {

      leftArrowView.setVisibility(View.GONE);
      rightArrowView.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Configures the two nearby tabs and the custom-add button. Selecting a tab requests
   * recommendations for the displayed day's point ids, with kind 0 for sights and 1 for foods.
   * Deselecting removes the markers of whichever tab is no longer selected.
   */
  private void initTopTabs() {
    sceneryView.configItem("附近景点", R.drawable.icon_option_selected, R.drawable.icon_option_normal);
    foodView.configItem("附近美食", R.drawable.icon_option_selected, R.drawable.icon_option_normal);
    topTabLayout.setVisibility(View.GONE);
    sceneryView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        sceneryView.toggle();
        if (sceneryView.isSelected()) {
          getRecommendPoints(getDisplayDayPlanPointsIds(), 0);
        } else {
          removeNearByPoint();
        }
      }
    });

    foodView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        foodView.toggle();
        if (foodView.isSelected()) {
          getRecommendPoints(getDisplayDayPlanPointsIds(), 1);
        } else {
          removeNearByPoint();
        }
      }
    });

    // Adds to the displayed day. With one distinct destination its inspirations open directly.
    // With several, a popup menu lists them with item ids offset by 100, so tapping the third
    // entry (id 102) picks destinations.get(2).
    customAddView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        final List<Destination> destinations = getDestinationsOfOneDay();
        if (destinations != null && !destinations.isEmpty()) {
          final PlanDay day = getCurrentDisplayDay();
          if (day != null) {
            if (destinations.size() == 1) {
              Destination destination = destinations.get(0);
              showInspirations(destination, day.id);
            } else {
              PopupMenu popupMenu = new PopupMenu(PlanMapActivity.this, v);
              final int count = destinations.size();
              for (int i = 0; i < count; i++) {
                final Destination destination = destinations.get(i);
                popupMenu.getMenu().add(10, i + 100, 10, String.format("添加%s行程", destination.name));
              }
              popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                  int index = item.getItemId() - 100;
                  Destination destination = destinations.get(index);
                  showInspirations(destination, day.id);
                  return false;
                }
              });
              popupMenu.show();
            }
          }
        }
      }
    });
  }

  /**
   * Opens the category screen when the destination has sub-destinations or more than one
   * collection. Exactly one collection opens that card list, and none shows a notice. A missing
   * destination, map or map entry does nothing.
   */
  private void showInspirations(Destination destination, long dayId) {
    if (destination != null && destinationMap != null) {
      DestinationCollections destinationCollections = destinationMap.get(destination.id);
      if (destinationCollections != null) {
        MobclickAgentUtil.onEvent("custom_add_point");
        if (destinationCollections.sub_destinations.length > 0 || destinationCollections.collections.size() > 1) {
          String title = destination.name;
          ActivityController.openAliasModelCardCategoryActivity(PlanMapActivity.this, destination.id,
              dayId, title);
        } else if (destinationCollections.collections.size() == 1) {
          InspirationCategory inspirationCategory = destinationCollections.collections.get(0);
          ActivityController.openCardListActivity(PlanMapActivity.this, inspirationCategory, dayId);
        } else {
          showSimpleDialog("该目的地没有更多行程建议", null, "知道了");
        }
      }
    }
  }

  /**
   * Collects the destinations of the displayed day's points. The HashSet merges duplicates by
   * Destination's equals and hashCode and does not keep point order. With no displayed day the
   * list is empty.
   */
  private List<Destination> getDestinationsOfOneDay() {
    final PlanDay planDay = getCurrentDisplayDay();
    List<Destination> list = new ArrayList<Destination>();
    if (planDay != null) {
      List<PlanPoint> points = planDay.points;
      HashSet<Destination> hashSet = new HashSet<Destination>();
      for (PlanPoint item : points) {
        hashSet.add(item.inspiration_activity.destination);
      }
      list.addAll(hashSet);
    }
    return list;
  }

  /**
   * Joins the displayed day's point ids with commas, so points with ids 5 and 9 give "5,9". With
   * no displayed day it returns an empty string.
   */
  private String getDisplayDayPlanPointsIds() {
    PlanDay planDay = getCurrentDisplayDay();
    String s = "";
    if (planDay == null) {
      return s;
    }
    List<PlanPoint> points = planDay.points;
    List<Long> ids = new ArrayList<Long>();
    for (PlanPoint item : points) {
      ids.add(item.id);
    }
    s = TextUtils.join(",", ids);
    return s;
  }

  /**
   * Null when no day is selected (-1), when days is null, or when the index is past the end.
   */
  private PlanDay getCurrentDisplayDay() {
    return (displayDayIndex >= 0 && days != null && displayDayIndex < days.size()) ? days.get(displayDayIndex) : null;
  }

  private PlanDay getPlanDay(int index) {
    return (index >= 0 && days != null && index < days.size()) ? days.get(index) : null;
  }

  /**
   * Shows the nearby tabs only in single-day mode. Unless standByCurrentView asked to keep them,
   * both tabs are deselected and cached recommendations dropped. The flag is then re-armed so the
   * keep lasts for one redraw.
   */
  private void resetTopTabViews() {
    topTabLayout.setVisibility(isSingleDayMode() ? View.VISIBLE : View.GONE);
    if (needResetTopTab) {
      sceneryView.setSelected(false);
      foodView.setSelected(false);
      mRecommendPoints = null;
    }
    needResetTopTab = true;
  }

  @Override
  public void onBackPressed() {
    // Tells other screens showing this plan to refresh, but only if something was edited here.
    if (mDataChanged) {
      EventBus.getDefault().post(new PlanUpdateEvent(destination_id));
    }
    super.onBackPressed();
  }

  /**
   * Fetches the plan's map data. The response may enable the sort tip and always goes through
   * fillData. A failure only shows a network error toast and keeps the current rows. The queue tag
   * carries the plan id.
   */
  private void getData() {
    ObjectRequest<PlanMapModel> request =
        AppClientManager.getBigMapData(destination_id, new Response.Listener<PlanMapModel>() {

          @Override
          public void onResponse(PlanMapModel response) {
            if (show_plan_map_sort_tip) {
              // Once a response has fewer than 5 points the flag stays false for this screen,
              // though the stored preference is unchanged.
              show_plan_map_sort_tip = response.getTotalPointCount() >= 5;
              sortTipView.setVisibility(show_plan_map_sort_tip ? View.VISIBLE : View.GONE);
            }
            fillData(response);
          }
        }, new ObjectRequest.ObjectErrorListener<PlanMapModel>() {

          @Override
          public void onRequestError(VolleyError error, boolean cacheDelivered) {
            ToastUtil.show(R.string.network_error);
          }
        });
    AppClientManager.addToRequestQueue(request, "getBigMapData:" + destination_id);
  }

  /**
   * Fetches recommendations near the given point ids. index 0 checks sights and 1 checks foods for
   * the empty-result toast. The whole response is cached, and the map is redrawn with the tab
   * selection kept and the camera refit.
   */
  private void getRecommendPoints(String ids, final int index) {
    ObjectRequest<RecommendPoints> request =
        AppClientManager.getRecommendPoints(ids, new Response.Listener<RecommendPoints>() {

          @Override
          public void onResponse(RecommendPoints response) {
            mRecommendPoints = response;
            if (index == 0 && (mRecommendPoints.sights == null || mRecommendPoints.sights.isEmpty())) {
              ToastUtil.show("没找到附近旅行地");
            }
            if (index == 1 && (mRecommendPoints.foods == null || mRecommendPoints.foods.isEmpty())) {
              ToastUtil.show("没找到附近美食");
            }
            standByCurrentView();
            addMarkers();
          }
        }, new ObjectRequest.ObjectErrorListener<RecommendPoints>() {

          @Override
          public void onRequestError(VolleyError error, boolean cacheDelivered) {
            ToastUtil.show(R.string.network_error);
          }
        });
    AppClientManager.addToRequestQueue(request, "getRecommendPoints" + displayDayIndex);
  }

  /**
   * Clears the day selection and arms a full camera refit before asking the server to reorder by
   * distance. The reply's data field replaces the plan. A reply whose data cannot be read is
   * ignored. mDataChanged is set as soon as the request is sent, not when it succeeds.
   */
  private void autoSortPoints() {
    resetDisplayDay();
    mapDisplayType = MAP_DISPLAY_ALL;
    needReloadMap = true;
    PlanMapUtils.autoSortPoints(destination_id, new OnResponseCallBack() {

      @Override
      public void back(JSONObject jsonObject) {
        try {
          PlanMapModel data = GsonHelper.jsonToType(jsonObject.getString("data"), PlanMapModel.class);
          fillData(data);
          ToastUtil.show("行程已重置");
          MobclickAgentUtil.onEvent("plan_sort", "map");
        } catch (JSONException e) {
        }
      }
    });
    mDataChanged = true;
  }

  /**
   * Marker taps select points or hotels only in all-plan or single-day mode. In destination mode
   * they have no effect here.
   */
  private void onMapMarkerClick(Object tag) {
    if (mapDisplayType == MAP_DISPLAY_ALL || mapDisplayType == MAP_DISPLAY_DAY) {
      if (tag instanceof PlanPoint) {
        PlanPoint point = (PlanPoint) tag;
        onPointSelected(point);
      } else if (tag instanceof Hotel) {
        Hotel hotel = (Hotel) tag;
        onHotelSelected(hotel);
      }
    }
  }

  /**
   * Handles a tap on a bottom row. It first centres the row's marker if one exists, then acts by
   * row type in plan mode. A point or hotel from another day than the one shown switches back to
   * all markers and centres on it. A day row toggles single-day mode, so tapping the selected day
   * again returns to the whole plan. Destination mode does nothing beyond centring.
   */
  private void onFooterViewItemTouched(Object object) {
    MarkerWrap mw = planPointToMarkers.get(object);
    if (mw != null && mw.getPosition() != null) {
      mapFragment.getMap().moveCameraPosition(mw.getPosition());
      if (onlyDisplayDestination) {
        mapFragment.getMap().showInfoWindow(mw);
      }
    }

    if (displayType == MODEL_PLAN) {
      if (object instanceof PlanPoint) {
        PlanPoint point = (PlanPoint) object;
        onPointSelected(point);
        if (mapDisplayType != MAP_DISPLAY_ALL && point.dayIndex != displayDayIndex) {
          resetDisplayDay();
          mapDisplayType = MAP_DISPLAY_ALL;
          moveToPosition = new LatLng(point.poi.lat, point.poi.lng);
          addMarkers();
        }
        mBottomAdapter.notifyDataSetChanged();
      } else if (object instanceof PlanDay) {
        final PlanDay day = (PlanDay) object;
        cardRecyclerView.setVisibility(View.GONE);
        if (mapDisplayType == MAP_DISPLAY_DAY && displayDayIndex == day.index) {
          resetDisplayDay();
          displayType = MODEL_PLAN;
          mapDisplayType = MAP_DISPLAY_ALL;
          needReloadMap = true;
          fillPlan(days, true);
        } else {
          needReloadMap = true;
          mapDisplayType = MAP_DISPLAY_DAY;
          setDisPlayDay(day.index);
          mBottomAdapter.notifyDataSetChanged();
          addMarkers();
        }
      } else if (object instanceof Hotel) {
        Hotel hotel = (Hotel) object;
        onHotelSelected(hotel);
        if (mapDisplayType != MAP_DISPLAY_ALL && hotel.dayIndex != displayDayIndex) {
          resetDisplayDay();
          mapDisplayType = MAP_DISPLAY_ALL;
          moveToPosition = hotel.location();
          addMarkers();
        }
        mBottomAdapter.notifyDataSetChanged();
      }
    } else if (displayType == MODEL_DESTINATION) {

    }
  }

  /**
   * Keeps the adapter's highlighted day equal to displayDayIndex; the adapter may still be null
   * during early setup.
   */
  public void setDisPlayDay(int index) {
    displayDayIndex = index;
    if (mBottomAdapter != null) {
      mBottomAdapter.selectedDayIndex = displayDayIndex;
    }
  }

  /**
   * Sets the no-day value -1 in both places, which makes isSingleDayMode false.
   */
  private void resetDisplayDay() {
    displayDayIndex = -1;
    if (mBottomAdapter != null) {
      mBottomAdapter.selectedDayIndex = displayDayIndex;
    }
  }

  /**
   * Clears the point's new-point mark in the bottom list, then fills the card list. A point from
   * the nearby-food or nearby-sight markers gets its neighbours from the cached recommendations.
   * Any other point gets its related points from the plan days. The cards scroll back to the first
   * item.
   */
  private void onPointSelected(PlanPoint item) {
    if (item != null) {
      if (item.inspiration_activity != null) {
        mBottomAdapter.removeNewPointId(item.inspiration_activity.id);
      }

      List<Object> points;
      // This reads mRecommendPoints, which is only set when a nearby-marker map can be non-empty,
      // since those maps are filled only from it.
      if (nearFoodToMarkers.containsKey(item)) {
        points = PlanMapUtils.getNearbyRelatedPoints(item, mRecommendPoints.foods);
        mCardAdapter.setDisplayType(!justShowPoint ? 4 : 2);
      } else if (nearSightsToMarkers.containsKey(item)) {
        points = PlanMapUtils.getNearbyRelatedPoints(item, mRecommendPoints.sights);
        mCardAdapter.setDisplayType(!justShowPoint ? 3 : 2);
      } else {
        points = PlanMapUtils.getRelatedPoints(item, days);
        mCardAdapter.setDisplayType(!justShowPoint ? 1 : 2);
      }
      mCardAdapter.setPoints(points);
      cardRecyclerView.scrollToPosition(0);
      cardRecyclerView.setVisibility(View.VISIBLE);
    }
  }

  /**
   * A hotel gets a single card of its own.
   */
  private void onHotelSelected(Hotel item) {
    if (item != null) {
      List<Object> points = new ArrayList<Object>();
      points.add(item);
      mCardAdapter.setDisplayType(5);
      mCardAdapter.setPoints(points);
      cardRecyclerView.scrollToPosition(0);
      cardRecyclerView.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Replaces mixed, days and destinationMap from the response and redraws. A null response leaves
   * everything as it was.
   */
  private void fillData(PlanMapModel response) {
    if (response != null) {
      mixed = response.mixed;
      days = response.days;
      destinationMap = response.destinations;
      fillCustomDays(days);
    }
  }

  /**
   * Chooses the row builder by displayType, then hides the cards and the loading view.
   */
  private void fillCustomDays(List<PlanDay> days) {
    if (displayType == MODEL_PLAN) {
      fillPlan(days, true);
    } else {
      fillDestination(days);
    }
    cardRecyclerView.setVisibility(View.GONE);
    loadingView.setVisibility(View.GONE);
  }

  /**
   * Shows a destination list passed in directly, without deriving it from plan days, and scrolls
   * the list to the requested starting row.
   */
  private void fillDestinations(List days) {
    mBottomAdapter.currentDisplay = 1;
    mBottomAdapter.setContentData(days);
    mapDisplayType = MAP_DISPLAY_DESTINATION;
    addMarkers();
    createDistanceView();
    cardRecyclerView.setVisibility(View.GONE);
    mBottomRecyclerView.scrollToPosition(bottomViewScrollToIndex);
    loadingView.setVisibility(View.GONE);
  }

  /**
   * Flattens days into rows in the order day header, its hotels, then its points. Along the way it
   * stamps each day's index and title, each hotel's day id and index, and each point's day index
   * and a plan-wide position. With autoScroll it scrolls the list to the selected day's header.
   * Markers and distances are then rebuilt.
   */
  private void fillPlan(List<PlanDay> days, boolean autoScroll) {
    if (days != null) {
      List<Object> data = new ArrayList<Object>();
      int position = -1;
      int totalCount = 0;
      int pointIndex = 0;
      final int count = days.size();
      for (int i = 0; i < count; i++) {
        final PlanDay day = days.get(i);
        data.add(day);
        if (day.hasHotels()) {
          for (Hotel hotel : day.hotels) {
            hotel.dayId = day.id;
            hotel.dayIndex = i;
            data.add(hotel);
          }
        }
        if (displayDayIndex == i && autoScroll) {
          // totalCount adds one row per day header, hotel and point of the days before. With no
          // hotels, day 0 holding 2 points puts day 1's header at position 3.
          position = totalCount;
        }
        day.index = i;
        List<PlanPoint> points = day.points;
        final int pCount = points.size();
        for (int j = 0; j < pCount; j++) {
          PlanPoint point = points.get(j);
          // pointIndex counts points only and never restarts per day. If the first day has 3
          // points, the second day's first point gets position 3, and single-day mode labels its
          // marker 4.
          point.position = (long) pointIndex;
          point.dayIndex = i;
          data.add(point);
          pointIndex++;
          totalCount++;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("DAY").append(i + 1);
        day.title = sb.toString();
        // Adds the day header plus any hotels. It comes after the point loop, but the sum is the
        // same as counting them in row order.
        totalCount += day.hasHotels() ? day.hotels.size() + 1 : 1;
      }
      mBottomAdapter.currentDisplay = 0;
      mBottomAdapter.setContentData(data);
      if (position >= 0) {
        mBottomRecyclerView.scrollToPosition(position);
      }
      addMarkers();
      createDistanceView();
      cardRecyclerView.setVisibility(View.GONE);
    }
  }

  /**
   * Derives destination rows from the plan days and draws destination markers with their
   * distances.
   */
  private void fillDestination(List<PlanDay> days) {
    if (days != null) {
      mBottomAdapter.currentDisplay = 1;
      mBottomAdapter.setContentData(PlanMapUtils.getDestinationsFromDay(days));
      mapDisplayType = MAP_DISPLAY_DESTINATION;
      addMarkers();
      createDistanceView();
    }
  }

  /**
   * Writes the distance between each pair of neighbouring rows, so n rows give n-1 labels and rows
   * [day, A, B] give day to A and A to B. A label stays empty when either row has no location,
   * such as a day whose destination has none. Because the container is emptied first, every label
   * view is created anew.
   */
  private void createDistanceView() {
    List<Object> list = mBottomAdapter.getContentData();
    mDistanceContainer.removeAllViews();
    if (list != null && list.size() != 0) {
      int padding = getResources().getDimensionPixelSize(R.dimen.default_big_big_padding);
      int count = list.size();
      for (int i = 0; i < count - 1; i++) {
        Object current = list.get(i);
        Object next = list.get(i + 1);
        LatLng currentLatLng = getObjectLatLng(current);
        LatLng nextLatLng = getObjectLatLng(next);
        View distanceView = mDistanceContainer.getChildAt(i);
        if (distanceView == null) {
          distanceView = PlanMapUtils.createDistanceView(this, padding, i);
          mDistanceContainer.addView(distanceView);
        }
        TextView textView = (TextView) distanceView.findViewById(R.id.distanceView);
        if (currentLatLng != null && nextLatLng != null) {
          textView.setText(PlanMapUtils.get2PlanPointDistance(this, currentLatLng, nextLatLng));
        } else {
          textView.setText(null);
        }
      }
      mDistanceScrollView.setScrollX(mBottomRecyclerView.computeHorizontalScrollOffset());
    }
  }

  /**
   * Points use their poi and hotels their own coordinates. Days use their destination only when it
   * has a location, and anything else gives null.
   */
  private LatLng getObjectLatLng(Object object) {
    LatLng latLng = null;
    if (object instanceof PlanPoint) {
      latLng = new LatLng(((PlanPoint) object).poi.lat, ((PlanPoint) object).poi.lng);
    } else if (object instanceof PlanDay) {
      if (((PlanDay) object).destination != null && ((PlanDay) object).destination.hasLocation()) {
        latLng = new LatLng(((PlanDay) object).destination.lat, ((PlanDay) object).destination.lng);
      }
    } else if (object instanceof Hotel) {
      latLng = new LatLng(((Hotel) object).lat, ((Hotel) object).lng);
    }
    return latLng;
  }

  /**
   * Removes markers only for the tab that is now deselected. The marker maps keep their entries
   * until the next addMarkers clears them.
   */
  private void removeNearByPoint() {
    if (!sceneryView.isSelected()) {
      for (MarkerWrap value : nearSightsToMarkers.values()) {
        mapFragment.getMap().removeMarker(value);
      }
    }
    if (!foodView.isSelected()) {
      for (MarkerWrap value : nearFoodToMarkers.values()) {
        mapFragment.getMap().removeMarker(value);
      }
    }
  }

  /**
   * Arms a camera refit and keeps the current nearby tab selection for the next redraw.
   */
  private void standByCurrentView() {
    needReloadMap = true;
    needResetTopTab = false;
  }

  /**
   * Clears the map and all marker maps, then redraws from the adapter's rows according to
   * mapDisplayType. Each marker's position goes into a bounds builder, and markersCount tracks the
   * drawn plan markers. Nearby markers are added in single-day mode, polylines are drawn except in
   * the destinations-only view, and the camera is fitted.
   */
  private void addMarkers() {
    resetTopTabViews();
    checkNeedDisplaySortLayout();
    Map map = mapFragment.getMap();
    map.clear();
    List<Object> list = mBottomAdapter.getContentData();

    planPointToMarkers.clear();
    nearFoodToMarkers.clear();
    nearSightsToMarkers.clear();

    LatLngBounds.Builder builder = LatLngBounds.builder();
    int markersCount = 0;
    List<PolylineOptions> lines = new ArrayList<PolylineOptions>();
    if (mapDisplayType == MAP_DISPLAY_ALL) {
      PolylineOptions polylineOptions = null;
      int index = 0;
      final int count = list.size();
      for (int i = 0; i < count; i++) {
        Object object = list.get(i);
        // Each day header starts a new polyline, so only points of the same day are joined. Hotels
        // pass a null polyline and are not part of any route.
        if (object instanceof PlanDay) {
          polylineOptions = PlanMapUtils.getPolylineOptions(this);
          lines.add(polylineOptions);
        } else if (object instanceof PlanPoint) {
          PlanPoint point = (PlanPoint) object;
          LatLng latlng = point.poi.location();
          // Labels run from 1 across the whole plan, following row order. icon_type 0 picks the
          // food-style marker.
          index++;
          String iconMarker;
          if (point.inspiration_activity.icon_type == 0) {
            iconMarker = MapUtils.getFoodWebMarker(String.valueOf(index));
          } else {
            iconMarker = MapUtils.getWebMarker(String.valueOf(index));
          }
          MarkerWrap mw = PlanMapUtils.getMarkerWrap(map, builder, polylineOptions, latlng, "", "", iconMarker);
          if (mw != null) {
            mw.setInfoWindowClickable(true);
            mw.setTag(point);
            planPointToMarkers.put(point, mw);
          }
          markersCount++;
        } else if (object instanceof Hotel) {
          Hotel hotel = (Hotel) object;
          LatLng latlng = hotel.location();
          String iconMarker = MapUtils.getHotelIcon();
          MarkerWrap mw = PlanMapUtils.getMarkerWrap(map, builder, null, latlng, "", "", iconMarker);
          if (mw != null) {
            mw.setInfoWindowClickable(true);
            mw.setTag(hotel);
            planPointToMarkers.put(hotel, mw);
          }
          markersCount++;
        }
      }
    } else if (mapDisplayType == MAP_DISPLAY_DAY && displayDayIndex >= 0) {
      // In day mode hotels are drawn first without a route, and only points add to markersCount.
      // Point labels use the plan-wide position plus 1 so they match the numbers in all-plan mode.
      PolylineOptions polylineOptions = PlanMapUtils.getPolylineOptions(this);
      lines.add(polylineOptions);
      try {
        PlanDay selectPlanDay = getCurrentDisplayDay();
        if (selectPlanDay != null) {
          if (selectPlanDay.hasHotels()) {
            for (Hotel hotel : selectPlanDay.hotels) {
              LatLng latlng = hotel.location();
              String iconMarker = MapUtils.getHotelIcon();
              MarkerWrap mw = PlanMapUtils.getMarkerWrap(map, builder, null, latlng, "", "", iconMarker);
              if (mw != null) {
                mw.setInfoWindowClickable(true);
                mw.setTag(hotel);
                planPointToMarkers.put(hotel, mw);
              }
            }
          }
          List<PlanPoint> points = selectPlanDay.points;
          if (points != null) {
            for (PlanPoint point : points) {
              LatLng latlng = point.poi.location();
              MarkerWrap mw = PlanMapUtils.getMarkerWrap(map, builder, polylineOptions, latlng, "", "", (point.inspiration_activity.icon_type == 0 ? MapUtils.getFoodWebMarker
                  (String.valueOf(point.position + 1)) : MapUtils.getWebMarker(String.valueOf(point.position + 1))));
              if (mw != null) {
                mw.setInfoWindowClickable(true);
                mw.setTag(point);
                planPointToMarkers.put(point, mw);
              }
              markersCount++;
            }
          }
        }
      } catch (Exception e) {

      }
    } else if (mapDisplayType == MAP_DISPLAY_DESTINATION) {
      int index = 0;
      PolylineOptions polylineOptions = PlanMapUtils.getPolylineOptions(this);
      lines.add(polylineOptions);
      final int count = list.size();
      for (int i = 0; i < count; i++) {
        // Destination mode expects every row to be a PlanDay. Rows without a location are skipped
        // and do not take a number.
        PlanDay destination = (PlanDay) list.get(i);
        LatLng latlng = destination.destination.location();
        if (latlng != null) {
          index++;
          MarkerWrap mw =
              PlanMapUtils.getMarkerWrap(map, builder, polylineOptions, latlng, onlyDisplayDestination ?
                      destination.destination.name : "", "",
                  MapUtils.getWebMarker(String.valueOf(index)));
          if (mw != null) {
            mw.setInfoWindowClickable(true);
            mw.setTag(destination);
            planPointToMarkers.put(destination, mw);
            // Opens the info window of the destination at the requested starting position, matched
            // by exact LatLng equality.
            if (onlyDisplayDestination && moveToPosition != null && latlng.equals(moveToPosition)) {
              mapFragment.getMap().showInfoWindow(mw);
            }
          }
          markersCount++;
        }
      }
    }
    // Recommended markers only appear in single-day mode for the selected tabs. They join no route
    // and do not count toward markersCount, but they do widen the camera bounds.
    if (isSingleDayMode() && mRecommendPoints != null) {
      if (sceneryView.isSelected() && mRecommendPoints.sights != null) {
        for (PlanPoint point : mRecommendPoints.sights) {
          LatLng latlng = point.poi.location();
          MarkerWrap mw = PlanMapUtils.getMarkerWrap(map, builder, null, latlng, "", "", MapUtils
              .getMapMarkerWebScenery());
          if (mw != null) {
            mw.setInfoWindowClickable(true);
            mw.setTag(point);
            nearSightsToMarkers.put(point, mw);
          }
        }
      }
      if (foodView.isSelected() && mRecommendPoints.foods != null) {
        for (PlanPoint point : mRecommendPoints.foods) {
          LatLng latlng = point.poi.location();
          MarkerWrap mw = PlanMapUtils.getMarkerWrap(map, builder, null, latlng, "", "", MapUtils
              .getMapMarkerWebFood());
          if (mw != null) {
            mw.setInfoWindowClickable(true);
            mw.setTag(point);
            nearFoodToMarkers.put(point, mw);
          }
        }
      }
    }
    try {
      if (!onlyDisplayDestination) {
        for (PolylineOptions item : lines) {
          mapFragment.getMap().addPolyline(item);
        }
      }
      // LatLngBounds.Builder.build throws when no position was added. With no markers the catch
      // below skips the camera move, and needReloadMap stays true for the next redraw.
      setBestZoomLevel(builder.build(), markersCount);

      if (moveToPosition != null) {
        mapFragment.getMap().moveCameraPosition(moveToPosition);
        moveToPosition = null;
      }

    } catch (Exception e) {

    }
  }

  private void checkNeedDisplaySortLayout() {
    // Sorting is offered only for a plan loaded from the server that is not mixed and not narrowed
    // to one day.
    sortLayout.setVisibility((!mixed && !justShowPoint && !isSingleDayMode()) ? View.VISIBLE : View.GONE);
  }

  private boolean isSingleDayMode() {
    // True only for a server-loaded plan with a valid selected day while the map is in day mode.
    return !justShowPoint && displayDayIndex >= 0 && mapDisplayType == MAP_DISPLAY_DAY;
  }

  /**
   * Fits the camera only when a refit is armed. The usable height is the screen minus two action
   * bar heights and one list item height. A single marker gets zoom 12, because the bounds of one
   * point have no size to fit.
   */
  private void setBestZoomLevel(LatLngBounds bounds, int markersCount) {
    if (bounds != null && needReloadMap) {
      int width = getResources().getDisplayMetrics().widthPixels;
      int height = getResources().getDisplayMetrics().heightPixels - getActionBarSize() * 2 - getResources()
          .getDimensionPixelSize(R.dimen.plan_item_default_size);
      float zoomLevelInSizeFromLatLngBounds = MapUtils.getZoomLevelInSizeFromLatLngBounds(width, height, bounds);
      mapFragment.getMap().moveCameraPosition(bounds.getCenter());
      mapFragment.getMap().setCameraZoomLevel(markersCount == 1 ? 12 : zoomLevelInSizeFromLatLngBounds);
      needReloadMap = false;
    }
  }

  @Override
  public void onCandidate(PlanPoint point, int position) {
    addOrRemovePoint(point);
    MobclickAgentUtil.onEvent("set_plan_point_candidate", "map");
  }

  /**
   * Adds a recommended point to the selected day. displayDayIndex must be a valid day index,
   * because days.get is called without a check. On the server reply it drops the point from the
   * matching recommendation list (3 sights, 4 foods), toggles its card id, and reloads with the
   * tab selection kept.
   */
  @Override
  public void addNearbyToPlan(final PlanPoint point, int position, final int displayType) {
    mDataChanged = true;
    PlanDay planDay = days.get(displayDayIndex);
    PlanMapUtils.addNearByPoint(destination_id, planDay.id, point.inspiration_activity.id, new
        OnResponseCallBack() {

          @Override
          public void back(JSONObject jsonObject) {
            LogUtils.d("addNearbyToPlan");
            switch (displayType) {
              case 3:
                if (mRecommendPoints != null && mRecommendPoints.sights != null) {
                  mRecommendPoints.sights.remove(point);
                }
                MobclickAgentUtil.onEvent("add_nearby_point_in_map");
                break;
              case 4:
                if (mRecommendPoints != null && mRecommendPoints.foods != null) {
                  mRecommendPoints.foods.remove(point);
                }
                MobclickAgentUtil.onEvent("add_nearby_food_point_in_map");
                break;
            }
            addOrRemoveCardId(point.inspiration_activity.id);
            standByCurrentView();
            getData();
          }
        });
  }

  /**
   * Toggles membership, so calling it twice with the same id leaves the set unchanged.
   */
  private void addOrRemoveCardId(long id) {
    if (cardIds.contains(id)) {
      cardIds.remove(id);
    } else {
      cardIds.add(id);
    }
  }

  /**
   * Sends the displayed day's id with the card, or 0 when no day is selected.
   */
  @Override
  public void openCardDetail(long cardId) {
    long dayId = 0;
    PlanDay day = getCurrentDisplayDay();
    if (day != null) {
      dayId = day.id;
    }
    ActivityController.openCardDetailActivity(this, cardId, dayId);
    MobclickAgentUtil.onEvent("click_inspiration_in_plan", "map");
  }

  @Override
  public void showTopCardView(boolean show) {
    cardRecyclerView.setVisibility(show ? View.VISIBLE : View.GONE);
  }

  /**
   * Removes the first hotel with the same id from its day, sends the delete request without a
   * callback, and redraws from the local days without waiting. The nearby tab selection is kept.
   */
  @Override
  public void onDeleteHotel(Hotel mHotel) {
    if (mHotel != null) {
      cardRecyclerView.setVisibility(View.GONE);
      mDataChanged = true;
      PlanDay planDay = getPlanDay(mHotel.dayIndex);
      if (planDay != null && planDay.hasHotels()) {
        final int count = planDay.hotels.size();
        for (int i = 0; i < count; i++) {
          Hotel item = planDay.hotels.get(i);
          if (item.id == mHotel.id) {
            planDay.hotels.remove(i);
            break;
          }
        }
      }
      PlanMapUtils.deleteHotel(mHotel, null);
      standByCurrentView();
      fillCustomDays(days);
    }
  }

  /**
   * Rebuilds day lists from the adapter's current rows, for example after a drag reordered them.
   * Outside plan mode it returns null.
   */
  private List<PlanDay> convert2DayArray() {
    List<PlanDay> list = null;
    if (displayType == MODEL_PLAN) {
      List<Object> data = mBottomAdapter.getContentData();
      list = PlanMapUtils.convert2DayArray(data);
    }
    return list;
  }

  /**
   * Applies a finished drag; mTo is the final row. In plan mode it scans upward from the row above
   * the drop and stops at the first point or day header, skipping hotels. From rows [DAY1, A, B,
   * DAY2, C], dropping C at 2 stops at A and sends after_point_id A.id. Dropping C at 1 stops at
   * DAY1 and sends day_id DAY1.id with after_point_id 0. The local days are then rebuilt from the
   * rows.
   */
  public void onDrop(Integer mFrom, Integer mTo) {
    LogUtils.d("onDrop+" + mFrom + "____" + mTo);
    mDataChanged = true;
    if (displayType == MODEL_PLAN) {
      MobclickAgentUtil.onEvent("move_plan_point", "map");
      PlanPoint point = (PlanPoint) mBottomAdapter.getContentData().get(mTo);
      moveToPosition = point.poi.location();
      final long point_id = point.id;
      long after_point_id = 0;
      long day_id = 0;
      for (int i = mTo - 1; i >= 0; i--) {
        Object object = mBottomAdapter.getItem(i);
        if (object instanceof PlanPoint) {
          PlanPoint item = (PlanPoint) object;
          after_point_id = item.id;
          break;
        }
        if (object instanceof PlanDay) {
          PlanDay day = (PlanDay) object;
          day_id = day.id;
          break;
        }
      }
      PlanMapUtils.movePoint(destination_id, point_id, after_point_id, day_id);
      days = convert2DayArray();
      // autoScroll is false so the list stays where the user dropped the row.
      fillPlan(days, false);
    } else {
      MobclickAgentUtil.onEvent("move_destination");
      // In destination mode the moved destination's point ids are sent as a comma list.
      // after_point_id is the last point of the destination row above, or 0 when that row is null
      // or has no points. The screen updates only from the server's reply.
      PlanDay planDestination = (PlanDay) mBottomAdapter.getItem(mTo);
      moveToPosition = planDestination.destination.location();
      List<Long> ids = new ArrayList<Long>();
      for (PlanPoint point : planDestination.points) {
        ids.add(point.id);
      }
      long after_point_id = 0;
      PlanDay tmdDestination = (PlanDay) mBottomAdapter.getItem(mTo - 1);
      if (tmdDestination != null && tmdDestination.points != null && tmdDestination.points.size() > 0) {
        after_point_id = tmdDestination.points.get(tmdDestination.points.size() - 1).id;
      }
      PlanMapUtils.sortDestination(destination_id, TextUtils.join(",", ids), after_point_id,
          new OnResponseCallBack() {

            @Override
            public void back(JSONObject jsonObject) {
              try {
                PlanMapModel data = GsonHelper.jsonToType(jsonObject.getString("data"), PlanMapModel.class);
                fillData(data);
              } catch (JSONException e) {

              }
            }
          });
    }
  }

  /**
   * Toggles a point's candidate state. Becoming a candidate removes it locally from the first day
   * holding it, drops any day left empty, asks to delete its card, and returns it to the
   * recommendation list matching its icon type before redrawing. Leaving candidacy asks the server
   * to add it and redraws from the reply, centred on the point.
   */
  private void addOrRemovePoint(PlanPoint point) {
    cardRecyclerView.setVisibility(View.GONE);
    mDataChanged = true;
    point.candidate = !point.candidate;
    addOrRemoveCardId(point.inspiration_activity.id);
    if (point.candidate) {
      try {
        // take the point out of the first day that contains it
        if (days != null) {
          for (PlanDay day : days) {
            int index = day.points.indexOf(point);
            if (index != -1) {
              day.points.remove(index);
              break;
            }
          }
        }
        // Runs after the local removal, so the map is updated even though the delete's result is
        // not awaited.
        PlanUtils.deleteCard(point.inspiration_activity.id);
        // drop days that are left without points
        if (days != null) {
          // The Iterator is used so days can be removed while looping without a
          // ConcurrentModificationException.
          Iterator<PlanDay> it = days.iterator();
          while (it.hasNext()) {
            PlanDay day = it.next();
            if (day.points == null || day.points.size() == 0) {
              it.remove();
            }
          }
        }
        if (point.inspiration_activity.icon_type == 0) {
          if (mRecommendPoints != null && mRecommendPoints.foods != null) {
            mRecommendPoints.foods.add(point);
          }
        } else if (mRecommendPoints != null && mRecommendPoints.sights != null) {
          mRecommendPoints.sights.add(point);
        }
        standByCurrentView();
        fillCustomDays(days);
      } catch (Exception e) {
        LogUtils.d("code");
      }
    } else {
      if (point.poi != null) {
        moveToPosition = point.poi.location();
      }
      PlanMapUtils.addPoint(destination_id, point.id, new OnResponseCallBack() {

        @Override
        public void back(JSONObject jsonObject) {
          try {
            PlanMapModel data = GsonHelper.jsonToType(jsonObject.getString("data"), PlanMapModel.class);
            fillData(data);
          } catch (JSONException e) {

          }
        }
      });
    }
  }

  /**
   * Drives drag and drop in the bottom list. Drag starts on long press in any direction, and
   * swiping is off. Across one drag the first source row and the latest target row are remembered,
   * and clearView reports them once to onDrop.
   */
  public class PlanItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final ItemTouchHelperAdapter mAdapter;
    public static final float ALPHA_FULL = 1.0f;

    public PlanItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
      mAdapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
      return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
      return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView,
                                RecyclerView.ViewHolder viewHolder) {

      ItemTouchHelperViewHolder itemViewHolder = (ItemTouchHelperViewHolder) viewHolder;
      // No row can be dragged when only showing points; otherwise the view holder decides.
      return (itemViewHolder.canDrag() && !justShowPoint) ? makeMovementFlags(ItemTouchHelper.UP |
          ItemTouchHelper.DOWN |
          ItemTouchHelper.LEFT |
          ItemTouchHelper.RIGHT, 0) : makeMovementFlags(0, 0);
    }

    @Override
    public void onChildDrawOver(Canvas c, RecyclerView recyclerView,
                                RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState,
                                boolean isCurrentlyActive) {
      super.onChildDrawOver(c, recyclerView, viewHolder, dX, dY, actionState,
          isCurrentlyActive);
    }

    @Override
    public boolean canDropOver(RecyclerView recyclerView,
                               RecyclerView.ViewHolder current,
                               RecyclerView.ViewHolder target) {
      LogUtils.d(String.format("canDropOver-->current: %d -->target: %d", current.getAdapterPosition(),
          target.getAdapterPosition()));
      ItemTouchHelperViewHolder itemViewHolder = (ItemTouchHelperViewHolder) target;
      // The row underneath must allow drops before the default check is asked.
      return itemViewHolder.canDropOver() ? super.canDropOver(recyclerView, current, target) : false;
    }

    private Integer mFrom = null;
    private Integer mTo = null;

    @Override
    public boolean onMove(RecyclerView recyclerView,
                          RecyclerView.ViewHolder source,
                          RecyclerView.ViewHolder target) {

      // Rows of different view types never swap, and returning false leaves the order as it is.
      if (source.getItemViewType() != target.getItemViewType()) {
        return false;
      }

      // mFrom keeps the drag's starting row across repeated onMove calls, while mTo follows the
      // latest swap.
      if (mFrom == null) {
        mFrom = source.getAdapterPosition();
      }
      mTo = target.getAdapterPosition();
      mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
      return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
      mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView,
                            RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
      if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
        // Fades by horizontal travel, so dX 100 on a 400-pixel row gives alpha 0.75.
        final float alpha = ALPHA_FULL - Math.abs(dX) / (float) viewHolder
            .itemView.getWidth();
        viewHolder.itemView.setAlpha(alpha);
        viewHolder.itemView.setTranslationX(dX);
      } else {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState,
            isCurrentlyActive);
      }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
      // Enlarges the picked-up row to 1.2 times and lets the holder mark itself selected.
      if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof ItemTouchHelperViewHolder) {

        ItemTouchHelperViewHolder itemViewHolder = (ItemTouchHelperViewHolder) viewHolder;
        ViewCompat.animate(viewHolder.itemView)
            .scaleX(1.2f)
            .scaleY(1.2f)
            .setDuration(200)
            .start();
        itemViewHolder.onItemSelected();
      }

      super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
      super.clearView(recyclerView, viewHolder);
      // Restores full alpha and normal scale. A drop is reported only if at least one move
      // happened. Both positions are then cleared so the next drag starts fresh.
      viewHolder.itemView.setAlpha(ALPHA_FULL);
      if (viewHolder instanceof ItemTouchHelperViewHolder) {
        ItemTouchHelperViewHolder itemViewHolder =
            (ItemTouchHelperViewHolder) viewHolder;
        itemViewHolder.onItemClear();
        ViewCompat.animate(viewHolder.itemView)
            .scaleX(1f)
            .scaleY(1f)
            .setDuration(200)
            .start();
        if (mFrom != null && mTo != null) {
          onDrop(mFrom, mTo);
        }
        mTo = null;
        mFrom = null;
      }
    }

  }

  /**
   * Reloads only when the sort event is for this plan.
   */
  public void onEvent(PlanSortEvent event) {
    if (destination_id == event.destination_id) {
      getData();
      ToastUtil.show("行程已重新排序");
    }
  }

  /**
   * Any wish-list change marks the plan as changed, and positive card ids are toggled in the
   * shared set.
   */
  public void onEvent(UserWishListUpdate event) {
    mDataChanged = true;
    if (event.cardId > 0) {
      addOrRemoveCardId(event.cardId);
    }
  }

  /**
   * Closes this screen when a BackToRootActivity event is posted.
   */
  public void onEvent(BackToRootActivity event) {
    finish();
  }
}
