/*
 * EventBus event: the comments of the trip (or other commentable item) id changed.
 */
package com.bradalor.inspiration.model.event;

public class TripStatusUpdate {

    public long id;

    public TripStatusUpdate(long id) {
        this.id = id;
    }
}
