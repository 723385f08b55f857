/*
 * Shows cards as an expandable list with one child per card, and lets the user wish or unwish each
 * card from its group row. setData supplies the cards, and the public fields categoryId, dayId,
 * latitude and longitude, set by the owner, change how rows are labelled and where a wish goes. A
 * tap on the wish button runs toggleWish, which sends either a plan-day add or a wish add/remove
 * request. Only its success path, onWished, changes ids, redraws the rows, posts a
 * UserWishListUpdate on EventBus and calls the OnWishCallBack.
 */
package com.bradalor.inspiration.adapter.V2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bradalor.inspiration.R;
import com.bradalor.inspiration.activities.v2.plan.OnResponseCallBack;
import com.bradalor.inspiration.activities.v2.plan.PlanMapUtils;
import com.bradalor.inspiration.api.AppClientManager;
import com.bradalor.inspiration.manager.ActivityController;
import com.bradalor.inspiration.manager.PlanMapManager;
import com.bradalor.inspiration.model.V1.CardModel;
import com.bradalor.inspiration.model.V1.POIModel;
import com.bradalor.inspiration.model.event.UserWishListUpdate;
import com.bradalor.inspiration.ui.BaseItem1ViewHolder;
import com.bradalor.inspiration.utils.MobclickAgentUtil;
import com.bradalor.inspiration.utils.StringUtil;
import com.bradalor.inspiration.utils.ToastUtil;
import com.bradalor.map.ui.LatLngUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * Cards as an expandable list. A group row shows the card (with its rank when the list is a
 * category, categoryId > 0), its destination when asked, its distance from latitude/longitude when
 * those are set, and a wish button; the one child row shows the introduction and opens the card.
 * The wish button adds the card to the plan day dayId (dayId > 0), otherwise to or from the wishes;
 * on success ids follows and OnWishCallBack hears of it. ids holds the wished card ids.
 */
public class ExpandCardListAdapter extends BaseExpandableListAdapter {

    /**
     * Called only after a wish change has succeeded, with the tapped button and whether the card
     * was added.
     */
    public interface OnWishCallBack {
        void onWish(View view, boolean isAdd);
    }

    public long categoryId;
    public long dayId;
    public double latitude;
    public double longitude;
    /**
     * Ids of the cards counted as wished. Group rows read it to pick the button's text and
     * background, and onWished keeps it in step after each successful request.
     */
    public Set<Long> ids = new HashSet<Long>();

    private final Context mContext;
    private final OnWishCallBack mOnWishCallBack;
    private List<CardModel> mData;
    private boolean mDisplayDestination;

    public ExpandCardListAdapter(Context context, OnWishCallBack onWishCallBack) {
        mContext = context;
        mOnWishCallBack = onWishCallBack;
    }

    public void setData(List<CardModel> data) {
        mData = data;
        notifyDataSetChanged();
    }

    /**
     * Merges ids from outside, such as a fetched wish list, and redraws so the buttons change.
     */
    public void addLikesIds(Collection<Long> likes) {
        ids.addAll(likes);
        notifyDataSetChanged();
    }

    /**
     * Adds one id without redrawing, so rows show it only at their next bind.
     */
    public void addLikesIds(long id) {
        ids.add(id);
    }

    public void setDisplayDestination(boolean displayDestination) {
        mDisplayDestination = displayDestination;
    }

    @Override
    public int getGroupCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each card has exactly one child, its introduction row.
        return 1;
    }

    @Override
    public CardModel getGroup(int groupPosition) {
        return mData.get(groupPosition);
    }

    @Override
    public CardModel getChild(int groupPosition, int childPosition) {
        // The child is the same card object as its group.
        return mData.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.base_list_item_1, parent, false);
        }
        final CardModel card = getGroup(groupPosition);
        // A holder is built on every bind rather than kept on the view. configData fills the
        // common title and detail views from the card before the lines below adjust them.
        BaseItem1ViewHolder holder = new BaseItem1ViewHolder(convertView);
        holder.configData(card);
        // In a category list the title gets a 1-based rank, e.g. group 0 with topic X reads "1.
        // X".
        if (categoryId > 0) {
            holder.titleView.setText(String.format("%d. %s", groupPosition + 1, card.topic));
        }
        List<String> parts = new ArrayList<String>();
        if (mDisplayDestination && card.destination != null) {
            parts.add(card.destination.name);
        }
        // A position of 0,0 counts as unset. The distance is to the card's first POI: gps2m's
        // result is divided by 1000 and printed with one decimal, so 1234 becomes 1.2.
        if ((latitude != 0 || longitude != 0) && card.pois != null && !card.pois.isEmpty()) {
            POIModel poi = card.pois.get(0);
            parts.add(String.format("距离%.1f公里", LatLngUtils.gps2m(latitude, longitude, poi.lat, poi.lng) / 1000.0));
        }
        if (card.wishes_count > 0) {
            parts.add(String.format("%d人想去", card.wishes_count));
        }
        // Parts that don't apply are left out. The detail may therefore be one part, several parts
        // joined by a full-width comma, or empty.
        holder.detailView.setText(TextUtils.join("，", parts));
        boolean wished = ids.contains(card.id);
        TextView favView = (TextView) convertView.findViewById(R.id.favView);
        // Visibility, text, background and listener are all set on every bind, so a recycled row
        // never keeps another card's wish state.
        favView.setVisibility(View.VISIBLE);
        favView.setText(wished ? "移出行程单" : "加入行程单");
        favView.setBackgroundResource(wished ? R.drawable.fav_highlight_bg : R.drawable.white_border_bg);
        favView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleWish(card.id, view);
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_card_child, parent, false);
        }
        final CardModel card = getChild(groupPosition, childPosition);
        ((TextView) convertView.findViewById(R.id.desc)).setText(card.introduce);
        TextView tipView = (TextView) convertView.findViewById(R.id.textInfo);
        tipView.setVisibility(StringUtil.isNotEmpty(card.visit_tip) ? View.VISIBLE : View.GONE);
        // The text is set even when the tip is empty. The view is then hidden, so the half-empty
        // formatted string is never seen.
        tipView.setText(String.format("建议玩%s", card.visit_tip));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dayId goes along to the detail page; it is 0 unless the owner set it.
                ActivityController.openCardDetailActivity(mContext, card.id, dayId);
            }
        });
        return convertView;
    }

    private void toggleWish(final long cardId, final View view) {
        // Whether this tap adds or removes is read from ids at tap time, not from the state the
        // row was drawn with.
        final boolean isAdd = !ids.contains(cardId);
        // Adding while a plan day is set puts the card into that day of the current plan instead
        // of the wish list. A removal always falls through to the wish request below.
        if (dayId > 0 && isAdd) {
            PlanMapUtils.addNearByPoint(PlanMapManager.getInstance().getCurrentPlanId(), dayId, cardId, new OnResponseCallBack() {
                @Override
                public void back(JSONObject obj) {
                    // This path reports success as an add and logs no analytics event.
                    onWished(cardId, true, view);
                }
            });
            return;
        }
        AppClientManager.addToRequestQueue(AppClientManager.doWishRequest(cardId, isAdd ? "add" : "remove",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        MobclickAgentUtil.onEvent(isAdd ? "wish_inspiration" : "unwish_inspiration", "list");
                        onWished(cardId, isAdd, view);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure ids is left unchanged, so the button keeps its old state.
                        ToastUtil.show(R.string.network_error);
                    }
                }), "doWishRequest");
    }

    private void onWished(long cardId, boolean isAdd, View view) {
        if (isAdd) {
            ids.add(cardId);
        } else {
            ids.remove(cardId);
        }
        notifyDataSetChanged();
        // Other screens learn of the change through EventBus. The callback runs last, with the
        // button that was tapped.
        EventBus.getDefault().post(new UserWishListUpdate(cardId));
        if (mOnWishCallBack != null) {
            mOnWishCallBack.onWish(view, isAdd);
        }
    }
}
