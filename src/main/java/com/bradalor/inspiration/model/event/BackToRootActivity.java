/*
 * EventBus event: every screen above the home screen closes.
 */
package com.bradalor.inspiration.model.event;

public class BackToRootActivity {
}
