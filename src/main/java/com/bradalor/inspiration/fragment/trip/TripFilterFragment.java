/*
 * Hosts a filter bar of three dropdowns (travel date, theme, sort) above a
 * TripFilterContentFragment and turns the chosen options into that fragment's query string. In
 * onViewCreated, arguments set an id filter, an optional starting month, whether the theme
 * dropdown shows and whether an options menu appears. Each dropdown selection stores its query
 * part in one field and calls joiningParams. joiningParams joins idParams, monthParams, sortParams
 * and categoryParams and passes the result to the content fragment's reloadData. Theme choices
 * come from a highlights request, which is sent only when the theme dropdown is shown. The options
 * menu opens either a map of mapPoint or a trip-creation screen.
 */
package com.bradalor.inspiration.fragment.trip;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bradalor.inspiration.R;
import com.bradalor.inspiration.api.AppClientManager;
import com.bradalor.inspiration.api.object.ObjectArrayRequest;
import com.bradalor.inspiration.app.MyApplication;
import com.bradalor.inspiration.base.fragment.BaseFragment;
import com.bradalor.inspiration.manager.ActivityController;
import com.bradalor.inspiration.model.BaseModel;
import com.bradalor.inspiration.model.V1.Category;
import com.bradalor.inspiration.model.V1.UserActivityModel;
import com.bradalor.inspiration.model.V2.MapPoint;
import com.bradalor.inspiration.utils.DeviceInfoUtil;
import com.bradalor.inspiration.utils.LogUtils;
import com.bradalor.inspiration.utils.MobclickAgentUtil;
import com.bradalor.inspiration.utils.StringUtil;
import com.bradalor.inspiration.view.FilterItemView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class TripFilterFragment extends BaseFragment {

    /**
     * Month labels, January first; onViewCreated turns entry i-1 into the dropdown item with id i
     * and param "filter=month_i".
     */
    static String[] months = new String[]{"一月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "十一月", "十二月",};
    private FilterItemView leftFilterView;

    private FilterItemView middleFilterView;

    private FilterItemView rightFilterView;

    private TripFilterContentFragment mTripFilterContentFragment;

    TextView menuButton;

    /**
     * Ids and month read from the arguments; a value counts as set only when it is above 0.
     */
    private long inspiration_activity_id;

    private long district_id;

    private long category_id;

    private long poi_id;

    private long month;

    /**
     * Holds a single id filter. When several ids are positive, the last one checked in
     * onViewCreated wins.
     */
    private String idParams;

    /**
     * Query parts chosen in the dropdowns, such as "sort=likes_desc"; an empty string from an
     * "all" or default entry adds nothing to the query.
     */
    private String sortParams;

    private String monthParams;

    private String categoryParams;

    private boolean hiddenRight;

    /**
     * True when a district or month argument is given. It shows the theme dropdown and triggers
     * the highlights request.
     */
    private boolean displayMiddleView = false;

    private MapPoint mapPoint;

    /**
     * Upper bound for the theme popup height, set to half the screen height.
     */
    private int maxHeight;

    public static Fragment newInstance(Bundle bundle) {
        TripFilterFragment tripFilterFragment = new TripFilterFragment();
        tripFilterFragment.setArguments(bundle);
        return tripFilterFragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_trip_filter_view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A 1920 px tall screen, for example, gives maxHeight 960.
        maxHeight = (int) (DeviceInfoUtil.getScreenHeight(getActivity()) * 0.5f);

        inspiration_activity_id = getLongFromBundle("inspiration_activity_id");
        district_id = getLongFromBundle("district_id");
        category_id = getLongFromBundle("category_id");
        poi_id = getLongFromBundle("poi_id");
        month = getLongFromBundle("month");

        if (isContainsKey("map_point")) {
            mapPoint = getArguments().getParcelable("map_point");
        }

        hiddenRight = getBooleanFromBundle("hiddenRight");

        // Each positive id overwrites idParams, so district_id=5 together with poi_id=9 yields
        // "poi_id=9". Only a district id shows the theme dropdown, and only a category id enables
        // the menu, and then only when hiddenRight is false.
        if (inspiration_activity_id > 0) {
            idParams = String.format("inspiration_activity_id=%d", inspiration_activity_id);
        }

        if (district_id > 0) {
            idParams = String.format("district_id=%d", district_id);
            displayMiddleView = true;
        }

        if (category_id > 0) {
            idParams = String.format("category_id=%d", category_id);
            setHasOptionsMenu(!hiddenRight);
        }

        if (poi_id > 0) {
            idParams = String.format("poi_id=%d", poi_id);
        }

        // A month argument presets the month filter (month 3 gives "filter=month_3") and also
        // shows the theme dropdown.
        if (month > 0) {
            monthParams = String.format("filter=month_%d", month);
            displayMiddleView = true;
        }

        // A map point enables the options menu even when hiddenRight is set, and
        // onCreateOptionsMenu then inflates the map menu.
        if (mapPoint != null) {
            setHasOptionsMenu(true);
        }

        // Created before the final joiningParams call, which calls reloadData on it.
        mTripFilterContentFragment = new TripFilterContentFragment();
        replaceFragment(mTripFilterContentFragment, R.id.list_content);

        leftFilterView = (FilterItemView) view.findViewById(R.id.leftFilterView);
        leftFilterView.setItemText("出行日期");
        middleFilterView = (FilterItemView) view.findViewById(R.id.middleFilterView);
        middleFilterView.setItemText("主题");
        rightFilterView = (FilterItemView) view.findViewById(R.id.rightFilterView);
        rightFilterView.setItemText("默认排序");

        middleFilterView.setVisibility(displayMiddleView ? View.VISIBLE : View.GONE);

        // List index equals the month number: entry 0 is "all" with an empty param, and entries 1
        // to 12 carry filter=month_N.
        List<BaseModel> filterArray = new ArrayList<>();
        filterArray.add(new BaseModel(0, "全部", ""));
        for (int i = 1; i <= months.length; i++) {
            filterArray.add(new BaseModel(i, months[i - 1], "filter=month_" + i));
        }
        // This lookup needs month in 1 to 12, because the list has 13 entries; month 3 picks entry
        // 3 and shows its label.
        if (month > 0) {
            leftFilterView.setItemText(filterArray.get((int) month).aliasName);
        }
        // The month is passed as the preselected id, 0 when no month argument was given.
        leftFilterView.insertPopUpData(filterArray, month);
        leftFilterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leftFilterView.toggleView();
                leftFilterView.showPopup();
            }
        });

        filterArray = new ArrayList<>();
        filterArray.add(new BaseModel(0, "默认排序", ""));
        filterArray.add(new BaseModel(1, "最近出行", "sort=made_desc"));
        filterArray.add(new BaseModel(2, "最新发布", "sort=created_desc"));
        filterArray.add(new BaseModel(3, "最多点赞", "sort=likes_desc"));
        // There are exactly four sort entries, so the popup height is four item heights.
        rightFilterView.popupwindowHeight = getActivity().getResources().getDimensionPixelSize(R.dimen.default_popup_item_height) * 4;
        rightFilterView.insertPopUpData(filterArray, 0);
        rightFilterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightFilterView.toggleView();
                rightFilterView.showPopup();
            }
        });

        leftFilterView.setPopUpViewItemSelectListener(new FilterItemView.OnPopUpViewItemSelectListener() {
            @Override
            public void onPopUpItemSelect(BaseModel object) {
                MobclickAgentUtil.onEvent("activities_month", object.aliasName);
                // Picking "all" sets monthParams to "", which joiningParams treats as no month
                // filter.
                monthParams = object.paramsType;
                leftFilterView.setItemText(object.aliasName);
                LogUtils.d(monthParams);
                joiningParams();
            }
        });

        middleFilterView.setPopUpViewItemSelectListener(new FilterItemView.OnPopUpViewItemSelectListener() {
            @Override
            public void onPopUpItemSelect(BaseModel object) {
                MobclickAgentUtil.onEvent("activities_highlights", object.aliasName);
                middleFilterView.setItemText(object.aliasName);
                categoryParams = object.paramsType;
                LogUtils.d(categoryParams);
                joiningParams();
            }
        });

        rightFilterView.setPopUpViewItemSelectListener(new FilterItemView.OnPopUpViewItemSelectListener() {
            @Override
            public void onPopUpItemSelect(BaseModel object) {
                sortParams = object.paramsType;
                rightFilterView.setItemText(object.aliasName);
                MobclickAgent.onEvent(MyApplication.getInstance(), "activities_orderby", object.aliasName);
                LogUtils.d(sortParams);
                joiningParams();
            }
        });

        // The theme dropdown only gets data and a click handler through this request; when it is
        // hidden, categoryParams stays null.
        if (displayMiddleView)
            requestHighlights();

        // Runs once with the filters derived from the arguments, loading the first page.
        joiningParams();
    }

    /**
     * Builds the query with idParams first. monthParams gets a "&" only when idParams is present;
     * otherwise it leads. sortParams and categoryParams are always prefixed with "&". For example,
     * district_id=5, month 3 and the likes sort give
     * "district_id=5&filter=month_3&sort=likes_desc". With no id and no month, the same sort alone
     * gives "&sort=likes_desc".
     */
    void joiningParams() {
        StringBuilder params = new StringBuilder();
        if (StringUtil.emptyOrNull(idParams)) {
            if (!StringUtil.isEmpty(monthParams)) {
                params.append(monthParams);
            }
        } else {
            params.append(idParams);
            if (!StringUtil.isEmpty(monthParams)) {
                params.append("&").append(monthParams);
            }
        }
        if (!StringUtil.isEmpty(sortParams)) {
            params.append("&").append(sortParams);
        }
        if (!StringUtil.isEmpty(categoryParams)) {
            params.append("&").append(categoryParams);
        }
        // reloadData restarts the list at page 1; if the content fragment is not yet added, it
        // only stores the query.
        mTripFilterContentFragment.reloadData(params.toString());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // With a map point, the menu comes from R.menu.menu_trip_filter. Otherwise a text action
        // view is added as a menu item.
        if (mapPoint != null) {
            inflater.inflate(R.menu.menu_trip_filter, menu);
        } else {
            // The button view is built once and reused whenever the menu is rebuilt.
            if (menuButton == null) {
                menuButton = (TextView) getActivity().getLayoutInflater().inflate(R.layout.menu_textview, null);
                menuButton.setText("参加活动");
                menuButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens trip creation prefilled with id 0, a source label, and one
                        // category named after the "title" argument.
                        Category mCategory = new Category();
                        mCategory.name = getStringFromBundle("title");
                        UserActivityModel uam = new UserActivityModel();
                        uam.id = 0;
                        List<Category> categories = new ArrayList<>();
                        categories.add(mCategory);
                        uam.categories = categories;
                        uam.fromView = "活动页";
                        ActivityController.openCreateTripActivity(getActivity(), uam);
                    }
                });
            }
            // Item id 100 has no case in onOptionsItemSelected; taps on it reach menuButton's own
            // click listener, which is set as its action view.
            menu.add(0, 100, 1, R.string.create_trip).setActionView(menuButton).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_map:
                ActivityController.openMapActivity(getActivity(), mapPoint);
                MobclickAgentUtil.onEvent("show_map_at_ua_list");
                break;
        }
        // The map action also falls through to the superclass handler.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Unlike idParams, which keeps one id, this query joins every positive id among district, poi
     * and activity with "&", for example "district_id=5&poi_id=9".
     */
    private void requestHighlights() {
        StringBuilder paramsBuilder = new StringBuilder();
        if (district_id > 0) {
            paramsBuilder.append("district_id=").append(district_id);
        }
        if (poi_id > 0) {
            paramsBuilder.append(paramsBuilder.length() > 0 ? "&" : "").append("poi_id=").append(poi_id);
        }

        if (inspiration_activity_id > 0) {
            paramsBuilder.append(paramsBuilder.length() > 0 ? "&" : "").append("inspiration_activity_id=").append(inspiration_activity_id);
        }

        ObjectArrayRequest<BaseModel> request = AppClientManager.getHighlights(paramsBuilder.toString(), new ObjectArrayRequest.ObjectArrayListener<BaseModel>() {
            @Override
            public void onResponse(List<BaseModel> response) {
                // The theme dropdown gets its click handler only here, so taps on it do nothing
                // until the themes arrive.
                if (TripFilterFragment.this.isAdded() && middleFilterView != null) {
                    middleFilterView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            middleFilterView.toggleView();
                            middleFilterView.showPopup();
                        }
                    });
                    for (BaseModel item : response) {
                        // Each theme becomes a category filter; a theme with id 7 gives
                        // "category_id=7".
                        item.paramsType = String.format("category_id=%d", item.id);
                    }
                    // Inserted after the loop so the "all themes" entry keeps an empty param,
                    // which clears the category filter.
                    response.add(0, new BaseModel(0, "全部主题", ""));
                    int size = response.size();
                    // The height is item height times entry count, capped at maxHeight. For
                    // example, 10 entries of 120 px give 1200, which the 960 cap cuts to 960.
                    middleFilterView.popupwindowHeight = Math.min(maxHeight, getActivity().getResources().getDimensionPixelSize(R.dimen.default_popup_item_height) * size);
                    middleFilterView.insertPopUpData(response, 0);
                }
            }
        }, new ObjectArrayRequest.ObjectArrayErrorListener<BaseModel>() {
            // Errors are ignored, so the theme dropdown keeps no click handler and no items.
            @Override
            public void onRequestError(VolleyError error, boolean isLocalCache) {

            }
        });
        AppClientManager.addToRequestQueue(request, "getHighlights");
    }
}
