package com.bradalor.inspiration.activities.search;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.bradalor.inspiration.R;
import com.bradalor.inspiration.base.activity.BaseActivity;
import com.bradalor.inspiration.utils.ActivityUtils;

/**
 * A screen searching as the user types: configToolBar puts a search box into the toolbar, and
 * every change of its text, and the keyboard's search key, calls getDataFromServer with it.
 * Subclasses set mHintSearchStr in onCreate.
 */
public class BaseSearchActivity extends BaseActivity {

    /** Hint of the search box, applied once onCreate has finished. */
    protected String mHintSearchStr;

    protected EditText searchTextView;

    @Override
    public void configToolBar() {
        super.configToolBar();
        Toolbar toolbar = (Toolbar) findViewById(R.id.mToolbar);
        if (toolbar == null || searchTextView != null) {
            return;
        }
        searchTextView = (EditText) getLayoutInflater().inflate(R.layout.toolbar_search_view, toolbar, false);
        toolbar.addView(searchTextView);
        searchTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                getDataFromServer(s.toString().trim());
            }
        });
        searchTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    getDataFromServer(v.getText().toString().trim());
                    hiddenKeyBoard();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (searchTextView != null) {
            searchTextView.setHint(mHintSearchStr);
        }
    }

    /**
     * Called with the trimmed query whenever it changes or is submitted; subclasses load the
     * results.
     */
    public void getDataFromServer(String queryText) {
    }

    public void hiddenKeyBoard() {
        ActivityUtils.hideSoftInput(this, searchTextView);
    }
}
