/*
 * EventBus event: the plan list has been opened, so the screens that led to it close.
 */
package com.bradalor.inspiration.model.event;

public class GoToPlanListActivity {
}
