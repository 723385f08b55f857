/*
 * EventBus event: a point was added to a plan.
 */
package com.bradalor.inspiration.model.event;

public class PlanAddPoint {
}
