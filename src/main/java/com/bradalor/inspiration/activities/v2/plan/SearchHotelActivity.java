/*
 * Lets the user search hotels within one destination and attach a chosen hotel to one or more days
 * of a plan. Typed words arrive through getDataFromServer, which fills the result list. Tapping a
 * result's add button goes through onItemViewClick to getCurrentPlanListData, which loads the
 * destination's days and opens a bottom sheet where days are ticked. The set ids is shared by the
 * sheet, its day adapter and addHotel, and it starts with the day the screen was opened for. After
 * a successful add the screen posts a PlanUpdateEvent and closes; three navigation events also
 * close it.
 */
package com.bradalor.inspiration.activities.v2.plan;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bradalor.inspiration.R;
import com.bradalor.inspiration.activities.search.BaseSearchActivity;
import com.bradalor.inspiration.api.AppClientManager;
import com.bradalor.inspiration.api.help.GsonHelper;
import com.bradalor.inspiration.api.object.JSONRequest;
import com.bradalor.inspiration.api.object.ObjectArrayRequest;
import com.bradalor.inspiration.base.adapter.AbstractListAdapter;
import com.bradalor.inspiration.manager.ActivityController;
import com.bradalor.inspiration.model.V1.POIModel;
import com.bradalor.inspiration.model.V2.plan.PlanDay;
import com.bradalor.inspiration.model.event.BackToPlanMapActivity;
import com.bradalor.inspiration.model.event.BackToRootActivity;
import com.bradalor.inspiration.model.event.GoToPlanListActivity;
import com.bradalor.inspiration.model.event.PlanUpdateEvent;
import com.bradalor.inspiration.ui.listitem.ItemViewClickImpl;
import com.bradalor.inspiration.ui.listitem.ListBaseItem4;
import com.bradalor.inspiration.utils.ActivityUtils;
import com.bradalor.inspiration.utils.LogUtils;
import com.bradalor.inspiration.utils.MobclickAgentUtil;
import com.bradalor.inspiration.utils.StringUtil;
import com.bradalor.inspiration.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.HashSet;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchHotelActivity extends BaseSearchActivity implements ItemViewClickImpl {

    @InjectView(R.id.mListView)
    public ListView mListView;
    @InjectView(R.id.emptyView)
    public View emptyView;
    @InjectView(R.id.loadingView)
    public View loadingView;

    /**
     * Read from the launching bundle. It scopes both the hotel search and the days request.
     */
    public long destinationId;
    private SearchListAdapter mAdapter;
    /**
     * Day ids the hotel will be attached to. Taps in the sheet toggle them, PlanDayListAdapter
     * reads them to draw check marks, and addHotel joins them into the request.
     */
    public HashSet<Long> ids ;
    /**
     * The day the screen was opened for. It is ticked in advance, and the sheet scrolls to it.
     */
    public long dayId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_base_search);
        ButterKnife.inject(this);
        // Registration is what lets the onEvent methods below receive the navigation events.
        EventBus.getDefault().register(this);
        configToolBar();

        // Must exist before ids.add below and before any sheet opens, because the adapter and the
        // click handlers read it.
        ids = new HashSet<>();
        destinationId = getLongFromBundle("destinationId");
        dayId = getLongFromBundle("dayId");
        // Pre-ticks the current day, so confirming without any tap still attaches the hotel to it.
        ids.add(dayId);
        // Starts with no content; results arrive later through getDataFromServer.
        mAdapter = new SearchListAdapter(this, null);
        // Routes each row's add button back to onItemViewClick on this activity.
        mAdapter.setItemViewClick(this);
        mListView.setAdapter(mAdapter);
        mHintSearchStr = "搜索酒店";
        // Both overlays stay hidden until the first search starts.
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }



    /**
     * Fetches every day of the destination's plan, finds the position of dayId, and opens the
     * day-picker sheet there. If dayId is absent the sheet starts at the top. For day ids 5, 8, 9
     * and dayId 8, the loop stops at index 1.
     */
    private void getCurrentPlanListData(final POIModel item){
        String url = AppClientManager.BASE_V2 + "plans/days.json?destination_id=" + destinationId;
        JSONRequest request = AppClientManager.doBaseRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    List<PlanDay> days = GsonHelper.jsonArrayToTypeList(response.getJSONArray("data"), PlanDay.class);
                    int scrollToIndex = 0;
                    for(int i=0,len=days.size();i<len;++i){
                        PlanDay day = days.get(i);
                        if(day.id != null && day.id == dayId) {
                            scrollToIndex = i;
                            break;
                        }
                    }
                    showPlanPreView(item, days, scrollToIndex);
                } catch (JSONException e) {
                }
                // Hides the loading view that onItemViewClick showed before this request.
                hiddenLoadingView();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.d("error");
                hiddenLoadingView();
                ToastUtil.show(R.string.network_error);
            }
        });
        // The timestamp gives each preview request its own tag.
        AppClientManager.addToRequestQueue(request, "preview" + System.currentTimeMillis());
    }

    /**
     * Builds a dialog anchored to the bottom that lists days with a check per row. Taps toggle
     * membership in ids. Confirm sends the add request only when at least one day is ticked, and
     * every dismissal hides the loading view.
     */
    private void showPlanPreView(final POIModel item, List<PlanDay> days,final int scrollToIndex){
        View view = getLayoutInflater().inflate(R.layout.offical_plan_bottom_sheet, null);
        // This local list and the loadingView below belong to the sheet layout and shadow the
        // activity fields with the same names.
        final ListView mListView = (ListView) view.findViewById(R.id.listView);
        TextView titleView = (TextView)view.findViewById(R.id.titleView);


        titleView.setText("选择住宿时间");

        final View cancelView = view.findViewById(R.id.cancelView);
        final View confirmView = view.findViewById(R.id.confirmView);
        final View loadingView = view.findViewById(R.id.loadingView);


        final PlanDayListAdapter adapter = new PlanDayListAdapter(this, days);
        loadingView.setVisibility(View.GONE);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PlanDay day = adapter.getItem(position);
                // Tapping a ticked day removes it and tapping an unticked one adds it.
                // notifyDataSetChanged then redraws every check from ids.
                if(ids.contains(day.id)){
                    ids.remove(day.id);
                }else{
                    ids.add(day.id);
                }
                adapter.notifyDataSetChanged();
            }
        });
        final Dialog mBottomSheetDialog = new Dialog(this, R.style.MaterialDialogSheet);
        mBottomSheetDialog.setContentView(view);
        mBottomSheetDialog.setCancelable(true);
        // Full width, only as tall as the content and pinned to the bottom, so the dialog sits
        // like a bottom sheet.
        mBottomSheetDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
        mBottomSheetDialog.show();
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ids belongs to the activity and is not cleared on cancel, so ticks from an
                // earlier opening of the sheet still count here.
                if(!ids.isEmpty()) {
                    mBottomSheetDialog.dismiss();
                    addHotel(item.id);
                }else{
                    ToastUtil.show("未选择住宿时间");
                }
            }
        });
        // Runs on every way the sheet closes, including the cancel button and the back key.
        mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                hiddenLoadingView();
            }
        });

        // Posted so the selection is applied after the list has laid out the adapter's rows.
        mListView.post(new Runnable() {
            @Override
            public void run() {
                mListView.setSelection(scrollToIndex);
            }
        });

    }


    /**
     * Sends the ticked day ids as one comma-separated string, together with the hotel id and the
     * type "Hotel". For ids {12, 15} the first argument is "12,15" or "15,12", because a HashSet
     * has no fixed order.
     */
    private void addHotel(long id){
        showLoadingView();
        PlanMapUtils.addDayAttachments(TextUtils.join(",", ids), id, "Hotel", new OnResponseCallBack() {
            @Override
            public void back(JSONObject jsonObject) {
                // A null result counts as failure: the screen stays open and only the loading view
                // is hidden.
                if (jsonObject != null) {
                    searchTextView.setFocusable(false);
                    ActivityUtils.hideSoftInput(SearchHotelActivity.this, searchTextView);
                    ToastUtil.show("添加成功");
                    MobclickAgentUtil.onEvent("click_plan_hotel_in_plan");
                    // Lets other screens showing this destination's plan refresh before this one
                    // closes.
                    EventBus.getDefault().post(new PlanUpdateEvent(destinationId));
                    finish();
                }
                hiddenLoadingView();
            }
        });
    }

    /**
     * Draws one row per plan day: a day label, the day's destination names joined by a middle dot,
     * and a check image chosen from ids.
     */
    public class PlanDayListAdapter extends AbstractListAdapter<PlanDay> {

        public PlanDayListAdapter(Context context, List<PlanDay> content) {
            super(context, content);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates the row and caches its child views once, then reuses them through the tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.layout_plan_day_check_item, null);
                holder = new ViewHolder();
                holder.dayView = (TextView) convertView.findViewById(R.id.dayView);
                holder.titleView = (TextView) convertView.findViewById(R.id.titleView);
                holder.checkView = (ImageView) convertView.findViewById(R.id.checkView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            PlanDay day = getItem(position);
            // A day with no id, or with id 0, is labelled as a range of days_count days. At
            // position 2 with days_count 3 it reads Day3-5; any other day reads just Day3.
            boolean isNew = day.id == null || day.id.intValue() == 0;
            holder.dayView.setText((isNew && day.days_count>1) ? String.format("Day%d-%d",position+1, position+day.days_count) : String.format("Day%d",position+1));
            boolean selected = ids.contains(day.id);
            holder.checkView.setImageResource(selected?R.drawable.chose_photolist_uncheck:R.drawable.chose_photolist_unchecked);
            holder.titleView.setText(TextUtils.join("·", day.destination_names));
            return convertView;
        }

        class ViewHolder {
            TextView dayView;
            TextView titleView;
            ImageView checkView;
        }
    }

    /**
     * An empty or null word clears the results without sending a request. Otherwise the method
     * shows the loading view, searches for POIs of type HOTEL in the destination, and replaces the
     * list with the response.
     */
    @Override
    public void getDataFromServer(String word) {
        super.getDataFromServer(word);
        if (StringUtil.isEmptyOrNull(word)) {
            emptyView.setVisibility(View.GONE);
            mAdapter.setContents(null);
            mAdapter.notifyDataSetChanged();
        } else {
            loadingView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            AppClientManager.addToRequestQueue(AppClientManager.searchPOIList(
                    word, destinationId, "HOTEL",
                    new ObjectArrayRequest.ObjectArrayListener<POIModel>() {
                        @Override
                        public void onResponse(List<POIModel> response) {
                            mAdapter.setContents(response);
                            mAdapter.notifyDataSetChanged();
                            loadingView.setVisibility(View.GONE);
                            // The empty view appears only when the search returned no rows.
                            emptyView.setVisibility(mAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);

                        }
                    }, new ObjectArrayRequest.ObjectArrayErrorListener<POIModel>() {
                        @Override
                        public void onRequestError(VolleyError error, boolean isNetworkError) {
                            loadingView.setVisibility(View.GONE);
                            ToastUtil.show(R.string.network_error);
                        }
                    }), "getInspirationActivities", 1000 * 60);
        }
    }

    /**
     * Each of these three navigation events closes this screen.
     */
    public void onEvent(BackToRootActivity event) {
        finish();
    }

    public void onEvent(BackToPlanMapActivity event) {
        finish();
    }

    public void onEvent(GoToPlanListActivity event) {
        finish();
    }

    /**
     * Shows search results by name and address. Tapping a row opens its h5_url in a web view, and
     * the add button reports the row's position to itemViewClick.
     */
    public class SearchListAdapter extends AbstractListAdapter<POIModel> {

        private ItemViewClickImpl itemViewClick;

        public ItemViewClickImpl getItemViewClick() {
            return itemViewClick;
        }

        public void setItemViewClick(ItemViewClickImpl itemViewClick) {
            this.itemViewClick = itemViewClick;
        }

        public SearchListAdapter(Context context, List<POIModel> content) {
            super(context, content);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ListBaseItem4 holder;
            if (convertView == null) {
                holder = ListBaseItem4.createItem(mContext);
                convertView = holder.view;
                convertView.setTag(holder);
            } else {
                holder = (ListBaseItem4) convertView.getTag();
            }
            final POIModel item = getItem(position);
            holder.titleView.setText(item.name);
            holder.detailView.setText(item.address);
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityController.openWebView(SearchHotelActivity.this, item.h5_url);
                }
            });
            holder.addView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is captured when the row is bound, so it refers to the item shown
                    // at that time.
                    getItemViewClick().onItemViewClick(position);
                }
            });

            return convertView;
        }
    }

    /**
     * Shows the loading view before the days request. It is hidden again when that response has
     * been handled, the request has failed or the sheet closes.
     */
    @Override
    public void onItemViewClick(int position) {
        hiddenKeyBoard();
        POIModel item = mAdapter.getItem(position);
        hiddenKeyBoard();
        showLoadingView();
        getCurrentPlanListData(item);
    }
}
