/*
 * EventBus event: the plan of the destination destination_id was sorted again.
 */
package com.bradalor.inspiration.model.event;

public class PlanSortEvent {

    public long destination_id;

    public PlanSortEvent(long destination_id) {
        this.destination_id = destination_id;
    }
}
