/*
 * Runs the home screen: a four-page ViewPager with custom tab views, a search header that slides
 * away on scroll, and a floating button used only on page 1. onCreate injects the views, then
 * initApp registers for EventBus events, applies the push setting and prepares the web view
 * helper, before the pager and tabs are wired. Start-up then runs a chain: device-id permission,
 * device id creation, the location permission one second later, an AMap location stored in shared
 * preferences and posted as NearbyEvent, then an update check that asks for storage permission
 * before downloading. Scroll, back-to-root and login events posted elsewhere drive the header,
 * button and page.
 */
package com.bradalor.inspiration;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bradalor.inspiration.activities.search.SearchActivity;
import com.bradalor.inspiration.app.MyApplication;
import com.bradalor.inspiration.base.activity.StandardBaseActivity;
import com.bradalor.inspiration.fragment.home.HomePlanFragment;
import com.bradalor.inspiration.fragment.home.HomeUserActivityFragment;
import com.bradalor.inspiration.fragment.home.card.HomeDestinationFragment;
import com.bradalor.inspiration.fragment.home.my.HomeUserContainerFragment;
import com.bradalor.inspiration.manager.AppUpdateChecker;
import com.bradalor.inspiration.manager.UserManager;
import com.bradalor.inspiration.model.V1.UserActivityModel;
import com.bradalor.inspiration.model.event.BackToRootActivity;
import com.bradalor.inspiration.model.event.ButtonEvent;
import com.bradalor.inspiration.model.event.LoginStateChanged;
import com.bradalor.inspiration.model.event.NearbyEvent;
import com.bradalor.inspiration.ui.CustomTabItem;
import com.bradalor.inspiration.utils.LogUtils;
import com.bradalor.inspiration.utils.MobclickAgentUtil;
import com.bradalor.inspiration.utils.NetWorkManager;
import com.bradalor.inspiration.utils.StringUtil;
import com.bradalor.inspiration.utils.ToastUtil;
import com.bradalor.inspiration.utils.sqlite.SharedSqlite;
import com.bradalor.inspiration.utils.sqlite.SharedSqliteUtils;
import com.bradalor.inspiration.utils.webview.CTripInjectUserInfoHelper;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

/**
 * @Description: 首页
 */
@RuntimePermissions
public class HomeActivity extends StandardBaseActivity {
    /**
     * ICONS and TITTLES are parallel arrays indexed by tab position; ICONS.length (4) sets both
     * the pager's page count and the tab loop, so the two arrays and the adapter's fragment list
     * must keep the same length and order.
     */
    public static final int[] ICONS = {R.drawable.icon_tab_home, R.drawable.icon_tab_trip, R.drawable.icon_tab_plan, R.drawable.icon_tab_my};
    public static final String[] TITTLES = {"攻略", "游记", "行程单", "我的"};

    /**
     * Pages are built once in the constructor and held in list, so getItem hands back the same
     * instance for a position rather than a new fragment on each call.
     */
    public class ContentPagerAdapter extends FragmentPagerAdapter {
        List<Fragment> list = new ArrayList<>();

        public ContentPagerAdapter(FragmentManager fm) {
            super(fm);
            list.add(new HomeDestinationFragment());
            list.add(new HomeUserActivityFragment());
            list.add(new HomePlanFragment());
            list.add(new HomeUserContainerFragment());
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            // The count comes from ICONS, not from list; with 4 icons and 4 fragments, positions 0
            // to 3 each map to a fragment.
            return ICONS.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // No title text is given to the tabs; the CustomTabItem views set in onCreate supply
            // each tab's label and icon.
            return null;
        }
    }

    @InjectView(R.id.header)
    public View mHeaderView;
    @InjectView(R.id.fake_search_view)
    public View mToolbarView;
    @InjectView(R.id.fab_button)
    public FloatingActionButton fabButton;
    @InjectView(R.id.tabLayout)
    public TabLayout mTabLayout;
    @InjectView(R.id.viewPager)
    public ViewPager mViewPager;

    public ContentPagerAdapter mPagerAdapter;

    /**
     * Tracks the button's target state rather than its current scale; showFab and hideFab flip it
     * as an animation starts, so repeating the same call during an animation does nothing.
     */
    public boolean mFabIsShown = false;

    @InjectView(R.id.fakeWebView)
    public WebView fakeWebView;
    /**
     * Stays null until initApp creates it, which is why the login handler checks it before use.
     */
    public CTripInjectUserInfoHelper mCTripInjectUserInfoHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_home);
        // Must run before initApp and the listeners below, because they read injected fields such
        // as fakeWebView, fabButton and mToolbarView.
        ButterKnife.inject(this);
        configToolBar();
        initApp();
        fabButton.setOnClickListener(new View.OnClickListener(){

        @Override
            public void onClick(View v) {
                // A scale of exactly 0 means hideFab has shrunk the button, so taps on it are
                // ignored; mid-animation the scale lies between 0 and 1 and taps still count.
                if(fabButton.getScaleX()!=0.0f){
                    UserActivityModel uam = new UserActivityModel();
                    uam.id = 0;
                    uam.fromView = "首页";
                    // startActivity throws when no activity matches the explicit component, for
                    // example when that app is not installed; the catch then shows a toast and
                    // opens a web page with ACTION_VIEW instead.
                    try {
                        Intent intent =new Intent(Intent.ACTION_VIEW);
                        ComponentName cn =new ComponentName("com.tools","com.tools.activity.SuspensionActivity");
                        intent.setComponent(cn);
                        startActivity(intent);
                    } catch (Exception e) {
                        ToastUtil.show("亲!你还没安装乐游旅行哦");
                        Intent intent =new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("http://app.qq.com/#id=detail&appid=100902838"));
                        startActivity(intent);
                        e.printStackTrace();
                    }
                }
            }
        });

        // Fake SearchView
        mToolbarView.findViewById(R.id.cardView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, SearchActivity.class));
                MobclickAgentUtil.onEvent("clicked_search_import");
            }
        });

        mPagerAdapter = new ContentPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        // A limit of 4 with 4 pages keeps every page's fragment alive while switching tabs, so
        // pages are not recreated.
        mViewPager.setOffscreenPageLimit(4);
        // setupWithViewPager creates one tab per adapter page, so getTabAt normally returns a tab
        // in the loop below; the newTab branch covers only a position it did not create.
        mTabLayout.setupWithViewPager(mViewPager);
        for (int i = 0; i < ICONS.length; i++) {
            CustomTabItem tabItem = new CustomTabItem(this);
            tabItem.configItem(TITTLES[i], ICONS[i]);
            if (i == 0) {
                tabItem.setSelected(true);
            }
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab == null) {
                tab = mTabLayout.newTab();
                mTabLayout.addTab(tab);
            }
            tab.setCustomView(tabItem);
            final TabLayout.Tab finalTab = tab;
            // Tapping a tab that is already selected posts ButtonEvent with its position before
            // select(), so pages on the bus can react to a repeat tap; a first tap only switches
            // pages.
            tabItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (finalTab.isSelected()) {
                        EventBus.getDefault().post(new ButtonEvent(finalTab.getPosition()));
                    }
                    finalTab.select();
                    LogUtils.d("tab select");
                }
            });
        }

        // Posted so it runs after the first layout pass. The pager is made taller than the screen
        // by the fake search view height, leaving room for the upward shift that hideToolbar
        // applies.
        mViewPager.post(new Runnable() {
            @Override
            public void run() {
                // The cast requires the pager's parent to be a FrameLayout; any other parent type
                // would throw ClassCastException here.
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mViewPager.getLayoutParams();
                lp.height = getScreenHeight() + getResources().getDimensionPixelSize(R.dimen.fake_search_view_height);
                mViewPager.requestLayout();
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Every page change brings the header back, and only position 1 keeps the button;
                // for example, swiping from page 1 to page 2 calls hideFab.
                showToolbar();
                if (position == 1) {
                    showFab();
                } else {
                    hideFab();
                }
                MobclickAgentUtil.onEvent("select_tab", String.valueOf(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        LogUtils.d("DeviceId: " + MyApplication.getInstance().getDeviceId_2());

        // Starts the permission chain; granted or denied, it ends in createDeviceId, so a device
        // id is created in both cases.
        HomeActivityPermissionsDispatcher.generateDeviceIdWithCheck(HomeActivity.this);
    }


    private void initApp() {
        // Registering on the default EventBus is what lets the onEvent methods below receive
        // ScrollState, BackToRootActivity and LoginStateChanged events.
        EventBus.getDefault().register(this);
        MyApplication.getPhotoUploadToken();

        // Push defaults to enabled when no "pushEnable" value has been stored.
        boolean pushEnable = SharedSqlite.getInstance().getBooleanValue("pushEnable", true);
        PushAgent mPushAgent = PushAgent.getInstance(HomeActivity.this);
        if (pushEnable) {
            mPushAgent.enable();
        } else {
            mPushAgent.disable();
        }
        initCtripLoginService();
        // 解析消息通知
        loadNotificationData(getIntent());
        // Only warns; the rest of the setup carries on without a network.
        if (!NetWorkManager.isNetworkValid(MyApplication.getInstance())) {
            ToastUtil.show(R.string.network_error);
        }
        mCTripInjectUserInfoHelper = new CTripInjectUserInfoHelper(this, fakeWebView);
        mCTripInjectUserInfoHelper.injectUrl();

        getDpi();
    }

    /**
     * Maps the screen density to a size bucket and stores it on the application; for example,
     * densityDpi 420 falls in 321 to 480 and stores 72, while 240 or lower stores 24. The branches
     * cover every int value, so the initial 0 is never stored.
     */
    private void getDpi() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int dpi = dm.densityDpi; //屏幕像素密度
        float density = dm.density; //屏幕密度
        int dpiSize = 0;
        if (dpi <= 240) {
            dpiSize = 24;
        } else if (dpi > 240 && dpi <= 320) {
            dpiSize = 48;
        } else if (dpi > 320 && dpi <= 480) {
            dpiSize = 72;
        } else if (dpi > 480 && dpi <= 640) {
            dpiSize = 94;
        } else if (dpi > 640) {
            dpiSize = 144;
        }
        LogUtils.d("dpi :" + dpi);
        LogUtils.d("density :" + density);
        MyApplication.getInstance().setDeviceDpi(dpiSize);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to the dispatcher, which matches the request code and calls the granted
        // or denied method below.
        HomeActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * On a new version it requests write-storage permission, and only once that is held does
     * getWriteStoragePermission start the APK download.
     */
    public void checkAppUpdate() {
        AppUpdateChecker.getInstance().checkAppUpdate(true, new AppUpdateChecker.OnAppUpdateCheckerCallBack() {
            @Override
            public void onGotNewVersion(String versionUrl) {
                HomeActivityPermissionsDispatcher.getWriteStoragePermissionWithCheck(HomeActivity.this);
            }
        });
    }

    @NeedsPermission("android.permission.READ_PHONE_STATE")
    void generateDeviceId() {
        createDeviceId();
    }

    /**
     * The denied path does the same work as the granted one, so the device id is also created
     * without phone-state access.
     */
    @OnPermissionDenied("android.permission.READ_PHONE_STATE")
    void showDeniedForDeviceId() {
        createDeviceId();
    }

    /**
     * The dispatcher has no denied branch for this permission, so refusing it simply skips the
     * download.
     */
    @NeedsPermission("android.permission.WRITE_EXTERNAL_STORAGE")
    void getWriteStoragePermission() {
        AppUpdateChecker.getInstance().goToDownloadApk();
    }

    /**
     * Reached from both phone-state outcomes. The token is saved and device users are registered
     * only when the push registration id is non-empty; the location step runs either way, one
     * second later on handler_.
     */
    void createDeviceId(){
        MyApplication.getInstance().generateDeviceId();
        String device_token = UmengRegistrar.getRegistrationId(this);
        if (StringUtil.emptyOrNull(device_token) == false) {
            // 保存token
            SharedSqliteUtils.addUmengToken(device_token);
            // 注册用户
            MyApplication.getInstance().registDeviceUsers();
        }

        handler_.postDelayed(new Runnable() {
            @Override
            public void run() {
                HomeActivityPermissionsDispatcher.startLocationWithCheck(HomeActivity.this);
            }
        }, 1000);
    }

    @NeedsPermission({"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"})
    public void startLocation() {
        startAMapLocation();
    }

    /**
     * As with the device id, a denial still starts location.
     */
    @OnPermissionDenied({"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"})
    public void onLocationDenied() {
        startAMapLocation();
    }


    public AMapLocationClientOption  mLocationOption = null;

    /**
     * Replaced on each startAMapLocation call; onDestroy stops whichever client is current.
     */
    private AMapLocationClient mLocationClient;

    /**
     * Each call creates a new client. It keeps polling every 2000 ms, ignores fixes with a
     * non-zero error code, and stops and destroys itself after the first good fix, or when this
     * screen is destroyed.
     */
    private void startAMapLocation() {
        AMapLocationClient.setApiKey("YOUR_AMAP_API_KEY");
        mLocationClient = new AMapLocationClient(this);
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption = new AMapLocationClientOption();

        // Keeps the first location whose error code is 0; a null or failed result leaves the
        // client polling.
        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                if (amapLocation != null && (amapLocation.getErrorCode() == 0)){
                    //定位成功回调信息，设置相关消息
                    String laString = String.valueOf(amapLocation.getLatitude());
                    String longitude = String.valueOf(amapLocation.getLongitude());
                    // For example, latitude 10.5 and longitude 20.25 give "?lat=10.5&lng=20.25",
                    // which is stored next to the two plain strings.
                    String locationStr = String.format("?lat=%s&lng=%s", laString, longitude);
                    getSharedPrefHelper().applyString(R.string.user_location, locationStr);
                    getSharedPrefHelper().applyString(R.string.latitude, laString);
                    getSharedPrefHelper().applyString(R.string.longitude, longitude);
                    // The event carries the raw doubles, while preferences keep only their string
                    // forms.
                    EventBus.getDefault().post(new NearbyEvent(amapLocation.getLatitude(), amapLocation.getLongitude()));
                    LogUtils.d("onReceive:" + locationStr);
                    mLocationClient.stopLocation();
                    mLocationClient.onDestroy();
                }
            }
        });
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Polling runs every 2000 ms until the listener stops the client.
        mLocationOption.setInterval(2000);
        mLocationOption.setNeedAddress(false);
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
        // The update check runs as soon as location starts, not after a result arrives, so it also
        // runs when no location is ever obtained.
        checkAppUpdate();
    }

    @Override
    protected void onDestroy() {
        // Stays null until startAMapLocation runs, which happens only after the delayed permission
        // step; if the screen closes sooner there is no client to stop.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Switches to page 1 and marks only tab 1's custom view as selected; when the page actually
     * changes, onPageSelected also shows the header and the button.
     */
    public void onEvent(BackToRootActivity event) {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(1);
            int count = mTabLayout.getTabCount();
            for (int i = 0; i < count; i++) {
                TabLayout.Tab tab = mTabLayout.getTabAt(i);
                if (tab != null&&tab.getCustomView()!=null) {
                    tab.getCustomView().setSelected(i == 1);
                }
            }
        }
    }

    /**
     * UP hides the header and DOWN shows it; any other state leaves it alone, though animationFAB
     * still receives every state.
     */
    public void onEvent(ScrollState scrollState) {
        if (scrollState == ScrollState.UP) {
            if (toolbarIsShown()) {
                hideToolbar();
            }
        } else if (scrollState == ScrollState.DOWN) {
            if (toolbarIsHidden()) {
                showToolbar();
            }
        }
        animationFAB(scrollState);
    }

    private void animationFAB(ScrollState scrollState) {
        // Only page 1 uses the button, so scrolling on any other page never shows it.
        if (mViewPager != null && mViewPager.getCurrentItem() == 1) {
            if (scrollState == ScrollState.UP) {
                hideFab();
            } else if (scrollState == ScrollState.DOWN) {
                showFab();
            }
        }
    }

    private boolean toolbarIsShown() {
        // The header counts as shown only at exactly 0 and as hidden only at exactly minus the
        // toolbar height; mid-animation neither check passes, so a scroll event then does not
        // start a new header animation.
        return ViewCompat.getTranslationY(mHeaderView) == 0;
    }

    private boolean toolbarIsHidden() {
        return ViewCompat.getTranslationY(mHeaderView) == -mToolbarView.getHeight();
    }

    /**
     * Header and pager move by the same offset over 200 ms so the pager stays under the header;
     * pending animations are cancelled first so a reversal starts from the current position.
     */
    private void showToolbar() {
        float headerTranslationY = ViewCompat.getTranslationY(mHeaderView);
        if (headerTranslationY != 0) {
            ViewCompat.animate(mHeaderView).cancel();
            ViewCompat.animate(mHeaderView).translationY(0).setDuration(200).start();
            ViewCompat.animate(mViewPager).cancel();
            ViewCompat.animate(mViewPager).translationY(0).setDuration(200).start();
        }
    }

    private void hideToolbar() {
        float headerTranslationY = ViewCompat.getTranslationY(mHeaderView);
        int toolbarHeight = mToolbarView.getHeight();
        // Header and pager both move up by the toolbar view's height, read at call time, not by
        // the header's own height.
        if (headerTranslationY != -toolbarHeight) {
            ViewCompat.animate(mHeaderView).cancel();
            ViewCompat.animate(mHeaderView).translationY(-toolbarHeight).setDuration(200).start();
            ViewCompat.animate(mViewPager).cancel();
            ViewCompat.animate(mViewPager).translationY(-toolbarHeight).setDuration(200).start();
        }
    }

    private void showFab() {
        if (!mFabIsShown) {
            ViewCompat.animate(fabButton).cancel();
            ViewCompat.animate(fabButton).scaleX(1).scaleY(1).setListener(new ViewPropertyAnimatorListener() {
                @Override
                public void onAnimationStart(View view) {
                    // Made visible as soon as growing starts, because an earlier hide may have
                    // left it GONE.
                    fabButton.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(View view) {
                }

                @Override
                public void onAnimationCancel(View view) {
                }
            }).setDuration(200).start();
            // Set at the start, not the end, so hideFab can reverse the animation midway.
            mFabIsShown = true;
        }
    }

    private void hideFab() {
        if (mFabIsShown) {
            ViewCompat.animate(fabButton).cancel();
            ViewCompat.animate(fabButton).scaleX(0).scaleY(0).setListener(new ViewPropertyAnimatorListener() {
                @Override
                public void onAnimationStart(View view) {
                    fabButton.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(View view) {
                    // Removed from the layout only after the shrink finishes, so the scale-down
                    // stays visible.
                    fabButton.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(View view) {
                }
            }).setDuration(200).start();
            mFabIsShown = false;
        }
    }

    public void onEvent(LoginStateChanged loginStateChanged) {
        // Re-injects only when a user is logged in; a logout event leaves the web view as it was.
        if (UserManager.getInstance().isLogined() && mCTripInjectUserInfoHelper != null) {
            mCTripInjectUserInfoHelper.injectUrl();
        }
    }
}
