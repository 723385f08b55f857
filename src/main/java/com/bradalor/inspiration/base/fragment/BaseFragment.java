package com.bradalor.inspiration.base.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.greenrobot.event.EventBus;

/**
 * Base of the app's fragments: inflates getLayoutResId(), reads the arguments and hosts child
 * fragments. A fragment registered on EventBus is unregistered when it is destroyed.
 */
public abstract class BaseFragment extends Fragment {

    public abstract int getLayoutResId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutResId(), container, false);
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Shows fragment in containerId, a view inside this fragment's layout.
     */
    public void replaceFragment(Fragment fragment, int containerId) {
        getChildFragmentManager().beginTransaction().replace(containerId, fragment).commit();
    }

    public boolean isContainsKey(String key) {
        return getArguments() != null && getArguments().containsKey(key);
    }

    public String getStringFromBundle(String key) {
        return getArguments() == null ? null : getArguments().getString(key);
    }

    public long getLongFromBundle(String key) {
        return getArguments() == null ? 0 : getArguments().getLong(key);
    }

    public boolean getBooleanFromBundle(String key) {
        return getArguments() != null && getArguments().getBoolean(key);
    }
}
