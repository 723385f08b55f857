/*
 * Reuses the photo pager for wiki photos. It overrides photoUrls, which the base onCreate calls
 * through injectExtras_, to read the "photos" extra as WikiPhotos and collect their urls.
 */
package com.bradalor.inspiration.activities.image.wiki;

import com.bradalor.inspiration.activities.image.SingleImageActivity;
import com.bradalor.inspiration.model.V2.wiki.WikiPhoto;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo viewer for wiki photos: the same pager, its "photos" extra holds WikiPhotos.
 */
public class WikiSingleImageActivity extends SingleImageActivity {

    @Override
    protected List<String> photoUrls() {
        List<String> list = new ArrayList<String>();
        List<WikiPhoto> photos = extras_ == null ? null : extras_.<WikiPhoto>getParcelableArrayList("photos");
        if (photos != null) {
            for (WikiPhoto photo : photos) {
                list.add(photo.url);
            }
        }
        return list;
    }
}
