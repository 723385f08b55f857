/*
 * A full-screen photo pager fed by a list of urls taken from the extras. injectExtras_ reads the
 * start position and asks photoUrls for the urls; subclasses override photoUrls to read other
 * parcelable types. onCreate then builds one ImageView per page on demand, keeps the counter text
 * in step through the page listener, and jumps to the start page.
 */
package com.bradalor.inspiration.activities.image;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradalor.inspiration.R;
import com.bradalor.inspiration.base.activity.BaseActivity;
import com.bradalor.inspiration.model.V1.Photo;
import com.bradalor.inspiration.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The sent photos full screen, one per page, opened at current_position, with "n/total" below; a
 * tap on a photo closes the viewer.
 */
public class SingleImageActivity extends BaseActivity {

    private List<String> urls;
    private int currentPosition;
    private TextView indexView;

    private void injectExtras_() {
        currentPosition = getIntFromBundle("current_position");
        urls = photoUrls();
    }

    /**
     * The urls of the "photos" extra.
     */
    protected List<String> photoUrls() {
        List<String> list = new ArrayList<String>();
        // With no extras or no "photos" list the result is empty, and the pager shows no pages.
        List<Photo> photos = extras_ == null ? null : extras_.<Photo>getParcelableArrayList("photos");
        if (photos != null) {
            for (Photo photo : photos) {
                list.add(photo.url);
            }
        }
        return list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_single_image);
        injectExtras_();
        indexView = (TextView) findView(R.id.indexView);
        ViewPager viewPager = (ViewPager) findView(R.id.viewPager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as its key, so an identity check
                // matches each key to its page.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(SingleImageActivity.this);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                ImageLoaderUtils.displayPic(urls.get(position), imageView);
                // Each page is added to the container here and removed in destroyItem, so only
                // pages the pager keeps alive hold views.
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        viewPager.setCurrentItem(currentPosition);
        // The counter is set from the pager rather than from current_position, because ViewPager
        // clamps the requested item into range: asking for 7 with 5 urls lands on the last page
        // and shows "5/5".
        showIndex(viewPager.getCurrentItem());
    }

    private void showIndex(int position) {
        // The counter is one-based: position 2 of 5 urls reads "3/5".
        indexView.setText(String.format("%d/%d", position + 1, urls.size()));
    }
}
