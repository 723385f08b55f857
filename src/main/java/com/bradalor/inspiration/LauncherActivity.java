package com.bradalor.inspiration;

import android.content.Intent;
import android.os.Bundle;

import com.bradalor.inspiration.activities.v2.HomeVideoActivity;
import com.bradalor.inspiration.base.activity.StandardBaseActivity;
import com.bradalor.inspiration.utils.ChannelUtil;

/**
 * The launcher: the intro video on a first start or after an update (the show_media preference,
 * which HomeVideoActivity.postToMain sets to the version name, differs from this version), the
 * home screen otherwise.
 */
public class LauncherActivity extends StandardBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String shownVersion = getSharedPrefHelper().getString(R.string.show_media, "");
        Intent intent;
        if (shownVersion.equals(ChannelUtil.getVersionName(this))) {
            intent = new Intent(this, HomeActivity.class);
        } else {
            intent = new Intent(this, HomeVideoActivity.class);
            intent.putExtra("needOpenMain", true);
        }
        startActivity(intent);
        finish();
    }
}
