package com.bradalor.inspiration.manager;

/**
 * Remembers the destination whose plan map was opened last, so a card opened from that map adds
 * to the same plan.
 */
public class PlanMapManager {

    private static final PlanMapManager INSTANCE = new PlanMapManager();

    private long currentPlanId;

    public static PlanMapManager getInstance() {
        return INSTANCE;
    }

    /**
     * The destination id of the plan shown on the map.
     */
    public long getCurrentPlanId() {
        return currentPlanId;
    }

    public void setCurrentPlanId(long destinationId) {
        currentPlanId = destinationId;
    }
}
