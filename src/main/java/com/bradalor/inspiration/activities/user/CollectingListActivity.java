/*
 * Shows the user's favourites as three swipeable pages under a tab strip whose tabs carry only
 * icons. The adapter builds its three fragments once, setupWithViewPager makes one tab per page,
 * and the loop then sets each tab's icon by index. Page count comes from ICONS, so ICONS and the
 * adapter's fragment list must stay the same length and in the same order.
 */
package com.bradalor.inspiration.activities.user;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.bradalor.inspiration.R;
import com.bradalor.inspiration.base.activity.BaseActivity;
import com.bradalor.inspiration.base.fragment.BaseFragment;
import com.bradalor.inspiration.fragment.V2.FavGridModelTripFragment;
import com.bradalor.inspiration.fragment.V2.FavUserActivityListModelFragment;
import com.bradalor.inspiration.fragment.V2.FavUserActivityTextModelFragment;

import java.util.ArrayList;
import java.util.List;

public class CollectingListActivity extends BaseActivity {

    /**
     * Index i is both the icon of tab i and the page at position i; its length is also the
     * adapter's count.
     */
    public static final int[] ICONS = new int[]{R.drawable.user_tab_trip_indicator_grid,
            R.drawable.user_tab_trip_indicator_text, R.drawable.user_tab_trip_indicator_list};


    private SectionsPagerAdapter mAdapter;
    private ViewPager mViewPager;
    private TabLayout mTabLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collection_layout);
        configToolBar();
        setTitle("我的收藏");

        mViewPager = (ViewPager) findView(R.id.view_pager);
        mTabLayout = (TabLayout) findView(R.id.sliding_tabs);
        mAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        // With three pages, a limit of three keeps every page loaded while swiping.
        mViewPager.setOffscreenPageLimit(3);
        mTabLayout.setupWithViewPager(mViewPager);
        for (int i = 0; i < ICONS.length; i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            // Adds a tab if none exists at that index, so every icon gets a tab.
            if (tab == null) {
                tab = mTabLayout.newTab();
                mTabLayout.addTab(tab);
            }
            tab.setIcon(ICONS[i]);
        }
    }


    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    class SectionsPagerAdapter extends FragmentPagerAdapter {

        /**
         * Filled once in the constructor, so getItem always hands back the same instance for a
         * position.
         */
        private final List<BaseFragment> mFragments = new ArrayList<>();

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
            // In the order of ICONS: grid, text, list.
            mFragments.add(new FavGridModelTripFragment());
            mFragments.add(new FavUserActivityTextModelFragment());
            mFragments.add(new FavUserActivityListModelFragment());
        }

        @Override
        public BaseFragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            // If ICONS grows beyond the list's size, getItem for the extra position throws
            // IndexOutOfBoundsException.
            return ICONS.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // No title, so each tab shows only its icon.
            return null;
        }

    }
}
