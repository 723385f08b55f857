/*
 * EventBus event: the screens opened from the plan map close and the plan map shows again.
 */
package com.bradalor.inspiration.model.event;

public class BackToPlanMapActivity {
}
