package com.bradalor.inspiration.fragment.V2;

import com.bradalor.inspiration.R;

/**
 * The signed-in user's collected trips as a grid of covers.
 */
public class FavGridModelTripFragment extends FavUserActivityListModelFragment {

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_fav_grid;
    }

    @Override
    protected int getItemLayoutResId() {
        return R.layout.item_fav_grid;
    }
}
