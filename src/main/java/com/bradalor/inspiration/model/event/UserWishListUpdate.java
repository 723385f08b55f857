/*
 * EventBus event: the user's wish list changed; cardId names the card when one card was added or
 * removed, and is 0 otherwise.
 */
package com.bradalor.inspiration.model.event;

public class UserWishListUpdate {

    public long cardId;

    public UserWishListUpdate() {
    }

    public UserWishListUpdate(long cardId) {
        this.cardId = cardId;
    }
}
