/*
 * EventBus event: the user logged in or out.
 */
package com.bradalor.inspiration.model.event;

public class LoginStateChanged {
}
