package com.bradalor.inspiration.activities.trip;

import android.os.Bundle;

import com.bradalor.inspiration.base.activity.BaseToolBarActivity;
import com.bradalor.inspiration.fragment.trip.TripFilterFragment;

/**
 * The trips of a category, month, district, POI or card, with the month, theme and sort
 * drop-downs: hosts TripFilterFragment with the extras this screen was started with. The title
 * comes from "title"; a launch by card sends none.
 */
public class TripFilterActivity extends BaseToolBarActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getStringFromBundle("title");
        setTitle(title == null ? "游记" : title);
        replaceFragment(TripFilterFragment.newInstance(extras_));
    }
}
