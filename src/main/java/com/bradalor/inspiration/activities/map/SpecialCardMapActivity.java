package com.bradalor.inspiration.activities.map;

import android.os.Bundle;

import com.bradalor.inspiration.model.V1.POIModel;

import java.util.List;

/**
 * The places of a card (its "pois") on the map, centred on the first, which is named in the
 * title.
 */
public class SpecialCardMapActivity extends MapActivity {

    private List<POIModel> pois;

    private void injectExtras_() {
        pois = extras_ == null ? null : extras_.<POIModel>getParcelableArrayList("pois");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        injectExtras_();
        setTitle(pois.get(0).name);
        showPlaces(pois);
    }
}
