/*
 * Resolves whose album is shown by comparing friendid with the signed-in user id. It then fetches
 * the background picture and the first page of moments in parallel. Paging goes through
 * CircleActivity.loadMoments, which fills the shared moments list and hands back the page it
 * loaded, so pageNo follows it. Changing the background takes three steps in order: pick one
 * picture, upload it on a worker thread, then save the returned address on the server before
 * showing it.
 */
package com.cn.zalsarex.uis.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.cn.zalsarex.R;
import com.cn.zalsarex.app.App;
import com.cn.zalsarex.entities.MyCircleItem;
import com.cn.zalsarex.entities.ValidateEntivity;
import com.cn.zalsarex.nets.PGService;
import com.cn.zalsarex.uis.adapters.MycircleAdapter;
import com.cn.zalsarex.utils.HttpAssist;
import com.cn.zalsarex.utils.ToolsUtils;
import com.cn.zalsarex.utils.WrapContentLinearLayoutManager;
import com.cn.zalsarex.utils.circleutils.IDataRequestListener;
import com.cn.zalsarex.view.PullToRefreshListener;
import com.cn.zalsarex.view.PullToRefreshRecyclerView;
import com.lzy.imagepicker.bean.ImageItem;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A person's album of moments (extra "friendid"; the user's own when absent), with the
 * background picture and the person's avatar and name on top ("friendname", "friendurl" for
 * someone else). In the own album a tap on the background changes it.
 */
public class MyCircleActivity extends BaseSwipeBackActivity implements PullToRefreshListener,
        MycircleAdapter.OnbackgroudClickListenler {

    private static final int REQUEST_BACKGROUND = 1;

    /** The album adapter with a way to hand it the rows it shows. */
    static class AlbumAdapter extends MycircleAdapter {
        AlbumAdapter(Context context) {
            super(context);
        }

        @SuppressWarnings("unchecked")
        void setMoments(List<MyCircleItem.ListBean> moments) {
            datas = moments;
            notifyDataSetChanged();
        }
    }

    private PullToRefreshRecyclerView list;
    private AlbumAdapter adapter;
    private final List<MyCircleItem.ListBean> moments = new ArrayList<>();
    private String myId;
    private String friendId;
    private int pageNo = 1;

    @Override
    public int getContentViewId() {
        return R.layout.activity_my_circle;
    }

    @Override
    protected String getTitleText() {
        String friend = getIntent().getStringExtra("friendid");
        // Missing or equal to the user's own id counts as the own album, matching the fallback in
        // initViews.
        boolean own = TextUtils.isEmpty(friend) || friend.equals(App.getInstance().myuserid);
        return getString(own ? R.string.my_circle : R.string.personal_circle);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        myId = App.getInstance().myuserid;
        friendId = getIntent().getStringExtra("friendid");
        if (TextUtils.isEmpty(friendId)) {
            // Without friendid both ids are the user's own in every request below.
            friendId = myId;
        }
        list = (PullToRefreshRecyclerView) findViewById(R.id.circle_list);
        list.setLayoutManager(new WrapContentLinearLayoutManager(this));
        adapter = new AlbumAdapter(this);
        adapter.setMoments(moments);
        adapter.setOnbackgroudClickListenler(this);
        // The name and avatar from the extras are passed only for someone else's album.
        if (!friendId.equals(myId)) {
            adapter.setFriendname(getIntent().getStringExtra("friendname"), getIntent().getStringExtra("friendurl"));
        }
        list.setAdapter(adapter);
        list.setPullToRefreshListener(this);
        loadBackground();
        load(1);
    }

    private void loadBackground() {
        PGService.getInstance().getfriendcircleback(myId, friendId).subscribe(new AbsAPICallback<String>() {
            @Override
            public void onNext(String reply) {
                String url = reply;
                try {
                    // The reply is either the address itself or {"info": address}.
                    url = new JSONObject(reply).optString("info", reply);
                } catch (Exception e) {
                    url = reply;
                }
                // An empty address leaves the current background in place.
                if (!TextUtils.isEmpty(url)) {
                    adapter.setBackgroudUrl(url);
                }
            }

            @Override
            protected void onResultError(ApiException ex) {
            }
        });
    }

    private void load(int page) {
        CircleActivity.loadMoments(PGService.getInstance().getmycircle("" + page, myId, friendId), page, list, moments, new IDataRequestListener() {
            @Override
            public void loadSuccess(Object loadedPage) {
                // loadedPage is cast to Integer. pageNo takes the page that loadMoments reports as
                // loaded.
                pageNo = (Integer) loadedPage;
                adapter.setMoments(moments);
            }
        });
    }

    @Override
    public void onRefresh() {
        load(1);
    }

    @Override
    public void onLoadMore() {
        // Asks for the page after the last one that loaded.
        load(pageNo + 1);
    }

    @Override
    public void backgroudclick(View view, int type) {
        // Type 0 opens the picker for a single picture. Any other type opens FriendDetailActivity
        // with myId parsed as a long and type 0.
        if (type == 0) {
            ToolsUtils.chosePics(this, REQUEST_BACKGROUND, 1, false, true);
        } else {
            Bundle bundle = new Bundle();
            bundle.putLong("id", Long.parseLong(myId));
            bundle.putInt("type", 0);
            startActivity(FriendDetailActivity.class, bundle);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a reply to REQUEST_BACKGROUND with result code 1004 and data goes on.
        if (requestCode != REQUEST_BACKGROUND || resultCode != 1004 || data == null) {
            return;
        }
        @SuppressWarnings("unchecked")
        ArrayList<ImageItem> items = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
        if (items == null || items.isEmpty()) {
            return;
        }
        // Only the first picked picture is used.
        final String path = items.get(0).path;
        showProgress(null);
        // The upload call blocks, so it runs on a new thread, and the result is handed back to the
        // UI thread with runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = "";
                try {
                    // The address is read from data.info[0] of the upload reply. Any failure to
                    // upload or parse leaves it "".
                    url = new JSONObject(HttpAssist.uploadFile(new File(path), "", false))
                            .getJSONObject("data").getJSONArray("info").getString(0);
                } catch (Exception e) {
                    url = "";
                }
                final String uploaded = url;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On success the progress stays up through saveBackground, which hides it.
                        if (uploaded.isEmpty()) {
                            hideProgress();
                            showToast(getString(R.string.send_faild));
                        } else {
                            saveBackground(uploaded);
                        }
                    }
                });
            }
        }).start();
    }

    private void saveBackground(final String url) {
        PGService.getInstance().setcircleback(url, myId).subscribe(new AbsAPICallback<ValidateEntivity>() {
            @Override
            public void onNext(ValidateEntivity validateEntivity) {
                hideProgress();
                // The new background is shown only after the server has accepted it.
                adapter.setBackgroudUrl(url);
            }

            @Override
            protected void onResultError(ApiException ex) {
                hideProgress();
                showToast(getString(R.string.net_visit_exception));
            }
        });
    }
}
