/*
 * Plays one video from a URL, with a thumbnail image shown over the player. A caller starts it
 * through startActivity, which packs the video URL and the thumbnail URL as extras. initView reads
 * them back, sets up the standard player in normal (non-fullscreen) mode and loads the thumbnail
 * with Glide, using a placeholder drawable while loading or on error. Back presses go to the
 * player first, and pausing releases all players.
 */
package com.rentefen.fishseed.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.bumptech.glide.Glide;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.base.BaseRxActivity;

public class VideoPlayActivity extends BaseRxActivity {

    private String urlVideo;
    private String url;

    /**
     * The extra keys "urlVideo" and "url" must match the keys read in initView.
     */
    public static void startActivity(Activity context, String urlVideo, String url) {
        context.startActivity(new Intent(context, VideoPlayActivity.class)
                .putExtra("urlVideo", urlVideo)
                .putExtra("url", url)
        );
    }


    @Override
    public int layout() {
        return R.layout.activity_video_play;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        if (getIntent() != null) {
            urlVideo = getIntent().getStringExtra("urlVideo");
            url = getIntent().getStringExtra("url");
        }
        JZVideoPlayerStandard videoplayer = (JZVideoPlayerStandard) findViewById(R.id.videoplayer);
        videoplayer.setUp(urlVideo, JZVideoPlayerStandard.SCREEN_WINDOW_NORMAL, "鱼苗");
        Glide.with(this)
                .load(url)
                .placeholder(R.drawable.ic_empty_product)
                .error(R.drawable.ic_empty_product)
                .into(videoplayer.thumbImageView);
    }

    @Override
    public void onBackPressed() {
        // backPress returns true when the player handled the press itself, such as leaving
        // fullscreen, so the activity stays open in that case.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing on pause stops playback as soon as the screen is left.
        JZVideoPlayer.releaseAllVideos();
    }
}
