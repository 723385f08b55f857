package com.bradalor.inspiration.fragment.V2;

import com.bradalor.inspiration.R;

/**
 * The signed-in user's collected trips as text: topic and description.
 */
public class FavUserActivityTextModelFragment extends FavUserActivityListModelFragment {

    @Override
    protected int getItemLayoutResId() {
        return R.layout.item_fav_text;
    }
}
