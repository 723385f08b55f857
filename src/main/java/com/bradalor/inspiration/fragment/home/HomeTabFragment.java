package com.bradalor.inspiration.fragment.home;

import android.view.View;
import android.widget.TextView;

import com.bradalor.inspiration.R;
import com.bradalor.inspiration.base.fragment.BaseFragment;
import com.bradalor.inspiration.model.event.ButtonEvent;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.Scrollable;
import com.github.ksoichiro.android.observablescrollview.ScrollState;

import de.greenrobot.event.EventBus;

/**
 * Base of HomeActivity's four tabs. The tab's scrolling view posts the ScrollState of each
 * finished drag, which moves HomeActivity's header and FAB, and a ButtonEvent for this tab (a tap
 * on the tab while it is selected) brings that view back to its top. The fragment stays
 * registered on EventBus until it is destroyed (BaseFragment unregisters it).
 */
public abstract class HomeTabFragment extends BaseFragment implements ObservableScrollViewCallbacks {

    private Scrollable mScrollable;
    protected ObservableListView mListView;
    protected TextView mEmptyView;

    /**
     * This tab's index in HomeActivity.ICONS.
     */
    public abstract int getTabPosition();

    /**
     * The list tabs' layout: the list and a message in its place. The 我的 tab has its own.
     */
    @Override
    public int getLayoutResId() {
        return R.layout.fragment_home_list;
    }

    /**
     * Finds a list tab's list, which then moves the header, and its message.
     */
    protected void findList(View view) {
        mListView = (ObservableListView) view.findViewById(R.id.listView);
        mEmptyView = (TextView) view.findViewById(R.id.emptyView);
        setScrollable(mListView);
    }

    protected void showMessage(int textRes) {
        mEmptyView.setText(textRes);
        mEmptyView.setVisibility(View.VISIBLE);
    }

    protected void setScrollable(Scrollable scrollable) {
        mScrollable = scrollable;
        scrollable.setScrollViewCallbacks(this);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void onEvent(ButtonEvent event) {
        if (event.position == getTabPosition() && mScrollable != null) {
            mScrollable.scrollVerticallyTo(0);
        }
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
    }

    @Override
    public void onDownMotionEvent() {
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
        // A tap without a drag has no direction (null).
        if (scrollState != null) {
            EventBus.getDefault().post(scrollState);
        }
    }
}
