package com.bradalor.inspiration.view.gridview.helper;

/**
 * An adapter whose rows an ItemTouchHelper callback moves: it is told of each step and of the end
 * of a drag.
 */
public interface ItemTouchHelperAdapter {

    /**
     * A row moved one step during a drag; true when the adapter moved it.
     */
    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);

    /**
     * A drag ended without a move.
     */
    void onMovedFinished();

    /**
     * A drag ended: the row started at from and lies at to.
     */
    void onDrop(Integer from, Integer to);

    /**
     * A drag began.
     */
    void onStartDrag();
}
