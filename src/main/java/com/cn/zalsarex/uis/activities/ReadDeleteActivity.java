/*
 * Shows one image from the "img" intent extra full screen and closes as soon as the finger is
 * lifted from the background.
 */
package com.cn.zalsarex.uis.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cn.zalsarex.R;

import mabeijianxi.camera.util.StringUtils;

/**
 * 阅后焚烧
 */
public class ReadDeleteActivity extends AppCompatActivity{
    @BindView(R.id.img)
    ImageView imgs;
    @BindView(R.id.backgroud)
    RelativeLayout backgroud;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_delete);
        // Must follow setContentView, since binding looks up the annotated views in the layout
        // just set.
        ButterKnife.bind(this);
        String img=getIntent().getStringExtra("img");
        // With a missing or empty extra nothing is loaded, and only the background shows until the
        // touch ends.
        if (img!=null && !StringUtils.isEmpty(img)){
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .dontAnimate();
            Glide.with(this).load(img).apply(options).into(imgs);
        }
        // Puts the background in its pressed state from the start, so any pressed-state drawable
        // shows before it is touched.
        backgroud.setPressed(true);
        backgroud.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        Log.i("info","\u6309\u4e0b");
                        break;
                    case MotionEvent.ACTION_MOVE:
                        Log.i("info","\u6309\u4e0b");
                        break;
                    case MotionEvent.ACTION_UP:
                        Log.i("info","\u62ac\u8d77");
                        ReadDeleteActivity.this.finish();
                        break;
                }
                // Returning true for every event, including ACTION_DOWN, claims the gesture;
                // returning false on the down event would stop the later ACTION_UP from arriving
                // here, and the screen would never close.
                return true;
            }
        });
    }
}
