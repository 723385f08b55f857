/*
 * Holds a mixed List<Object> of PlanPoint, Hotel and PlanDay rows, and onBindViewHolder picks the
 * text by each row's runtime type and by currentDisplay. Drags and swipes arrive through
 * ItemTouchHelperAdapter: onItemMove and onItemDismiss change mContent in place and notify, while
 * the view holder's canDrag and canDropOver decide which rows take part. The owner sets cardIds,
 * selectedDayIndex and currentDisplay directly. removeNewPointId and setContentData refresh the
 * view themselves, but a direct field write needs a notify from the caller.
 */
package com.bradalor.inspiration.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradalor.inspiration.R;
import com.bradalor.inspiration.model.V2.Hotel;
import com.bradalor.inspiration.model.V2.plan.PlanDay;
import com.bradalor.inspiration.model.V2.plan.PlanPoint;
import com.bradalor.inspiration.view.gridview.helper.ItemTouchHelperAdapter;
import com.bradalor.inspiration.view.gridview.helper.ItemTouchHelperViewHolder;
import com.bradalor.inspiration.view.holder.BaseViewHolder;

import java.util.HashSet;
import java.util.List;

/**
 * The horizontal list under the plan map. In plan display (currentDisplay 0) the rows are days,
 * their hotels and their points, and only points move; in destination display (1) the rows are
 * destination groups (PlanDay), which move. Positions are content indexes.
 */
public class PlanNodeListAdapter extends RecyclerView.Adapter<PlanNodeListAdapter.ItemViewHolder> implements ItemTouchHelperAdapter {

    /**
     * Ids of cards newly added from the map; their points are marked "新" until tapped.
     */
    public HashSet<Long> cardIds = new HashSet<>();
    /**
     * Compared against PlanDay.index, not the row position; the value -1 matches no day, so
     * nothing is highlighted.
     */
    public int selectedDayIndex = -1;
    /**
     * 0 means plan display and 1 means destination display; changing it does not notify the
     * adapter.
     */
    public int currentDisplay;

    private final Context mContext;
    /**
     * The list is shared with the caller: setContentData stores it as given, and moves and
     * dismissals change it, so the owner sees the new order.
     */
    private List<Object> mContent;

    public PlanNodeListAdapter(Context context, List<Object> content) {
        mContext = context;
        mContent = content;
    }

    /**
     * Takes a raw List so that lists with any element type can be passed.
     */
    public void setContentData(List data) {
        mContent = data;
        notifyDataSetChanged();
    }

    public List<Object> getContentData() {
        return mContent;
    }

    /**
     * The row at position, or null outside the list.
     */
    public Object getItem(int position) {
        return mContent != null && position >= 0 && position < mContent.size() ? mContent.get(position) : null;
    }

    public void removeNewPointId(long activityId) {
        // Notifies only when the id was actually in the set, which avoids a full rebind for
        // unknown ids.
        if (cardIds.remove(activityId)) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return mContent == null ? 0 : mContent.size();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.plan_node_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        Object item = getItem(position);
        holder.item = item;
        // Reset to white on every bind because a recycled holder may still carry the selected-day
        // color.
        holder.itemView.setBackgroundColor(Color.WHITE);
        if (item instanceof PlanPoint) {
            PlanPoint point = (PlanPoint) item;
            // Matching is by card id, so every point of a newly added card gets the mark.
            boolean isNew = point.inspiration_activity != null && cardIds.contains(point.inspiration_activity.id);
            // The 0-based position is shown 1-based; position 4 shows "5", or "5 新" for a new
            // card. A null position shows an empty title with no mark.
            holder.titleView.setText(point.position == null ? "" : String.valueOf(point.position + 1) + (isNew ? " 新" : ""));
            holder.detailView.setText(point.inspiration_activity == null ? null : point.inspiration_activity.topic);
        } else if (item instanceof Hotel) {
            holder.titleView.setText("酒店");
            holder.detailView.setText(((Hotel) item).name_zh_cn);
        } else if (item instanceof PlanDay) {
            PlanDay day = (PlanDay) item;
            if (currentDisplay == 1) {
                // Destination groups are numbered by their row position.
                holder.titleView.setText(String.valueOf(position + 1));
                holder.detailView.setText(day.destination == null ? null : day.destination.name);
            } else {
                holder.titleView.setText(day.title);
                holder.detailView.setText(day.destination_names == null ? null : TextUtils.join("·", day.destination_names));
                // The highlight is applied only in plan display.
                if (day.index == selectedDayIndex) {
                    holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.plan_item_selected));
                }
            }
        }
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // The row is removed and then inserted at toPosition. For example, moving 0 to 2 in
        // [A,B,C] gives [B,C] and then [B,C,A].
        mContent.add(toPosition, mContent.remove(fromPosition));
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemDismiss(int position) {
        // Removes the row from the shared list, so the caller's list loses it as well.
        mContent.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public void onMovedFinished() {
    }

    @Override
    public void onDrop(Integer from, Integer to) {
    }

    @Override
    public void onStartDrag() {
    }

    public class ItemViewHolder extends BaseViewHolder implements ItemTouchHelperViewHolder {
        final TextView titleView;
        final TextView detailView;
        /**
         * Set on every bind; canDrag reads it to tell what kind of row this is.
         */
        Object item;

        ItemViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.titleView);
            detailView = (TextView) view.findViewById(R.id.detailView);
        }

        @Override
        public void onItemSelected() {
        }

        @Override
        public void onItemClear() {
        }

        /**
         * Points move in plan display, destination groups in destination display.
         */
        @Override
        public boolean canDrag() {
            // Decides from the item of the last bind, and a Hotel row can never be dragged.
            return currentDisplay == 0 ? item instanceof PlanPoint : item instanceof PlanDay;
        }

        /**
         * In plan display nothing goes before the first row, the first day.
         */
        @Override
        public boolean canDropOver() {
            // getAdapterPosition returns -1 when the holder is not bound, and that also refuses
            // the drop in plan display.
            return currentDisplay == 1 || getAdapterPosition() > 0;
        }
    }
}
