/*
 * EventBus event: the plan of the destination destination_id changed.
 */
package com.bradalor.inspiration.model.event;

public class PlanUpdateEvent {

    public long destination_id;

    public PlanUpdateEvent(long destination_id) {
        this.destination_id = destination_id;
    }
}
