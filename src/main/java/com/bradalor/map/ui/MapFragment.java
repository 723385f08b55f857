package com.bradalor.map.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The fragment that shows the app's map (layouts declare it with the id googleMap). Its Map lives
 * as long as the fragment and is usable right after creation; the map counts as loaded once the
 * renderer view has been created, on the next turn of the main thread.
 */
public class MapFragment extends Fragment {
  private final Map map = new Map();
  private final Handler handler = new Handler(Looper.getMainLooper());
  private final Runnable loadedRunnable = new Runnable() {
    @Override
    public void run() {
      map.onLoaded();
    }
  };

  public Map getMap() {
    return map;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    MapRenderView view = new MapRenderView(inflater.getContext(), map);
    map.view = view;
    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    handler.post(loadedRunnable);
  }

  @Override
  public void onDestroyView() {
    handler.removeCallbacks(loadedRunnable);
    map.view = null;
    super.onDestroyView();
  }
}
