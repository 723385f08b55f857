/*
 * Plays a bundled intro video with start, end and skip overlays, then either continues to
 * HomeActivity or just closes. onCreate wires the overlay buttons and reads needOpenMain from the
 * launch bundle. onResume shows the start overlay, and its play button calls play() to load the
 * raw video and start it with the skip button showing. When playback completes, needOpenMain
 * decides whether the end overlay (go to app, replay) or the start overlay returns. postToMain
 * stores the app's version name under the show_media preference before opening HomeActivity and
 * finishing.
 */
package com.bradalor.inspiration.activities.v2;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.bradalor.inspiration.HomeActivity;
import com.bradalor.inspiration.R;
import com.bradalor.inspiration.base.activity.StandardBaseActivity;
import com.bradalor.inspiration.utils.ChannelUtil;
import com.bradalor.inspiration.utils.MobclickAgentUtil;
import com.bradalor.inspiration.view.CustomVideoView;

public class HomeVideoActivity extends StandardBaseActivity {

    private CustomVideoView mVideoView;

    private View playEndView;

    private View playStartView;

    private View skipVideo;

    /**
     * onCreate overwrites this with the launch bundle's value, so the true initializer only holds
     * until then; it chooses between going on to HomeActivity and simply closing.
     */
    private boolean needOpenMain = true;

    /**
     * When run, shows the skip button; onPause removes any pending copy from handler_.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            skipVideo.setVisibility(View.VISIBLE);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_video_layout);
        needOpenMain = getBooleanFromBundle("needOpenMain");
        mVideoView = (CustomVideoView) findView(R.id.mVideoView);
        playEndView = findViewById(R.id.playEndView);
        playStartView = findViewById(R.id.playStartView);
        skipVideo = findViewById(R.id.skipVideo);
        // Hidden until play() starts the video.
        skipVideo.setVisibility(View.GONE);
        skipVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgentUtil.onEvent("skip_preview_video");
                skipVideo.setVisibility(View.GONE);
                if (needOpenMain) {
                    postToMain(0);
                } else {
                    finish();
                }
                // finish() only schedules teardown, so pausing here stops playback while the
                // activity is still closing.
                mVideoView.pause();
            }
        });
        playStartView.findViewById(R.id.playVideoView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play();
            }
        });
        playEndView.findViewById(R.id.goToApp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the show_media flag before leaving; postToMain then stores the version
                // name under that same preference id.
                getSharedPrefHelper().applyBoolean(R.string.show_media, false);
                postToMain(0);
            }
        });
        playEndView.findViewById(R.id.replayVideoView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play();
                MobclickAgentUtil.onEvent("play_again");
            }
        });

        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                skipVideo.setVisibility(View.GONE);
                // Rewinds to 1 ms, near the start, once playback ends.
                mVideoView.seekTo(1);
                // With needOpenMain false there is no go-to-app step, so the start overlay comes
                // back for another viewing.
                if (needOpenMain) {
                    playEndView.setVisibility(View.VISIBLE);
                    playStartView.setVisibility(View.GONE);
                } else {
                    playEndView.setVisibility(View.GONE);
                    playStartView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void play() {
        skipVideo.setVisibility(View.VISIBLE);
        playEndView.setVisibility(View.GONE);
        playStartView.setVisibility(View.GONE);
        // Builds an android.resource URI from the package name and the raw resource id; setting it
        // again on replay loads the video from the beginning.
        mVideoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.video_v2));
        mVideoView.start();
    }

    /**
     * Writes the current version name under show_media, then opens HomeActivity and finishes so
     * that back does not return to the video.
     */
    private void postToMain(int time) {
        getSharedPrefHelper().applyString(R.string.show_media, ChannelUtil.getVersionName(this));
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoView != null) {
            // Drops any pending mRunnable so it cannot show the skip button while paused.
            handler_.removeCallbacks(mRunnable);
            mVideoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume shows the start overlay, so after leaving mid-play the user taps play
        // again, which reloads the video from the start.
        playStartView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        if (mVideoView != null) {
            mVideoView.pause();
        }
        super.onDestroy();
    }
}
