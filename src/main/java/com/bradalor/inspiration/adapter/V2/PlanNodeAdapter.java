/*
 * Feeds a RecyclerView with a plan shown as one flat list: fixed header views, then a mixed list
 * of day and point items, then fixed footer views. Positions are split into these three bands, and
 * each header or footer gets its own view type from its index so onCreateViewHolder can hand back
 * that same view. All content rows share one layout, whose holder shows either a day bar or a
 * point card. Drag-and-drop comes in through the ItemTouchHelperAdapter methods, which reorder
 * mContent in place and report the drop to the ItemDragCallBack passed in by the host; row menus
 * and taps call the same callback. setRV should be called before setContentData so the refresh can
 * be posted.
 */
package com.bradalor.inspiration.adapter.V2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bradalor.inspiration.R;
import com.bradalor.inspiration.activities.v2.plan.PlanUtils;
import com.bradalor.inspiration.manager.ActivityController;
import com.bradalor.inspiration.model.V1.POIModel;
import com.bradalor.inspiration.model.V2.Hotel;
import com.bradalor.inspiration.model.V2.plan.PlanDay;
import com.bradalor.inspiration.model.V2.plan.PlanPoint;
import com.bradalor.inspiration.model.V2.wiki.PageObject;
import com.bradalor.inspiration.model.V3.GoodsEntry;
import com.bradalor.inspiration.utils.LogUtils;
import com.bradalor.inspiration.utils.MobclickAgentUtil;
import com.bradalor.inspiration.utils.ToastUtil;
import com.bradalor.inspiration.view.gridview.helper.ItemTouchHelperAdapter;
import com.bradalor.inspiration.view.gridview.helper.ItemTouchHelperViewHolder;
import com.bradalor.inspiration.view.holder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class PlanNodeAdapter extends RecyclerView.Adapter<BaseViewHolder> implements ItemTouchHelperAdapter {
    /**
     * Base view types: header i gets -1000 + i and footer i gets -3000 + i, so the index comes
     * back by subtracting the base; every content row shares 100.
     */
    public static final int HEADER_VIEW_TYPE = -1000;
    public static final int FOOTER_VIEW_TYPE = -3000;
    public static final int CONTENT_VIEW_TYPE = 100;


    /**
     * Header and footer views are shown as they are, one view per row; a view's index in its list
     * fixes its view type, so removing one shifts the types of those after it.
     */
    public List<View> mHeaders = new ArrayList<>();
    public List<View> mFooters = new ArrayList<>();
    /**
     * Mixed PlanDay and PlanPoint items in display order. It is the list handed to setContentData
     * itself, reordered and shrunk in place by drags and deletes, and null until that call.
     */
    public List<Object> mContent;
    /**
     * Set through setRV and used only to post the refresh in setContentData.
     */
    private RecyclerView mRecyclerView;
    /**
     * True from onStartDrag until onDrop or onMovedFinished; day rows read it while binding to
     * decide whether a fake day's header is shown.
     */
    public boolean isDragging = false;
    /**
     * Twice the default big padding in pixels, e.g. a padding of 16 px gives 32.
     */
    public int dayItemHeight;

    public Context mContext;
    public ItemDragCallBack callBack;

    public PlanNodeAdapter(Context context, ItemDragCallBack callBack) {
        mContext = context;
        this.callBack = callBack;
        dayItemHeight = mContext.getResources().getDimensionPixelSize(R.dimen.default_big_padding) * 2;
    }

    public void addHeader(@NonNull View view) {
        if (view == null) {
            throw new IllegalArgumentException("You can't have a null header!");
        }
        mHeaders.add(view);
    }

    public void addHeader(@NonNull List<View> views) {
        if (views == null) {
            throw new IllegalArgumentException("You can't have a null header!");
        }
        mHeaders.addAll(views);
    }

    /**
     * An index past the end is ignored rather than thrown on.
     */
    public void removeHeaderView(int index) {
        if (index < getHeaderCount()) {
            mHeaders.remove(index);
        }
    }

    /**
     * A view that is not in the list is ignored.
     */
    public void removeHeaderView(View tipsView) {
        if (tipsView != null && mHeaders.contains(tipsView)) {
            mHeaders.remove(tipsView);
        }
    }

    public void clearHeaderViews() {
        mHeaders.clear();
    }

    public void addFooter(@NonNull View view) {
        if (view == null) {
            throw new IllegalArgumentException("You can't have a null footer!");
        }
        mFooters.add(view);
    }

    public void clearFooterViews() {
        mFooters.clear();
    }

    public int getHeaderCount() {
        return mHeaders.size();
    }

    public int getFooterCount() {
        return mFooters.size();
    }

    public int getContentCount() {
        return null == mContent ? 0 : mContent.size();
    }

    /**
     * Returns null for an index past the end.
     */
    public View getHeader(int key) {
        return key < mHeaders.size() ? mHeaders.get(key) : null;
    }

    public View getFooter(int key) {
        return key < mFooters.size() ? mFooters.get(key) : null;
    }

    /**
     * Takes a view type, not a list position: true from -1000 up to -1000 + header count - 1, e.g.
     * -1000 and -999 with two headers.
     */
    public boolean isHeader(int position) {
        return position >= HEADER_VIEW_TYPE && position < mHeaders.size() + HEADER_VIEW_TYPE;
    }

    /**
     * Same check for footer types, e.g. only -3000 with one footer.
     */
    public boolean isFooter(int position) {
        return position >= FOOTER_VIEW_TYPE && position < mFooters.size() + FOOTER_VIEW_TYPE;
    }

    @Override
    public int getItemCount() {
        // Headers come first, then content, then footers.
        return getHeaderCount() + getCount() + getFooterCount();
    }

    public int getCount() {
        return null == mContent ? 0 : mContent.size();
    }

    /**
     * Counts content and footers only, without headers.
     */
    public int getTotalCount() {
        return getCount() + getFooterCount();
    }

    // Header and footer view types encode their index as an offset from the base type
    @Override
    public int getItemViewType(int position) {
        // With two headers, five content items and one footer, positions 0 and 1 give -1000 and
        // -999, positions 2 to 6 give 100, and position 7 gives 7 - 3000 - 2 - 5 = -3000.
        return position < mHeaders.size() ? position + HEADER_VIEW_TYPE : position < getHeaderCount() + getCount() ? CONTENT_VIEW_TYPE : position + FOOTER_VIEW_TYPE - getHeaderCount() - getCount();
    }

    /**
     * One layout serves both day and point rows; a subclass can override this to inflate another.
     */
    public int getItemCellRes() {
        return R.layout.plan_list_rich_item2;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        BaseViewHolder holder;
        // abs(viewType - base) turns the type back into the list index, e.g. -999 - (-1000) = 1 is
        // the second header, and the stored view itself becomes the row.
        if (isHeader(viewType)) {
            final int whichHeader = Math.abs(viewType - HEADER_VIEW_TYPE);
            final View headerView = mHeaders.get(whichHeader);
            holder = new HeaderFooterHolder(headerView);
        } else if (isFooter(viewType)) {
            final int whichFooter = Math.abs(viewType - FOOTER_VIEW_TYPE);
            final View footerView = mFooters.get(whichFooter);
            holder = new HeaderFooterHolder(footerView);
        } else {
            final View view = LayoutInflater.from(viewGroup.getContext()).inflate(getItemCellRes(), viewGroup, false);
            ItemViewHolder itemHolder = new ItemViewHolder(view);
            holder = itemHolder;
            // Every content holder starts draggable; config later sets canDrag false for day rows
            // and fake points.
            itemHolder.setIsDragEnabled(true);
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(BaseViewHolder viewHolder, int position) {

        // Only the content band is bound, because header and footer rows are already-built views.
        // The cast holds because getItemViewType gives CONTENT_VIEW_TYPE for exactly this range.
        // position becomes an index into mContent, which config stores for later deletes. An item
        // that is neither a PlanPoint nor a PlanDay leaves the holder as it was last shown.
        if (position >= getHeaderCount() && position < getHeaderCount() + getCount()) {
            position = position - getHeaderCount();
            final Object item = mContent.get(position);
            ItemViewHolder holder = (ItemViewHolder) viewHolder;
            if (item instanceof PlanPoint) {
                final PlanPoint planPoint = (PlanPoint) item;
                holder.config(planPoint, position);
            } else if (item instanceof PlanDay) {
                final PlanDay day = (PlanDay) item;
                holder.config(day, position);
            }
        }
    }


    @Override
    public void onItemDismiss(int position) {
        // position is used directly both as the index into mContent and as the notified adapter
        // position.
        mContent.remove(position);
        notifyItemRemoved(position);
    }


    @Override
    public void onMovedFinished() {
        // Clearing the flag and rebinding every row lets day rows apply the non-dragging look
        // again, such as hiding a fake day's header.
        isDragging = false;
        notifyDataSetChanged();
    }

    @Override
    public void onDrop(Integer mFrom, Integer mTo) {
        // If either end is missing the drop is ignored and isDragging keeps its value.
        if (mFrom == null || mTo == null)
            return;
        isDragging = false;
        // The callback gets a content index, e.g. adapter position 4 with one header becomes 3;
        // the move itself is already in mContent from onItemMove.
        int realTo = mTo - getHeaderCount();
        LogUtils.d("drag over!!!!");
        callBack.syncPlan(realTo);
        MobclickAgentUtil.onEvent("move_plan_point");
    }

    @Override
    public void onStartDrag() {
        // Only sets the flag; rows pick it up when they are next bound.
        isDragging = true;
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        LogUtils.d(String.format("onItemMove %d -->%d ", fromPosition, toPosition));
        // Adapter positions become mContent indices. For example, with one header, moving 3 to 5
        // is content 2 to 4: [a,b,c,d,e] loses c to give [a,b,d,e], then c goes in at 4 to give
        // [a,b,d,e,c]. The header count is added back for notifyItemMoved.
        fromPosition = fromPosition - getHeaderCount();
        toPosition = toPosition - getHeaderCount();
        LogUtils.d(String.format("onItemMove %d -->%d ", fromPosition, toPosition));
        // The item is taken out and put back at toPosition, shifting those in between by one, as
        // notifyItemMoved below tells the list.
        mContent.add(toPosition, mContent.remove(fromPosition));
        notifyItemMoved(fromPosition + getHeaderCount(), toPosition + getHeaderCount());
        // Returning true reports the move as done.
        return true;
    }


    public void setContentData(final List data) {
        // The given list is kept by reference, not copied, so later changes made through it show
        // up here.
        mContent = data;
        // The refresh is posted to the RecyclerView's queue rather than run at once; if setRV has
        // not been called yet, no refresh happens here.
        if (mRecyclerView != null) {
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        }

    }

    public List getContent() {
        return mContent;
    }

    public Object getContentItem(int index) {
        // Returns null when there is no content or the index is out of range.
        return mContent != null && index >= 0 && index < mContent.size() ? mContent.get(index) : null;
    }

    public void setRV(RecyclerView mRecyclerView) {
        this.mRecyclerView = mRecyclerView;
    }

    /**
     * Wraps a header or footer view and reports that it can be neither dragged nor dropped onto.
     */
    public class HeaderFooterHolder extends BaseViewHolder implements ItemTouchHelperViewHolder {
        public HeaderFooterHolder(View view) {
            super(view);
        }

        @Override
        public void onItemSelected() {

        }

        @Override
        public void onItemClear() {

        }

        @Override
        public boolean canDrag() {
            return false;
        }

        @Override
        public boolean canDropOver() {
            return false;
        }
    }

    /**
     * Implemented by the host. The row menus and taps in ItemViewHolder, and onDrop, call into it
     * with day indexes, day ids, points or the content index of a drop.
     */
    public static interface ItemDragCallBack {
        void sortDestination(int dayIndex);

        void openSortList(int dayIndex);

        void openAddCustomHotel(long dayId);

        void openMapWithDisplayType();

        void removePoint(PlanPoint point);

        void removePointToCandidate(PlanPoint point);

        void syncPlan(int position);
    }

    /**
     * Holder for every content row. The same layout is shown either as a day bar (headerView) or
     * as a point card (contentView), depending on which config overload runs. The listeners set up
     * once in initViews read day, point and position at click time, so they act on whatever was
     * bound last.
     */
    public class ItemViewHolder extends BaseViewHolder implements ItemTouchHelperViewHolder {

        /**
         * Read through canDrag() and canDropOver(); config sets them for each bound item.
         */
        public boolean canDrag = true;
        public boolean canDropOver = true;

        @InjectView(R.id.topSpaceView)
        public View topSpaceView;
        @InjectView(R.id.headerView)
        public View headerView;
        @InjectView(R.id.dayView)
        public TextView dayView;
        @InjectView(R.id.destinationsView)
        public TextView destinationsView;
        @InjectView(R.id.poiView)
        public View poiView;
        @InjectView(R.id.addPlanView)
        public View addPlanView;
        @InjectView(R.id.contentView)
        public View contentView;
        @InjectView(R.id.maskView)
        public View maskView;
        @InjectView(R.id.title)
        public TextView itemTitleView;
        @InjectView(R.id.detail)
        public TextView itemDetailView;
        @InjectView(R.id.typeImageView)
        public ImageView typeImageView;
        @InjectView(R.id.contentMore)
        public View contentMore;
        @InjectView(R.id.wikiPagesLayout)
        public LinearLayout wikiPagesLayout;

        /**
         * Set by config; day and point each keep the last item of that kind bound to this holder.
         */
        public PlanDay day;
        public PlanPoint point;
        public int position;

        public ItemViewHolder(final View itemView) {
            super(itemView);
            initViews(itemView);
        }

        public void initViews(View view) {
            // Injection must come first, because the listeners below are set on the injected
            // fields, which are null until then.
            ButterKnife.inject(this, view);
            headerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap before any day is bound does nothing.
                    if (day != null)
                        callBack.sortDestination(day.index);
                }
            });
            maskView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (point != null) {
                        // Only points backed by an inspiration activity that are not user-made
                        // open the card detail.
                        if (point.inspiration_activity != null && !point.is_custom) {
                            ActivityController.openCardDetailActivity(mContext, point.inspiration_activity.id, "plan");
                            MobclickAgentUtil.onEvent("click_inspiration_in_plan", "plan");
                        }
                    }
                }
            });
            addPlanView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The entries carry ids 100, 104, 102 and 103, and the switch below maps each
                    // one to a callback using the bound day's index or id.
                    PopupMenu popupMenu = new PopupMenu(mContext, v);
                    popupMenu.getMenu().add(10, 100, 10, "添加今日行程");
                    popupMenu.getMenu().add(10, 104, 10, "添加今日酒店");
                    popupMenu.getMenu().add(10, 102, 10, "新增或移动一天");
                    popupMenu.getMenu().add(10, 103, 10, "城市排序");
                    popupMenu.show();
                    MobclickAgentUtil.onEvent("clicked_add_button_in_plan");
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case 100: {
                                    callBack.sortDestination(day.index);
                                    MobclickAgentUtil.onEvent("clicked_add_point_to_today");
                                    break;
                                }
                                case 102: {
                                    callBack.openSortList(day.index);
                                    break;
                                }
                                case 103: {
                                    callBack.openMapWithDisplayType();
                                    MobclickAgentUtil.onEvent("click_ctiy_sort");
                                    break;
                                }
                                case 104: {
                                    callBack.openAddCustomHotel(day.id);
                                    break;
                                }
                            }
                            return false;
                        }
                    });
                }
            });

            contentMore.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Two entries: id 100 opens navigation to the point's place, and id 102
                    // deletes the point.
                    PopupMenu popupMenu = new PopupMenu(mContext, v);
                    popupMenu.getMenu().add(10, 100, 10, "导航");
                    popupMenu.getMenu().add(10, 102, 10, "删除");
                    popupMenu.show();
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case 100: {
                                    POIModel poiModel = point.poi;
                                    if (poiModel != null) {
                                        try {
                                            // Builds a geo URI with the coordinates and the name
                                            // as label, e.g. lat 31.2 and lng 121.5 give
                                            // geo:0,0?q=31.2,121.5(name). Starting it fails if no
                                            // app can handle it, and the catch shows a toast
                                            // instead.
                                            Intent intent = new Intent(
                                                    android.content.Intent.ACTION_VIEW, Uri
                                                    .parse("geo:0,0?q=" + poiModel.lat + ","
                                                            + poiModel.lng + "("
                                                            + poiModel.name + ")"));
                                            mContext.startActivity(intent);
                                            MobclickAgentUtil.onEvent("map_route_in_plan", "plan");
                                        } catch (Exception e) {
                                            ToastUtil.show(R.string.no_map_service);
                                        }
                                    }
                                    break;
                                }
                                case 101: {
                                    mContent.remove(position);
                                    callBack.removePointToCandidate(point);
                                    MobclickAgentUtil.onEvent("set_plan_point_candidate", "plan");
                                    break;
                                }
                                case 102: {
                                    // The point is taken out of mContent at the index stored by
                                    // config before the host is told to remove it.
                                    mContent.remove(position);
                                    callBack.removePoint(point);
                                    MobclickAgentUtil.onEvent("delete_plan_point");
                                    break;
                                }
                            }
                            return false;
                        }
                    });
                }
            });



        }


        @Override
        public void onItemSelected() {
            LogUtils.d("onItemSelected");
        }

        @Override
        public void onItemClear() {
            LogUtils.d("onItemClear");
        }

        @Override
        public boolean canDrag() {
            return canDrag;
        }

        @Override
        public boolean canDropOver() {
            return canDropOver;
        }

        public void config(PlanPoint planPoint, int position) {
            this.point = planPoint;
            this.position = position;
            // Point rows show only the content card; the day header is hidden.
            headerView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
            // Fake points can be neither dragged nor dropped onto; real points allow both.
            canDropOver = !planPoint.isFake;
            canDrag = !planPoint.isFake;
            // Requires inspiration_activity to be non-null, since its topic and icon type are
            // read.
            itemTitleView.setText(planPoint.inspiration_activity.topic);
            itemDetailView.setText(planPoint.detail);
            typeImageView.setBackgroundResource(PlanUtils.getPointType(point.inspiration_activity.icon_type));
        }

        public void config(PlanDay day, int position) {
            this.day = day;
            this.position = position;
            // The first content row has no top spacer and cannot be dropped onto, so nothing can
            // be moved above the first day; every other day row accepts a drop.
            if (position == 0) {
                canDropOver = false;
                topSpaceView.setVisibility(View.GONE);
            } else {
                canDropOver = true;
                topSpaceView.setVisibility(View.VISIBLE);
            }
            // Day rows can never be dragged, and the point card is hidden for them.
            canDrag = false;
            contentView.setVisibility(View.GONE);
            this.dayView.setText(day.title);
            destinationsView.setText(day.description);
            // True if any of the three lists has at least one entry; a null list counts as empty.
            final boolean hasWikiOrHotelOrGoods = (day.wiki_pages != null && day.wiki_pages.size() > 0) || (day.hotels != null && day.hotels.size() > 0) ||
                    (day.goods_entries != null && day.goods_entries.size() > 0);
            wikiPagesLayout.setVisibility(hasWikiOrHotelOrGoods ? View.VISIBLE : View.GONE);
            // A fake day shows its header only while a drag runs, and onMovedFinished rebinds the
            // rows to hide it again.
            if (day.isFake) {
                headerView.setVisibility(isDragging ? View.VISIBLE : View.GONE);
            } else {
                headerView.setVisibility(View.VISIBLE);
                if (hasWikiOrHotelOrGoods) {
                    // Holders are recycled, so the cells of an earlier day are cleared first; new
                    // cells are added in the order goods, wiki pages, hotels.
                    wikiPagesLayout.removeAllViews();
                    if (day.goods_entries != null) {
                        for (final GoodsEntry item : day.goods_entries) {
                            // Each cell is inflated without a parent and then added to
                            // wikiPagesLayout; a tap opens the goods category for the entry's
                            // title and destination.
                            final View cellView = LayoutInflater.from(itemView.getContext()).inflate(R.layout.layout_wiki_page_item, null);
                            ImageView typeImageView = (ImageView) cellView.findViewById(R.id.typeImageView);
                            TextView wikiTitleView = (TextView) cellView.findViewById(R.id.wikiTitleView);
                            wikiTitleView.setText(item.title);
                            typeImageView.setImageResource(R.drawable.tips_shopping);
                            cellView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ActivityController.openGoodCategory(mContext, item.title, item.destinationId, true, "plan");
                                    MobclickAgentUtil.onEvent("click_plan_day_goods");
                                }
                            });
                            wikiPagesLayout.addView(cellView);
                        }
                    }
                    if (day.wiki_pages != null) {
                        for (final PageObject item : day.wiki_pages) {
                            final View cellView = LayoutInflater.from(itemView.getContext()).inflate(R.layout.layout_wiki_page_item, null);
                            ImageView typeImageView = (ImageView) cellView.findViewById(R.id.typeImageView);
                            TextView wikiTitleView = (TextView) cellView.findViewById(R.id.wikiTitleView);
                            // The title puts the page's alias name into a fixed template, and a
                            // tap opens the related wiki content.
                            wikiTitleView.setText(String.format("到达%s攻略", item.getAliasName()));
                            typeImageView.setImageResource(item.getCategoryRes());
                            cellView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ActivityController.openWikiRelatedContentActivity(itemView.getContext(), item, true);
                                    MobclickAgentUtil.onEvent("click_wiki_page_in_plan");
                                }
                            });
                            wikiPagesLayout.addView(cellView);
                        }
                    }

                    if (day.hotels != null) {
                        for (final Hotel hotel : day.hotels) {
                            final View cellView = LayoutInflater.from(itemView.getContext()).inflate(R.layout.layout_wiki_page_item, null);
                            ImageView typeImageView = (ImageView) cellView.findViewById(R.id.typeImageView);
                            TextView wikiTitleView = (TextView) cellView.findViewById(R.id.wikiTitleView);
                            // Hotel cells show the hotel's name and open its h5_url in a web view.
                            wikiTitleView.setText(hotel.name_zh_cn);
                            typeImageView.setImageResource(R.drawable.tips_stay);
                            cellView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ActivityController.openWebView(itemView.getContext(), hotel.h5_url);
                                    MobclickAgentUtil.onEvent("view_plan_hotel", "plan");
                                }
                            });
                            wikiPagesLayout.addView(cellView);
                        }
                    }
                }

            }
        }


    }
}
