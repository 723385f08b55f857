package com.bradalor.inspiration.ui.listitem;

/**
 * Told which row's add button was tapped.
 */
public interface ItemViewClickImpl {
    void onItemViewClick(int position);
}
