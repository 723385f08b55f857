/*
 * EventBus event: the already selected home tab at position was tapped again.
 */
package com.bradalor.inspiration.model.event;

public class ButtonEvent {

    public int position;

    public ButtonEvent(int position) {
        this.position = position;
    }
}
