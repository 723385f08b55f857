package com.bradalor.inspiration.model.V2.wiki;

import java.util.List;

/**
 * Holds the wiki of one destination (its WikiModels, one per category with its pages) as the
 * wiki list loaded it, for the wiki detail screen to page through.
 */
public enum WiKiDataAuxiliaryUtils {
    INSTANCE;

    private List<WikiModel> wikiOriginItems;

    /**
     * The wiki last set, or null when none was loaded.
     */
    public List<WikiModel> getWikiOriginItems() {
        return wikiOriginItems;
    }

    public void setWikiOriginItems(List<WikiModel> items) {
        wikiOriginItems = items;
    }
}
