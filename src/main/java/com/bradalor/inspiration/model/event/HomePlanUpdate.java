/*
 * EventBus event: the user's plans changed, so the home plan tab reloads.
 */
package com.bradalor.inspiration.model.event;

public class HomePlanUpdate {
}
