/*
 * EventBus event: the first location fix of the user.
 */
package com.bradalor.inspiration.model.event;

public class NearbyEvent {

    public double lat;
    public double lng;

    public NearbyEvent(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }
}
