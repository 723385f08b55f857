/*
 * EventBus event: a new user photo was picked; url is its original URL.
 */
package com.bradalor.inspiration.model.event;

public class MessageUserPhoto {

    public String url;

    public MessageUserPhoto(String url) {
        this.url = url;
    }
}
