package com.bradalor.inspiration.base.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalor.inspiration.R;
import com.bradalor.inspiration.manager.SharedPreferencesManager;

import de.greenrobot.event.EventBus;

/**
 * Base of the app's screens: launch extras, the toolbar (R.id.mToolbar with its title view
 * R.id.toolbar_title), a blocking loading view, fragments in R.id.fragment_container, and
 * preferences. Screens register themselves on EventBus; this class unregisters them when the
 * screen is destroyed.
 */
public class BaseActivity extends AppCompatActivity {

    /** The launch extras, or null when there are none. */
    protected Bundle extras_;

    /** Posts to the main thread. */
    protected Handler handler_ = new Handler(Looper.getMainLooper());

    private View mLoadingView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        extras_ = getIntent().getExtras();
    }

    @Override
    protected void onDestroy() {
        handler_.removeCallbacksAndMessages(null);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Makes the layout's R.id.mToolbar the action bar with a back arrow. Safe to call again.
     */
    public void configToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.mToolbar);
        if (toolbar == null) {
            return;
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.default_back_icon);
        setTitle(getTitle());
    }

    /**
     * The toolbar's own title view, or null when the layout has none.
     */
    public TextView getToolBarTextView() {
        return (TextView) findViewById(R.id.toolbar_title);
    }

    /**
     * Shows the title in the toolbar's title view, when there is one, instead of the action bar's
     * own title; null clears it.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        TextView textView = getToolBarTextView();
        if (textView != null) {
            textView.setText(title);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayShowTitleEnabled(false);
            }
        }
    }

    /**
     * A plain text view to use as a menu item's action view.
     */
    public TextView getToolBarMenu() {
        return (TextView) getLayoutInflater().inflate(R.layout.menu_textview, null);
    }

    public int getActionBarSize() {
        TypedValue value = new TypedValue();
        if (getTheme().resolveAttribute(R.attr.actionBarSize, value, true)) {
            return TypedValue.complexToDimensionPixelSize(value.data, getResources().getDisplayMetrics());
        }
        return 0;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Screens here have no swipe-to-go-back gesture, so there is nothing to turn off.
     */
    public void disAbleSwipLayout() {
    }

    public View findView(int id) {
        return findViewById(id);
    }

    public SharedPreferencesManager getSharedPrefHelper() {
        return SharedPreferencesManager.getInstance();
    }

    /**
     * Shows fragment in the layout's R.id.fragment_container.
     */
    public void replaceFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    /**
     * Covers the screen with a progress indicator that takes all touches.
     */
    public void showLoadingView() {
        if (mLoadingView == null) {
            FrameLayout overlay = new FrameLayout(this);
            overlay.setClickable(true);
            overlay.setBackgroundColor(getResources().getColor(R.color.loading_mask));
            ProgressBar progressBar = new ProgressBar(this);
            overlay.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
            ((ViewGroup) findViewById(android.R.id.content)).addView(overlay,
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mLoadingView = overlay;
        }
        mLoadingView.bringToFront();
        mLoadingView.setVisibility(View.VISIBLE);
    }

    public void hiddenLoadingView() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    /**
     * A dialog with content, an optional title and one button that closes it.
     */
    public void showSimpleDialog(String content, String title, String positiveText) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this).content(content).positiveText(positiveText);
        if (title != null) {
            builder.title(title);
        }
        builder.show();
    }

    public String getStringFromBundle(String key) {
        return extras_ == null ? null : extras_.getString(key);
    }

    public long getLongFromBundle(String key) {
        return extras_ == null ? 0 : extras_.getLong(key);
    }

    public int getIntFromBundle(String key) {
        return extras_ == null ? 0 : extras_.getInt(key);
    }

    public boolean getBooleanFromBundle(String key) {
        return extras_ != null && extras_.getBoolean(key);
    }

    public boolean isContainsKey(String key) {
        return extras_ != null && extras_.containsKey(key);
    }
}
