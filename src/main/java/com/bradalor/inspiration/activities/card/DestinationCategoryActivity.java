/*
 * Shows the card categories of one destination as tabbed pages, with a footer that leads to its
 * plan. onCreate reads destinationId, categoryId, dayId and title from the extras, then
 * getAliasData fetches the alias list; its response fills the list field, and configAdapter builds
 * the pager, tabs and footer click handler. Each onResume calls requestPlanMap, which refreshes
 * entryDestination and destination_wishes_count, the state that the footer click reads to pick its
 * action. A positive dayId switches the footer text, hides the count and makes the click return to
 * the plan map.
 */
package com.bradalor.inspiration.activities.card;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bradalor.inspiration.R;
import com.bradalor.inspiration.api.AppClientManager;
import com.bradalor.inspiration.api.help.GsonHelper;
import com.bradalor.inspiration.api.object.ObjectArrayRequest;
import com.bradalor.inspiration.base.activity.BaseActivity;
import com.bradalor.inspiration.fragment.home.card.CardCategoryFragment;
import com.bradalor.inspiration.manager.ActivityController;
import com.bradalor.inspiration.model.V1.Destination;
import com.bradalor.inspiration.model.V2.AliasModel;
import com.bradalor.inspiration.model.event.BackToPlanMapActivity;
import com.bradalor.inspiration.model.event.BackToRootActivity;
import com.bradalor.inspiration.utils.LogUtils;
import com.bradalor.inspiration.utils.MobclickAgentUtil;
import com.bradalor.inspiration.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DestinationCategoryActivity extends BaseActivity {

    @InjectView(R.id.tabLayout)
    public TabLayout mTabLayout;
    @InjectView(R.id.viewPager)
    public ViewPager mViewPager;


    @InjectView(R.id.pre_loadingView)
    public View pre_loadingView;

    @InjectView(R.id.destinationLy)
    public View destinationLy;
    @InjectView(R.id.destinationView)
    public TextView destinationView;
    @InjectView(R.id.numberView)
    public TextView numberView;

    /**
     * 城市
     */
    private Destination entryDestination;

    private long destinationId;
    private long categoryId;
    private long dayId;

    /**
     * Stays 0 until requestPlanMap parses wishes_count, so a footer click before that response
     * shows the tip dialog.
     */
    private int destination_wishes_count;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.destination_category_layout);
        ButterKnife.inject(this);
        configToolBar();
        // Registration is what delivers BackToRootActivity and BackToPlanMapActivity to the
        // onEvent methods below, each of which finishes this screen.
        EventBus.getDefault().register(this);

        destinationId = getLongFromBundle("destinationId");
        categoryId = getLongFromBundle("categoryId");
        dayId = getLongFromBundle("dayId");
        String title = getStringFromBundle("title");

        this.setTitle(title + "旅行榜单");
        getAliasData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only after onCreate, so the footer text and count are fetched
        // again when the user comes back from another screen.
        requestPlanMap();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_card_category, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_card_search:
                // Search opens with the same destinationId and dayId; the return value is left to
                // the base class.
                ActivityController.openSearchCardActivity(this, destinationId, dayId);
                MobclickAgentUtil.onEvent("clicked_inspiration_in_search", "category");
                break;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Alias entries backing the pager; null until getAliasData succeeds, and configAdapter returns
     * early while it is null, so the pager adapter is only built over a loaded list.
     */
    private List<AliasModel> list;

    private void getAliasData() {


        // On success the response replaces list and the pager is built; on error only the loading
        // view is hidden and a toast shown, so destinationLy is not made visible here.
        ObjectArrayRequest request = AppClientManager.getAliasModelList(destinationId, new ObjectArrayRequest.ObjectArrayListener<AliasModel>() {
            @Override
            public void onResponse(List<AliasModel> response) {
                list = response;
                configAdapter();
            }
        }, new ObjectArrayRequest.ObjectArrayErrorListener<AliasModel>() {
            @Override
            public void onRequestError(VolleyError error, boolean hasCache) {
                pre_loadingView.setVisibility(View.GONE);
                ToastUtil.show(R.string.network_error);
            }
        });
        AppClientManager.addToRequestQueue(request, "getAliasModelList");
    }

    /**
     * * 请求地图数据，显示title状态
     */
    public void requestPlanMap() {
        StringBuilder url = new StringBuilder();
        // For destinationId 42 this yields BASE_API followed by
        // v2/destinations/popup.json?target_type=Destination&target_value=42.
        url.append(AppClientManager.BASE_API).append("v2/").append("destinations/popup.json?target_type=").append("Destination").append("&target_value=").append(destinationId);
        LogUtils.d(url.toString());
        AppClientManager.addToRequestQueue(AppClientManager.doBaseRequest(Request.Method.GET, url.toString(), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject data = response.getJSONObject("data");
                    // The destination is parsed from the string under data.destination; if that
                    // gives null, the footer text and count keep their previous values.
                    entryDestination = GsonHelper.jsonToType(data.getString("destination"), Destination.class);
                    if (entryDestination != null) {
                        // With dayId 3 the text is the fixed map label; with dayId 0 the
                        // destination name is formatted into the plan label.
                        destinationView.setText(dayId > 0 ? "查看行程地图" : String.format("%s行程单", entryDestination.name));
                        destination_wishes_count = data.getInt("wishes_count");
                        numberView.setText(String.valueOf(destination_wishes_count));
                        // The badge shows only for a positive count outside plan-map mode: count 5
                        // with dayId 0 shows 5, while count 5 with dayId 3 hides it.
                        numberView.setVisibility(destination_wishes_count > 0 && dayId == 0 ? View.VISIBLE : View.GONE);
                    }

                } catch (JSONException e) {
                    // A missing key or wrong type ends up here; entryDestination and the footer
                    // text may already be updated while the count is not.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }), "requestPlanMap");
    }

    /**
     * Builds one CardCategoryFragment per alias and reads the activity's list field directly, so
     * it is only created once list is non-null.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            AliasModel aliasModel = list.get(position);
            Bundle args = new Bundle();
            // The alias id goes under the destinationId key, so each page loads cards for that
            // alias rather than for the activity's destinationId; dayId is passed unchanged.
            args.putLong("destinationId", aliasModel.id);
            args.putLong("dayId", dayId);
            return CardCategoryFragment.newInstance(args);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {

            // Tab labels are the alias names in list order.
            return list.get(position).name;
        }
    }

    private void configAdapter() {

        if (list == null)
            return;

        // One alias needs no tab strip, two fit as fixed tabs and three or more scroll; an empty
        // list matches none of these branches and leaves the tab layout as it was.
        if (list.size() == 1) {
            mTabLayout.setVisibility(View.GONE);
        }
        if (list.size() >= 3) {
            mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        } else if (list.size() == 2) {
            mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        }

        int currentPos = 0;
        // Opens on the first alias whose id equals categoryId, e.g. ids 10, 20, 30 with categoryId
        // 20 give page 1; with no match it stays on page 0.
        for (int i = 0, l = list.size(); i < l; i++) {
            AliasModel aliasModel = list.get(i);
            if (aliasModel.id == categoryId) {
                currentPos = i;
                break;
            }
        }


        destinationLy.setVisibility(View.VISIBLE);

        pre_loadingView.setVisibility(View.GONE);
        final SectionsPagerAdapter mAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        // Keeps up to three pages on each side of the current one alive, so nearby tab fragments
        // are not recreated while swiping.
        mViewPager.setOffscreenPageLimit(3);
        // Tabs are linked before the jump, so the matching tab is selected together with the page.
        mTabLayout.setupWithViewPager(mViewPager);
        mViewPager.setCurrentItem(currentPos);
        // Added after setCurrentItem, so the initial jump is not reported; only later page changes
        // send their index as the event value.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                MobclickAgentUtil.onEvent("switch_tab_in_collections_agg", String.valueOf(i));

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        destinationLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action depends on state from requestPlanMap: count 0 shows the tip dialog; a
                // positive count with dayId above 0 posts BackToPlanMapActivity, which this
                // activity also receives and finishes on; otherwise the plan list opens, but only
                // once entryDestination has loaded.
                if (destination_wishes_count == 0) {

                    // Touching outside does not close this dialog; the favButton and close views
                    // both just dismiss it.
                    final MaterialDialog.Builder builder = new MaterialDialog.Builder(DestinationCategoryActivity.this)
                            .canceledOnTouchOutside(false)
                            .backgroundColorRes(R.color.tip_dialog_bg)
                            .customView(R.layout.card_list_dialog_tip, true);
                    final MaterialDialog dialog = builder.build();
                    View view = dialog.getCustomView();
                    // Listeners are attached only when the built dialog has a custom view.
                    if (view != null) {
                        View favButton = view.findViewById(R.id.favButton);
                        favButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        View close = view.findViewById(R.id.close);
                        close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                    }
                    dialog.show();
                } else if (dayId > 0) {//从平面地图中过来的
                    //跳转到平面地图
                    EventBus.getDefault().post(new BackToPlanMapActivity());
                    MobclickAgentUtil.onEvent("view_plan_from_category_list");
                } else if (entryDestination != null) {
                    ActivityController.openPlanListActivity(DestinationCategoryActivity.this, entryDestination, false);
                    MobclickAgentUtil.onEvent("view_plan_from_inspiration_list","category_list");
                }
            }
        });

    }

    /**
     * Both events simply close this screen, whichever activity posts them.
     */
    public void onEvent(BackToRootActivity event) {
        finish();
    }

    public void onEvent(BackToPlanMapActivity event) {
        finish();
    }
}
