/*
 * Shows three strings from the launching intent in three text views, hides the loading indicator,
 * and closes when the close view is tapped.
 */
package com.bradalor.inspiration.activities.card;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bradalor.inspiration.R;
import com.bradalor.inspiration.base.activity.BaseActivity;

public class AskCardActivity extends BaseActivity{

    @InjectView(R.id.poiView) TextView localNameView;
    @InjectView(R.id.dscView) TextView localAddressName;
    @InjectView(R.id.srcView) TextView nameView;
    @InjectView(R.id.loadingView) View loadingView;

    String local_address_name;
    String local_name;
    String name_zh;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_translation_fulltext_layout);

        // This call must follow setContentView, because the bound views are looked up in the
        // layout it inflates; any view field read before it would still be null.
        ButterKnife.inject(this);


        loadingView.setVisibility(View.GONE);

        local_address_name = getStringFromBundle("local_address_name");
        local_name = getStringFromBundle("local_name");
        name_zh = getStringFromBundle("name_zh");

        localNameView.setText(local_name);
        localAddressName.setText(local_address_name);
        nameView.setText(name_zh);
    }

    /**
     * Bound to the close view's clicks through the injector; it only ends this activity.
     */
    @OnClick(R.id.closeView) public void close(){
        finish();
    }
}
