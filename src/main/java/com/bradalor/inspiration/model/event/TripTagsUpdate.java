/*
 * EventBus event: the tags chosen on the tag screen (TripTagsActivity) for the trip being written.
 */
package com.bradalor.inspiration.model.event;

import com.bradalor.inspiration.model.V1.Category;

import java.util.List;

public class TripTagsUpdate {

    public List<Category> tags;

    public TripTagsUpdate(List<Category> tags) {
        this.tags = tags;
    }
}
