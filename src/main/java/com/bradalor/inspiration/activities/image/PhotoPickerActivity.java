/*
 * Shows the device's images in a grid and returns the tapped one to the caller. onCreate builds
 * the grid over mUris, then either loads the images at once, if read-storage permission is held,
 * or asks for it and loads when the answer grants it. loadPhotos fills mUris from MediaStore and
 * refreshes the adapter. A tap wraps the uri at that position in a Photo, sets it as the result
 * and closes the screen.
 */
package com.bradalor.inspiration.activities.image;

import android.Manifest;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.bradalor.inspiration.R;
import com.bradalor.inspiration.base.activity.BaseActivity;
import com.bradalor.inspiration.base.adapter.AbstractListAdapter;
import com.bradalor.inspiration.model.V1.Photo;
import com.bradalor.inspiration.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks one of the device's images (MediaStore), newest first, and returns it as RESULT_DATA: an
 * ArrayList holding one Photo whose url and originalUrl are the image's content URI.
 */
public class PhotoPickerActivity extends BaseActivity {

    public static final String RESULT_DATA = "RESULT_DATA";

    /**
     * Holds content URI strings in MediaStore order, newest first; the tap handler reads its entry
     * from this list by position.
     */
    private final List<String> mUris = new ArrayList<String>();
    private PhotoAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_photo_picker);
        configToolBar();
        setTitle("选择照片");
        GridView grid = (GridView) findView(R.id.photo_grid);
        mAdapter = new PhotoAdapter(this, mUris);
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Photo photo = new Photo();
                // Both fields hold the same content URI string.
                photo.url = photo.originalUrl = mUris.get(position);
                ArrayList<Photo> result = new ArrayList<Photo>();
                result.add(photo);
                setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(RESULT_DATA, result));
                finish();
            }
        });
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            loadPhotos();
        } else {
            // Request code 1 is not checked when the answer arrives; until permission is granted,
            // the grid stays empty.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is read, which is the one permission requested. A denial, or a
        // cancelled dialog with no results, loads nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadPhotos();
        }
    }

    private void loadPhotos() {
        // Only the _ID column is fetched. Each id is appended to the images content URI, so id 42
        // becomes that URI ending in /42.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves the grid empty.
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            mUris.add(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0)).toString());
        }
        cursor.close();
        mAdapter.notifyDataSetChanged();
    }

    static class PhotoAdapter extends AbstractListAdapter<String> {

        PhotoAdapter(Context context, List<String> content) {
            super(context, content);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView view = (ImageView) convertView;
            if (view == null) {
                view = new ImageView(mContext);
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The cell height is a third of the grid's width, so a 1080 px grid gives 360 px.
                // Before the grid is laid out its width is 0, so 240 px is used instead. Recycled
                // views keep the height they were made with.
                int size = parent.getWidth() / 3;
                view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size > 0 ? size : 240));
            }
            ImageLoaderUtils.displayPic(getItem(position), view, R.drawable.fav_photo_placeholder);
            return view;
        }
    }
}
