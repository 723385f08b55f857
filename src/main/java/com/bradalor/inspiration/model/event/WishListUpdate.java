/*
 * EventBus event: the card wishId was added to (isAdd) or removed from the wish list.
 */
package com.bradalor.inspiration.model.event;

public class WishListUpdate {

    public long wishId;
    public boolean isAdd;

    public WishListUpdate(long wishId, boolean isAdd) {
        this.wishId = wishId;
        this.isAdd = isAdd;
    }
}
