/*
 * Collects text and picked image paths, then posts in two phases. post uploads every picture on a
 * background thread and joins the returned addresses; back on the UI thread, send posts the moment
 * with them. paths is the one list behind the thumbnails, the picker limit and the upload, and
 * showPics rebuilds the thumbnail row from it after every change. The publish button is disabled
 * while sending and enabled again on either kind of failure.
 */
package com.cn.zalsarex.uis.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.zalsarex.R;
import com.cn.zalsarex.app.App;
import com.cn.zalsarex.entities.SendCircleEntivity;
import com.cn.zalsarex.nets.PGService;
import com.cn.zalsarex.utils.HttpAssist;
import com.cn.zalsarex.utils.ToolsUtils;
import com.lzy.imagepicker.bean.ImageItem;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;
import com.yuyh.library.utils.GlideUtils;
import com.yuyh.library.utils.ScreenUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Posts a moment: some text and up to nine pictures from the phone (a tap on a picture takes it
 * out again). The pictures are uploaded first, then the moment is sent with their addresses.
 */
public class PostImagesActivity extends BaseSwipeBackActivity {

    private static final int REQUEST_PICS = 1;
    private static final int MAX_PICS = 9;

    private EditText etText;
    private LinearLayout layoutPics;
    private ImageView ivAdd;
    private TextView ok;
    private final List<String> paths = new ArrayList<>();

    @Override
    public int getContentViewId() {
        return R.layout.activity_post_images;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.post_circle);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        etText = (EditText) findViewById(R.id.et_text);
        layoutPics = (LinearLayout) findViewById(R.id.layout_pics);
        ivAdd = (ImageView) findViewById(R.id.iv_add);
        ok = (TextView) findViewById(R.id.ok);
        ok.setText(R.string.publish);
        ok.setVisibility(View.VISIBLE);
        ok.setOnClickListener(this);
        ivAdd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_add) {
            // The picker is asked only for the slots left. For example, with 3 pictures already
            // chosen it allows 6.
            ToolsUtils.chosePics(this, REQUEST_PICS, MAX_PICS - paths.size(), false, true);
        } else if (v.getId() == R.id.ok) {
            post();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1004 with data is taken as a pick result.
        if (requestCode == REQUEST_PICS && resultCode == 1004 && data != null) {
            @SuppressWarnings("unchecked")
            ArrayList<ImageItem> items = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
            if (items != null) {
                for (ImageItem item : items) {
                    // The cap is checked again here, so a picker that returns too many still stops
                    // at nine.
                    if (paths.size() < MAX_PICS) {
                        paths.add(item.path);
                    }
                }
                showPics();
            }
        }
    }

    private void showPics() {
        // The add button stays last.
        layoutPics.removeViews(0, layoutPics.getChildCount() - 1);
        // Thumbnails are 72 dp squares with a 6 dp right margin, cropped to fill.
        int side = ScreenUtil.dp2px(72);
        for (int i = 0; i < paths.size(); i++) {
            final String path = paths.get(i);
            ImageView image = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(side, side);
            params.rightMargin = ScreenUtil.dp2px(6);
            image.setLayoutParams(params);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            GlideUtils.loadImage(this, path, image);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removing by value drops the first equal path, and the row is then rebuilt
                    // from paths.
                    paths.remove(path);
                    showPics();
                }
            });
            layoutPics.addView(image, i);
        }
        // The add button hides once nine pictures are chosen and comes back when one is removed.
        ivAdd.setVisibility(paths.size() < MAX_PICS ? View.VISIBLE : View.GONE);
    }

    private void post() {
        final String text = etText.getText().toString().trim();
        // Text alone or at least one picture is enough; only when both are empty is the post
        // refused.
        if (text.isEmpty() && paths.isEmpty()) {
            showToast(getString(R.string.post_circle_empty));
            return;
        }
        ok.setEnabled(false);
        showProgress(getString(R.string.sending));
        // Uploads run off the UI thread because HttpAssist.uploadFile is called directly and
        // returns each reply only when it has it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                StringBuilder urls = new StringBuilder();
                boolean failed = false;
                for (String path : paths) {
                    try {
                        JSONObject reply = new JSONObject(HttpAssist.uploadFile(new File(path), "", false));
                        // Each reply's data.info[0] is the uploaded address. Addresses are joined
                        // with commas, so two pictures give "u1,u2" and no pictures give an empty
                        // string.
                        String url = reply.getJSONObject("data").getJSONArray("info").getString(0);
                        urls.append(urls.length() == 0 ? "" : ",").append(url);
                    } catch (Exception e) {
                        // The first failure stops the loop and aborts the whole post, so the
                        // moment is not sent with only part of its pictures.
                        failed = true;
                        break;
                    }
                }
                final String images = urls.toString();
                final boolean uploadFailed = failed;
                // Both the failure handling and send run back on the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (uploadFailed) {
                            hideProgress();
                            ok.setEnabled(true);
                            showToast(getString(R.string.send_faild));
                        } else {
                            send(images, text);
                        }
                    }
                });
            }
        }).start();
    }

    private void send(String images, String text) {
        PGService.getInstance().postcircle(images, App.getInstance().myuserid, text).subscribe(new AbsAPICallback<SendCircleEntivity>() {
            @Override
            public void onNext(SendCircleEntivity sendCircleEntivity) {
                hideProgress();
                showToast(getString(R.string.post_circle_success));
                // CircleActivity.REFRESH is posted on EventBus before finish, so subscribers learn
                // of the new post.
                EventBus.getDefault().post(CircleActivity.REFRESH);
                finish();
            }

            @Override
            protected void onResultError(ApiException ex) {
                hideProgress();
                ok.setEnabled(true);
                // The server's message is shown when it has one; otherwise the generic send
                // failure is shown.
                showToast(TextUtils.isEmpty(ex.getInfo()) ? getString(R.string.send_faild) : ex.getInfo());
            }
        });
    }
}
