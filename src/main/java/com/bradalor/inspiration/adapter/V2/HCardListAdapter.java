/*
 * Drives a RecyclerView of cards for a plan map. Each item is either a Hotel or a PlanPoint, held
 * together in one untyped list. onBindViewHolder picks the title, detail, photo and button from
 * the item and mDisplayType. Every click goes to the OnLogicCallBack taken from the context, which
 * does the actual opening, moving, adding or deleting. setDisplayType and setPoints both redraw
 * all cards.
 */
package com.bradalor.inspiration.adapter.V2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradalor.inspiration.R;
import com.bradalor.inspiration.manager.ActivityController;
import com.bradalor.inspiration.model.V2.Hotel;
import com.bradalor.inspiration.model.V2.InspirationActivity;
import com.bradalor.inspiration.model.V2.plan.PlanPoint;
import com.bradalor.inspiration.utils.ImageLoaderUtils;

import java.util.List;

/**
 * The horizontal cards over the plan map, one per PlanPoint or Hotel. The display type picks the
 * card's button: 1 a plan point (moves it to or from the candidates), 2 read-only (none), 3 a
 * nearby sight and 4 a nearby food (adds it to the plan), 5 a hotel (removes it). Tapping a point
 * opens its card, tapping a hotel its page; the close button hides the cards. The context must be
 * the OnLogicCallBack.
 */
public class HCardListAdapter extends RecyclerView.Adapter<HCardListAdapter.CardHolder> {

    public interface OnLogicCallBack {
        void onCandidate(PlanPoint point, int position);

        void addNearbyToPlan(PlanPoint point, int position, int displayType);

        void openCardDetail(long cardId);

        void showTopCardView(boolean show);

        void onDeleteHotel(Hotel hotel);
    }

    private final Context mContext;
    private final OnLogicCallBack mCallBack;
    private List<Object> mPoints;
    private int mDisplayType;

    public HCardListAdapter(Context context) {
        mContext = context;
        // The context is cast here, so a context that doesn't implement OnLogicCallBack fails at
        // construction.
        mCallBack = (OnLogicCallBack) context;
    }

    public void setDisplayType(int displayType) {
        mDisplayType = displayType;
        notifyDataSetChanged();
    }

    public void setPoints(List<Object> points) {
        mPoints = points;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mPoints == null ? 0 : mPoints.size();
    }

    @Override
    public CardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CardHolder(LayoutInflater.from(mContext).inflate(R.layout.item_h_card, parent, false));
    }

    @Override
    public void onBindViewHolder(final CardHolder holder, int position) {
        // Items that aren't a Hotel are cast to PlanPoint, so the list may hold only these two
        // types.
        final Object item = mPoints.get(position);
        // The image is cleared first so a recycled holder never shows the previous item's photo.
        // Hotels, and points without a card photo, stay blank.
        holder.imageView.setImageDrawable(null);
        String action = null;
        if (item instanceof Hotel) {
            final Hotel hotel = (Hotel) item;
            holder.titleView.setText(hotel.name_zh_cn);
            holder.detailView.setText("酒店");
            action = "删除";
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityController.openWebView(mContext, hotel.h5_url);
                }
            });
        } else {
            final PlanPoint point = (PlanPoint) item;
            final InspirationActivity card = point.inspiration_activity;
            // The title falls back from the card's topic to the POI name to the fake title. The
            // detail falls back from the card's visit tip to the point's own detail.
            holder.titleView.setText(card != null ? card.topic : point.poi != null ? point.poi.name : point.fake_title);
            holder.detailView.setText(card != null ? card.visit_tip : point.detail);
            if (card != null && card.photo != null) {
                ImageLoaderUtils.displayPic(card.photo.url, holder.imageView);
            }
            if (mDisplayType == 1) {
                // In plan mode, candidate points offer to join the plan and plan points offer to
                // leave it.
                action = point.candidate ? "加入行程" : "移出行程";
            } else if (mDisplayType == 3 || mDisplayType == 4) {
                action = "加入行程";
            }
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A point without a card does nothing when tapped.
                    if (card != null) {
                        mCallBack.openCardDetail(card.id);
                    }
                }
            });
        }
        // A null action hides the button. That happens for a point when the type is 2, or any type
        // other than 1, 3 and 4.
        holder.favView.setVisibility(action == null ? View.GONE : View.VISIBLE);
        holder.favView.setText(action);
        holder.favView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so it matches the holder's current place
                // even if items moved after binding.
                int position = holder.getAdapterPosition();
                if (item instanceof Hotel) {
                    mCallBack.onDeleteHotel((Hotel) item);
                } else if (mDisplayType == 1) {
                    mCallBack.onCandidate((PlanPoint) item, position);
                } else {
                    // Point types other than 1 reach here. With the button hidden for type 2, only
                    // types 3 and 4 can tap it, and the type goes along so the owner can tell a
                    // nearby sight from a food.
                    mCallBack.addNearbyToPlan((PlanPoint) item, position, mDisplayType);
                }
            }
        });
        holder.closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every card's close button asks the owner to hide the top card view.
                mCallBack.showTopCardView(false);
            }
        });
    }

    /**
     * Looks up each card's views once per holder, so binds don't search the view tree again.
     */
    static class CardHolder extends RecyclerView.ViewHolder {
        final View view;
        final ImageView imageView;
        final TextView titleView;
        final TextView detailView;
        final TextView favView;
        final View closeView;

        CardHolder(View itemView) {
            super(itemView);
            view = itemView;
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            titleView = (TextView) itemView.findViewById(R.id.titleView);
            detailView = (TextView) itemView.findViewById(R.id.detailView);
            favView = (TextView) itemView.findViewById(R.id.favView);
            closeView = itemView.findViewById(R.id.close);
        }
    }
}
