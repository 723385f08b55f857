/*
 * EventBus event: the point point_id was removed from a plan list; type 3 names the
 * invalid points.
 */
package com.bradalor.inspiration.model.event;

public class PlanPointRemove {

    public int type;
    public long point_id;

    public PlanPointRemove(int type, long point_id) {
        this.type = type;
        this.point_id = point_id;
    }
}
