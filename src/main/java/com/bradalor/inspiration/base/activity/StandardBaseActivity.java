package com.bradalor.inspiration.base.activity;

import android.content.Intent;

import com.bradalor.inspiration.utils.DeviceInfoUtil;

/**
 * Base of the home and intro screens: BaseActivity plus the start-up hooks of the home screen.
 */
public class StandardBaseActivity extends BaseActivity {

    /**
     * The Ctrip sign-in service is a third-party SDK that is not part of this build, so there is
     * nothing to set up.
     */
    public void initCtripLoginService() {
    }

    /**
     * Push messages come from the push service (a stand-in here that delivers none), so a
     * launch intent carries no notification to open.
     */
    public void loadNotificationData(Intent intent) {
    }

    public int getScreenHeight() {
        return DeviceInfoUtil.getScreenHeight(this);
    }
}
