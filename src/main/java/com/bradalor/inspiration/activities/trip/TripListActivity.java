/*
 * Reads the parent district, the user id and the title from the extras, then gives a fresh
 * TripFilterContentFragment a query built from both ids before putting it on screen.
 */
package com.bradalor.inspiration.activities.trip;

import android.os.Bundle;

import com.bradalor.inspiration.base.activity.BaseToolBarActivity;
import com.bradalor.inspiration.fragment.trip.TripFilterContentFragment;

/**
 * A user's trips in one parent district, paged, under the title it is sent.
 */
public class TripListActivity extends BaseToolBarActivity {

    private long parentDistrictId;
    private long userId;

    private void injectExtras_() {
        parentDistrictId = getLongFromBundle("parent_district_id");
        userId = getLongFromBundle("userId");
        setTitle(getStringFromBundle("title"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        injectExtras_();
        TripFilterContentFragment fragment = new TripFilterContentFragment();
        // For example, district 3 and user 12 give parent_district_id=3&user_id=12.
        fragment.configParams(String.format("parent_district_id=%d&user_id=%d", parentDistrictId, userId));
        replaceFragment(fragment);
    }
}
