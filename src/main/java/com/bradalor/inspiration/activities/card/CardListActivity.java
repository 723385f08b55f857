/*
 * Lists one category's inspiration cards in an expandable list, under optional tip, description
 * and wiki headers, above a bottom bar that shows the destination's wish count and leads to its
 * plan. onCreate reads dayId and the category, builds the adapter and headers, then sends two
 * independent requests: requestPlanMap fills the bottom bar, and getData loads the cards, whose
 * ids fillData passes to getWishState so the adapter learns which are wished.
 * destination_wishes_count is set by the popup reply and moved by the adapter's onWish callback
 * and by WishListUpdate events; each change is shown through updateBottomNumberView, and adding a
 * wish also flies an icon to the bar.
 */
package com.bradalor.inspiration.activities.card;

import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bradalor.inspiration.R;
import com.bradalor.inspiration.adapter.V2.ExpandCardListAdapter;
import com.bradalor.inspiration.api.AppClientManager;
import com.bradalor.inspiration.api.help.GsonHelper;
import com.bradalor.inspiration.api.object.ObjectRequest;
import com.bradalor.inspiration.base.activity.BaseActivity;
import com.bradalor.inspiration.manager.ActivityController;
import com.bradalor.inspiration.model.V1.CardModel;
import com.bradalor.inspiration.model.V1.Destination;
import com.bradalor.inspiration.model.V1.destination.InspirationCategory;
import com.bradalor.inspiration.model.V2.CardListModel;
import com.bradalor.inspiration.model.event.BackToPlanMapActivity;
import com.bradalor.inspiration.model.event.BackToRootActivity;
import com.bradalor.inspiration.model.event.WishListUpdate;
import com.bradalor.inspiration.utils.LogUtils;
import com.bradalor.inspiration.utils.MobclickAgentUtil;
import com.bradalor.inspiration.utils.StringUtil;
import com.bradalor.inspiration.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The adapter reports wish changes back through onWish(View, boolean).
 */
public class CardListActivity extends BaseActivity implements ExpandCardListAdapter.OnWishCallBack{

    /**
     * Extra key of the parcelable InspirationCategory; its id becomes categoryId.
     */
    public static final String DESTINATION_CATEGORY_EXTRA = "InspirationCategory";

    private ExpandCardListAdapter mAdapter;
    private ExpandableListView mListView;
    /**
     * Stays 0 unless injectExtras_ finds a category. getData sends nothing while it is not above
     * 0, but requestPlanMap still sends target_value=0.
     */
    private long categoryId;
    /**
     * Taken from the card-list reply's destination; while it is 0 the search action does nothing.
     */
    private long destinationId;
    private View loadingView;
    /**
     * The group collapsed on the next group click. It starts at 0, which matches the group 0 that
     * fillData expands.
     */
    private int lastClickedPosition;
    private InspirationCategory mCategory;
    private View headerView;
    private TextView topDescView;
    /**
     * When above 0, the bottom bar gets a fixed label, hides the count, and posts
     * BackToPlanMapActivity instead of opening the plan list.
     */
    private long dayId;
    private View destinationLy;
    private TextView destinationView;
    private Destination entryDestination;
    /**
     * Zero until the popup reply arrives, and then moved by one per wish change; while it is zero,
     * tapping the bottom bar shows a tip dialog.
     */
    private int destination_wishes_count;
    private TextView numberView;
    private TextView wikiItemView;
    private ImageView animationImageView;
    private ViewGroup anim_mask_layout;

    /**
     * Leaves mCategory and categoryId untouched when the extras, the key or the parcel are
     * missing.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!=null) {
            if (extras_.containsKey(DESTINATION_CATEGORY_EXTRA)) {
                this.mCategory = ((InspirationCategory) extras_.getParcelable(DESTINATION_CATEGORY_EXTRA));
                if (mCategory!=null){
                    categoryId = mCategory.id;
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_card_list);
        EventBus.getDefault().register(this);
        configToolBar();
        setTitle(null);

        dayId = getLongFromBundle("dayId");
        // Must run before the adapter is built, because categoryId is copied into the adapter just
        // below; a value set later would not reach it.
        injectExtras_();

        mAdapter = new ExpandCardListAdapter(this,this);
        mAdapter.categoryId = this.categoryId;
        mAdapter.dayId = dayId;
        mListView = (ExpandableListView)findView(R.id.card_list);
        mListView.setGroupIndicator(null);
        // Keeps only one group open. Example: group 2 is open and group 5 is tapped, so 2
        // collapses, 5 expands and scrolls to the top, and lastClickedPosition becomes 5. Tapping
        // 5 again collapses it and leaves nothing open. Returning true stops the default toggle
        // from undoing this.
        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // Read before the collapse, because when lastClickedPosition equals groupPosition
                // the collapse would change the answer.
                Boolean shouldExpand = !mListView.isGroupExpanded(groupPosition);
                mListView.collapseGroup(lastClickedPosition);
                if(shouldExpand) {
                    mListView.expandGroup(groupPosition);
                    // Flat positions count the header views, so with both headers present group 3
                    // sits at position 5.
                    mListView.setSelectionFromTop(
                            (mListView.getHeaderViewsCount() + groupPosition),
                            0);
                    MobclickAgentUtil.onEvent("expand_inspiration_cell");
                }
                lastClickedPosition = groupPosition;
                return true;
            }
        });

        loadingView = findView(R.id.loadingView);

        // The tip defaults to shown; tapping its button stores false, so later visits skip this
        // header.
        boolean show_card_list_header_tip = getSharedPrefHelper().getBoolean(R.string.show_card_list_header_tip,true);
        if (show_card_list_header_tip){
            View tipHeaderView = getLayoutInflater().inflate(R.layout.base_tip_view, null);
            tipHeaderView.setVisibility(View.VISIBLE);
            TextView tipView = (TextView)tipHeaderView.findViewById(R.id.textInfo);
            tipView.setText(R.string.card_list_top_tip);
            final View tipLayout = tipHeaderView.findViewById(R.id.tipLayout);
            tipHeaderView.findViewById(R.id.knowItView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the inner layout hides; the header view itself stays in the list.
                    tipLayout.setVisibility(View.GONE);
                    getSharedPrefHelper().applyBoolean(R.string.show_card_list_header_tip,false);
                }
            });
            mListView.addHeaderView(tipHeaderView);
        }
        headerView = getLayoutInflater().inflate(R.layout.layout_card_list_header, null);
        topDescView = (TextView)headerView.findViewById(R.id.desc);
        wikiItemView = (TextView)headerView.findViewById(R.id.wiki_item_view);
        // The tip header is added first, so it sits above this one. Both headers are added before
        // setAdapter, which older platform versions require.
        mListView.addHeaderView(headerView);
        mListView.setAdapter(mAdapter);

        destinationLy = findView(R.id.destinationLy);
        destinationView = (TextView)findView(R.id.destinationView);
        numberView = (TextView)findView(R.id.numberView);

        // If the count is 0 (including before the popup reply), a dialog opens whose two buttons
        // only dismiss it. Otherwise, in day mode the event is posted, and this activity also
        // receives it and finishes. Without a day, the plan list opens once entryDestination has
        // loaded; before that, the tap does nothing.
        destinationLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (destination_wishes_count==0){
                    final MaterialDialog.Builder builder = new MaterialDialog.Builder(CardListActivity.this)
                            .canceledOnTouchOutside(false)
                            .backgroundColorRes(R.color.tip_dialog_bg)
                            .customView(R.layout.card_list_dialog_tip, true);
                    final MaterialDialog dialog = builder.build();
                    View customView = dialog.getCustomView();
                    // If there is no custom view, the dialog still shows, but without button
                    // handlers.
                    if(customView != null) {
                        customView.findViewById(R.id.favButton).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        customView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    }
                    dialog.show();
                }
                else {
                    if (dayId>0){
                        EventBus.getDefault().post(new BackToPlanMapActivity());
                        MobclickAgentUtil.onEvent("view_plan_from_inspiration_list");
                    }
                    else {
                        if (entryDestination!=null){
                            ActivityController.openPlanListActivity(CardListActivity.this, entryDestination, false);
                            MobclickAgentUtil.onEvent("view_plan_from_inspiration_list", "card_list");
                        }
                    }
                }
            }
        });

        // Stays hidden until the card-list reply brings a non-empty description.
        headerView.findViewById(R.id.header).setVisibility(View.GONE);

        // The two replies may arrive in either order, since neither request waits for the other.
        requestPlanMap();
        getData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_card_category, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_card_search:
                if (destinationId!=0){
                    ActivityController.openSearchCardActivity(this, destinationId, dayId);
                    MobclickAgentUtil.onEvent("clicked_inspiration_in_search", "list");
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Nothing is sent unless categoryId is above 0, and the loading view then stays visible. A
     * null reply also leaves it visible; an error hides it and shows a toast.
     */
    public void getData(){
        if (categoryId>0) {
            ObjectRequest<CardListModel> request = AppClientManager.getCardList(categoryId, new Response.Listener<CardListModel>() {

                @Override
                public void onResponse(final CardListModel response) {
                    if (response!=null){

                        if (response.destination!=null){
                            destinationId = response.destination.id;
                        }

                        setTitle(response.topic);

                        if (!StringUtil.emptyOrNull(response.description)){
                            topDescView.setText(response.description);
                            headerView.findViewById(R.id.header).setVisibility(View.VISIBLE);
                        }
                        else {
                            headerView.findViewById(R.id.header).setVisibility(View.GONE);
                        }
                        if (response.wikiPage!=null){
                            // Stays empty when the wiki page has no destination, so the row reads
                            // as the prefix, then "-" and the page title.
                            String title = "";
                            if (response.wikiPage.getWikiDestination()!=null) {
                                title = response.wikiPage.getWikiDestination().name_zh_cn;
                            }
                            wikiItemView.setText(String.format("口袋攻略：%s-%s", title, response.wikiPage.getTitle()));
                            wikiItemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The click captures this reply, so it opens the wiki page
                                    // that was current when the row was filled.
                                    ActivityController.openWikiRelatedContentActivity(CardListActivity.this,response.wikiPage,true);
                                    MobclickAgentUtil.onEvent("click_wiki");
                                }
                            });
                            wikiItemView.setVisibility(View.VISIBLE);
                        }
                        else {
                            wikiItemView.setVisibility(View.GONE);
                        }
                        fillData(response.inspirations);
                        loadingView.setVisibility(View.GONE);
                    }
                }
            }, new ObjectRequest.ObjectErrorListener<CardListModel>() {
                @Override
                public void onRequestError(final VolleyError error, final boolean cacheDelivered) {
                    loadingView.setVisibility(View.GONE);
                    ToastUtil.show(R.string.network_error);
                }
            });
            AppClientManager.addToRequestQueue(request);
        }
    }

    /**
     * Wish state is requested before the list reaches the adapter; its reply arrives later and is
     * merged through addLikesIds. A null list sends no wish request but still goes to the adapter.
     */
    private void fillData(List<CardModel> response){
        if (response!=null){
            List<Long> ids = new ArrayList<Long>();
            for (CardModel item : response){
                ids.add(item.id);
            }
            getWishState(ids);
        }

        mAdapter.setData(response);

        // Posted so the expansion runs after the list has taken the new data.
        mListView.post(new Runnable() {
            @Override
            public void run() {
                mListView.expandGroup(0);
            }
        });
    }

    /**
     * For categoryId 42, the URL ends in
     * v2/destinations/popup.json?target_type=ActivityCollection&target_value=42. Errors are
     * ignored, so the bar keeps its label and a count of 0.
     */
    public void requestPlanMap(){
        StringBuilder sb = new StringBuilder();
        sb.append(AppClientManager.BASE_API)
                .append("v2/")
                .append("destinations/popup.json?")
                .append("target_type=").append("ActivityCollection")
                .append("&")
                .append("target_value=").append(categoryId);

        LogUtils.d(sb.toString());

        AppClientManager.addToRequestQueue(AppClientManager.doBaseRequest(Request.Method.GET, sb.toString(), null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONObject data = response.getJSONObject("data");
                            entryDestination = (Destination) GsonHelper
                                    .jsonToType(data.getString("destination"), Destination.class);
                            // The count is read only when a destination parsed;
                            // updateBottomNumberView runs either way.
                            if (entryDestination != null) {
                                // In day mode the label is fixed text; otherwise it is the
                                // destination name plus a suffix.
                                destinationView.setText(dayId>0?"查看行程地图":String.format("%s行程单", entryDestination.name));
                                destination_wishes_count = data.getInt("wishes_count");
                            }
                            updateBottomNumberView();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        ), "requestPlanMap");
    }

    /**
     * The count shows only when it is above 0 outside day mode. For example, 3 with dayId 0 shows
     * "3"; 3 with dayId 7, or any value below 1, hides it.
     */
    private void updateBottomNumberView(){
        if (destination_wishes_count>0&&dayId==0){
            numberView.setVisibility(View.VISIBLE);
            numberView.setText(String.valueOf(destination_wishes_count));
        }
        else {
            numberView.setVisibility(View.GONE);
        }
    }

    /**
     * An empty list sends nothing. For ids [11, 12] the path is
     * wishes.json?wishable_type=InspirationActivity&wishable_ids=11,12. The "id" of each object in
     * the reply's "data" array goes into a set for the adapter; errors are ignored.
     */
    public void getWishState(List<Long> ids){
        if (ids.size()==0){
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("wishes.json?")
                .append("wishable_type=InspirationActivity")
                .append("&")
                .append("wishable_ids=").append(TextUtils.join(",", ids));

        AppClientManager.addToRequestQueue(AppClientManager.doRequest(Request.Method.GET, sb.toString(), null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtils.d("wishes.json?---" + response.toString());

                        try {
                            HashSet<Long> followedIds = new HashSet<Long>();
                            JSONArray jsonArray = response.getJSONArray("data");
                            int length = jsonArray.length();
                            for (int i=0;i<length;i++){
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                followedIds.add(jsonObject.getLong("id"));
                            }
                            mAdapter.addLikesIds(followedIds);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }
        ),"getWishState");
    }

    /**
     * The wishId is toggled in the adapter's ids by presence, not by isAdd: an id already present
     * is removed, and an absent one is added.
     */
    public void onEvent(WishListUpdate event) {
        onWish(event.isAdd);
        if (mAdapter.ids.contains(event.wishId)){
            mAdapter.ids.remove(event.wishId);
        }
        else {
            mAdapter.addLikesIds(event.wishId);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Changes the count by one with no lower bound; updateBottomNumberView hides any value below
     * 1.
     */
    public void onWish(boolean isAdd){
        if (isAdd){
            destination_wishes_count++;
        }
        else {
            destination_wishes_count--;
        }
        updateBottomNumberView();
    }

    /**
     * Same count update as onWish(boolean). An add also flies an icon from the tapped view, and in
     * both cases the number pulses: it grows to 1.2 over 300 ms, then its end listener shrinks it
     * back to 1.0 over 300 ms.
     */
    @Override
    public void onWish(final View view,boolean isAdd) {
        if (isAdd) {
            destination_wishes_count++;
        }
        else {
            destination_wishes_count--;
        }
        updateBottomNumberView();
        if (isAdd) {
            // Window coordinates of the tapped view, where the icon starts.
            int[] start_location = new int[2];
            view.getLocationInWindow(start_location);
            animationImageView = new ImageView(this);
            animationImageView.setImageResource(R.drawable.icon_card_fav_higlight);
            setAnim(animationImageView, start_location);
        }
        // Cancelling first makes a quick second tap restart the pulse from the current scale.
        ViewCompat.animate(numberView).cancel();
        ViewCompat.animate(numberView).scaleX(1.2f).scaleY(1.2f).setListener(new ViewPropertyAnimatorListener() {
            @Override
            public void onAnimationStart(View view) {

            }

            @Override
            public void onAnimationEnd(View view) {
                // The listener is cleared because it stays attached to the view's animator;
                // otherwise the end of the shrink would call this again and pulse endlessly.
                ViewCompat.animate(numberView).scaleX(1.0f).scaleY(1.0f).setDuration(300).setListener(null).start();
            }

            @Override
            public void onAnimationCancel(View view) {

            }
        }).withEndAction(new Runnable() {
            @Override
            public void run() {

            }
        }).setDuration(300).start();
    }

    /**
     * The icon flies to the right edge of destinationView. Example: it starts at (100, 400) and
     * the view is at (50, 1800) with width 200, so the end is (250, 1800), endX is 150 and endY is
     * 1400. X moves linearly and Y accelerates, which bends the path; both take 300 ms.
     */
    private void setAnim(final View v, int[] start_location) {
        // Only the newest overlay is kept in this field; earlier ones stay in the decor view until
        // their own animation ends.
        anim_mask_layout = null;
        // Each call adds a new overlay to the decor view; it is removed when the icon lands.
        anim_mask_layout = createAnimLayout();
        anim_mask_layout.addView(v);//把动画小球添加到动画层
        final View view = addViewToAnimLayout(anim_mask_layout, v, start_location);
        int[] end_location = new int[2];
        destinationView.getLocationInWindow(end_location);

        end_location[0] = end_location[0] + destinationView.getMeasuredWidth();

        int endX = end_location[0] - start_location[0];
        int endY = end_location[1] - start_location[1];

        ViewCompat.animate(view).translationX(endX).setInterpolator(new LinearInterpolator()).setDuration(300).start();
        // Only the vertical animation has a listener, so it alone drives showing and removing the
        // icon.
        ViewCompat.animate(view).translationY(endY).setInterpolator(new AccelerateInterpolator()).setDuration(300).setListener(new ViewPropertyAnimatorListener() {

            @Override
            public void onAnimationCancel(View animatedView) {

            }

            @Override
            public void onAnimationEnd(View animatedView) {
                // The icon shows only while it moves and hides, with its overlay, when the vertical
                // move ends.
                v.setVisibility(View.GONE);
                ((ViewGroup) getWindow().getDecorView()).removeView((View) v.getParent());
            }

            @Override
            public void onAnimationStart(View animatedView) {
                // Shown only at start, so the icon does not appear at its start spot before
                // moving.
                v.setVisibility(View.VISIBLE);
            }
        }).start();
    }

    /**
     * A transparent overlay the size of the decor view, added on top of it so the icon draws above
     * all content; each call adds another one with the same id.
     */
    private ViewGroup createAnimLayout() {
        ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
        LinearLayout animLayout = new LinearLayout(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lp);
        animLayout.setId(R.id.rootView_animation_id);
        animLayout.setBackgroundResource(android.R.color.transparent);
        rootView.addView(animLayout);
        return animLayout;
    }

    /**
     * Margins inside the full-window overlay put the view's top-left at the given window
     * coordinates; the view itself is returned.
     */
    private View addViewToAnimLayout(final ViewGroup vg, final View view, int[] location) {
        int x = location[0];
        int y = location[1];
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = x;
        lp.topMargin = y;
        view.setLayoutParams(lp);
        return view;
    }

    /**
     * Either navigation event closes this list.
     */
    public void onEvent(BackToRootActivity event) {
        finish();
    }

    public void onEvent(BackToPlanMapActivity event) {
        finish();
    }
}
