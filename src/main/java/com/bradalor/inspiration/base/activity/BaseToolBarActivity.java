package com.bradalor.inspiration.base.activity;

import android.os.Bundle;

import com.bradalor.inspiration.R;

/**
 * A screen made of a toolbar and one fragment: it sets its own layout, so subclasses only set the
 * title and call replaceFragment.
 */
public class BaseToolBarActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_base_toolbar);
        configToolBar();
    }
}
