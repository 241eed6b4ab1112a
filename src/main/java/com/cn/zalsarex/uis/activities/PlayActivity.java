/*
 * Sets up a VideoView from the intent's URL and starts it at once. Both the completion listener
 * and the error listener finish the activity, so the screen lasts only as long as playback.
 */
package com.cn.zalsarex.uis.activities;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.cn.zalsarex.R;

/**
 * Plays the short video of the String extra "videoUrl" (a local path or an address) full
 * screen with play / pause controls; it closes when the video ends.
 */
public class PlayActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);
        String url = getIntent().getStringExtra("videoUrl");
        // A missing or empty URL closes the screen with the failure toast before any video view is
        // touched.
        if (url == null || url.isEmpty()) {
            Toast.makeText(this, R.string.video_failed, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        VideoView videoView = (VideoView) findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        // A string containing "://" is parsed as a URI, such as an http address. Anything else,
        // such as "/sdcard/a.mp4", is treated as a file path.
        videoView.setVideoURI(url.contains("://") ? Uri.parse(url) : Uri.fromFile(new java.io.File(url)));
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finish();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Toast.makeText(PlayActivity.this, R.string.video_failed, Toast.LENGTH_SHORT).show();
                finish();
                // Returning true marks the error as handled, so VideoView does not also show its
                // own error dialog.
                return true;
            }
        });
        videoView.start();
    }
}
