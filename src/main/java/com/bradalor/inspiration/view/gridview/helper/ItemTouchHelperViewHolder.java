package com.bradalor.inspiration.view.gridview.helper;

/**
 * A row holder that says whether it may be dragged or dropped onto, and is told when a drag picks
 * it up and lets it go.
 */
public interface ItemTouchHelperViewHolder {

    void onItemSelected();

    void onItemClear();

    boolean canDrag();

    boolean canDropOver();
}
