/*
 * Loads one album's photos from the server into a pull-to-refresh list drawn as full-width image
 * rows. onCreate reads albumId before starting the list's reload. loadData's response replaces the
 * rows and installs a fresh adapter over the base class's items. A tap hands that same items list
 * and the tapped index to the photo pager.
 */
package com.bradalor.inspiration.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.bradalor.inspiration.R;
import com.bradalor.inspiration.api.AppClientManager;
import com.bradalor.inspiration.api.object.ObjectArrayRequest;
import com.bradalor.inspiration.base.activity.BaseRowListActivity;
import com.bradalor.inspiration.manager.ActivityController;
import com.bradalor.inspiration.model.V1.Photo;
import com.bradalor.inspiration.utils.ImageLoaderUtils;

import java.util.List;

/**
 * 相册: the photos of album albumId, one under another; a tap opens them in the photo pager at
 * that photo.
 */
public class AlbumActivity extends BaseRowListActivity<Photo> {

    private long albumId;

    private void injectExtras_() {
        albumId = getLongFromBundle("albumId");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        injectExtras_();
        setTitle(R.string.album_title);
        mPullToRefreshListView.loadingReloadData();
    }

    @Override
    public void loadData() {
        // The request key carries the album id, so album 12 is queued as "getAlbumPhotos12".
        // Failures go to the base class's error listener.
        AppClientManager.addToRequestQueue(AppClientManager.getAlbumPhotos(albumId, new ObjectArrayRequest.ObjectArrayListener<Photo>() {
            @Override
            public void onResponse(List<Photo> response) {
                // Rows are cleared before adding, so a refresh replaces the photos rather than
                // appending a second copy.
                clearRows();
                items.addAll(response);
                // Resource id 0 is never inflated, because getView below builds each row itself.
                mPullToRefreshListView.getListView().setAdapter(new ArrayAdapter<Photo>(AlbumActivity.this, 0, items) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        ImageView view = (ImageView) convertView;
                        // Only a freshly made row gets the crop, the fixed height and the
                        // placeholder colour; a recycled convertView already has them and only
                        // gets the new url.
                        if (view == null) {
                            view = new ImageView(AlbumActivity.this);
                            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                                    getResources().getDimensionPixelSize(R.dimen.album_photo_height)));
                            view.setBackgroundResource(R.color.photo_placeholder);
                        }
                        ImageLoaderUtils.displayPic(getItem(position).url, view);
                        return view;
                    }
                });
                mPullToRefreshListView.loadDataComplete(false);
            }
        }, this.<Photo>errorListener()), "getAlbumPhotos" + albumId);
    }

    @Override
    protected void onRowClick(Photo item, int index) {
        ActivityController.openImageViewActivity(this, items, index);
    }
}
