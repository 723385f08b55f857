/*
 * Binds HomeActivity's view fields to views looked up by id, and clears them again. inject finds
 * each required view in source through the finder, casting where the field type is narrower than
 * View. reset nulls the same six fields.
 */
package com.bradalor.inspiration;

import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

public class HomeActivity$$ViewInjector
{
    /**
     * Every lookup is required, so a missing id fails here through the finder instead of leaving a
     * null field for later code.
     */
    public static void inject(ButterKnife.Finder finder, HomeActivity target, Object source)
    {
        target.mHeaderView = finder.findRequiredView(source, R.id.header, "field 'mHeaderView'");
        target.mToolbarView = finder.findRequiredView(source, R.id.fake_search_view, "field 'mToolbarView'");
        target.mTabLayout = ((TabLayout)finder.findRequiredView(source, R.id.tabLayout, "field 'mTabLayout'"));
        target.mViewPager = ((ViewPager)finder.findRequiredView(source, R.id.viewPager, "field 'mViewPager'"));
        target.fabButton = ((FloatingActionButton)finder.findRequiredView(source, R.id.fab_button, "field 'fabButton'"));
        target.fakeWebView = ((WebView)finder.findRequiredView(source, R.id.fakeWebView, "field 'fakeWebView'"));
    }

    public static void reset(HomeActivity target)
    {
        target.mHeaderView = null;
        target.mToolbarView = null;
        target.mTabLayout = null;
        target.mViewPager = null;
        target.fabButton = null;
        target.fakeWebView = null;
    }
}
