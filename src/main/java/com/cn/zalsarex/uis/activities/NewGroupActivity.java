/*
 * Shows stored group-join requests, meaning local messages of type 13 whose fromid is the current
 * user, and lets the user approve each one. initViews registers with EventBus, cancels
 * notification 0 and attaches a list adapter over datas, then initdata loads those messages on a
 * background thread. It also resets each message's unread count, posts 1003 and refills datas on
 * the UI thread. Each row decodes its JSON content into a ShengqingGroupBean, and tapping agree
 * calls acceptRequest2. When the reply's info contains the agree-add-group string, the matching
 * stored requests are marked states 1 and the list is reloaded the same way.
 */
package com.cn.zalsarex.uis.activities;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cn.zalsarex.R;
import com.cn.zalsarex.app.App;
import com.cn.zalsarex.entities.MessageEntivity;
import com.cn.zalsarex.entities.ShengqingGroupBean;
import com.cn.zalsarex.nets.PGService;
import com.google.gson.Gson;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.entities.ResultEntity;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;
import com.yuyh.library.utils.GlideUtils;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class NewGroupActivity extends BaseSwipeBackActivity {
    private static final String TAG = "NewGroupActivity";
    @BindView(R.id.right)
    ImageView right;
    @BindView(R.id.pre_v_back)
    ImageView preVBack;
    @BindView(R.id.pre_tv_title)
    TextView preTvTitle;
    @BindView(R.id.ok)
    TextView ok;
    @BindView(R.id.edittext)
    EditText edittext;
    @BindView(R.id.listview)
    ListView listview;
    @BindView(R.id.activity_new_friends)
    LinearLayout activityNewFriends;
    /**
     * Backing list for adapter. Both background loads replace its contents only inside
     * runOnUiThread, so the adapter never sees it change off the main thread.
     */
    List<MessageEntivity> datas = new ArrayList<>();
    CommonAdapter<MessageEntivity> adapter;

    @Override
    public int getContentViewId() {
        return R.layout.activity_new_group;
    }

    @Override
    protected String getTitleText() {
        return "加群申请";
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Registration is needed for getevnet to receive posted String events; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels only the notification with id 0 and no tag. Notifications under other ids stay.
        notificationManager.cancel(0);


        // The adapter is assigned to the field inside this call, so the approval callback and
        // initdata can later refresh it through that field.
        listview.setAdapter(adapter = new CommonAdapter<MessageEntivity>(NewGroupActivity.this, R.layout.item_new_friend, datas) {

            @Override
            protected void convert(ViewHolder holder, final MessageEntivity request, final int position) {

                String content = request.getContent();
                // The request details live as JSON in content and are decoded again each time a
                // row is bound. states, fromId and the display names come from that JSON, while
                // destid and groupid are read from the entity itself.
                ShengqingGroupBean bean = new Gson().fromJson(content, ShengqingGroupBean.class);

                final String groupName = bean.getGroupName();

                String name = bean.getName();
                String headUrl = bean.getHeadUrl();
                String inviteUser = bean.getInviteUser();
                final int states = bean.getStates();
                final String fromId = bean.getFromId();
                final long destid = request.getDestid();
                final long groupid = request.getGroupid();
                ImageView head = holder.getView(R.id.head_image);
                holder.setVisible(R.id.content, true);

                // The row reads as a request to join when inviteUser is null or empty, and as an
                // invitation naming inviteUser otherwise.
                if (TextUtils.isEmpty(inviteUser)) {
                    holder.setText(R.id.content, "申请加入群\"" + groupName + "\"");
                } else {
                    holder.setText(R.id.content, "被" + inviteUser + "邀请加入群\"" + groupName + "\"");
                }
                GlideUtils.loadImage(getApplicationContext(), headUrl, head);
                holder.setText(R.id.nick, name);
                TextView tvAgree = holder.getView(R.id.agree);
                // states 1 marks an approved request, so the button is dimmed and disabled to
                // prevent sending it again. Any other value, including 0, leaves it active. Both
                // branches set text, alpha and enabled because ListView reuses row views, and a
                // reused view would otherwise keep the previous row's look.
                if (states == 1) {
                    tvAgree.setText(getResources().getString(R.string.already_agree));
                    tvAgree.setAlpha(0.5f);
                    tvAgree.setEnabled(false);
                } else {
                    tvAgree.setText(getResources().getString(R.string.agree_));
                    tvAgree.setAlpha(1);
                    tvAgree.setEnabled(true);
                }
                // The listener captures this row's destid and groupid as final locals, so a tap
                // acts on the request most recently bound to the row.
                holder.setOnClickListener(R.id.agree, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Log.i(TAG, "onClick: " + fromId + "-" + destid + "-");
                        showProgress(null);
                        // The long ids become decimal strings through concatenation with "". The
                        // literal "2" and a null third argument are passed as they stand, followed
                        // by groupid and the current user id.
                        PGService.getInstance().acceptRequest2("" + destid, "2", null, "" + groupid, App.getInstance().myuserid).subscribe(
                                new AbsAPICallback<ResultEntity>() {
                                    @Override
                                    protected void onResultError(ApiException ex) {
                                        // hideProgress runs first on both the error and success
                                        // paths, so the progress shown at click time is always
                                        // closed.
                                        hideProgress();
                                        String displayMessage = ex.getDisplayMessage();
                                        //服务器返回提示信息
                                        try {
                                            // The error's display text is parsed as JSON and
                                            // data.info is shown. Any parse failure, including a
                                            // missing data or info key, falls back to the generic
                                            // network-error string. For example,
                                            // {"data":{"info":"x"}} shows x.
                                            JSONObject jsonObject = new JSONObject(displayMessage);
                                            JSONObject data = jsonObject.getJSONObject("data");
                                            String info = data.getString("info");
                                            showToast(info);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            showToast(getResources().getString(R.string.net_visit_exception));
                                        }
                                    }


                                    @Override
                                    public void onNext(ResultEntity resultEntity) {
                                        hideProgress();
                                        showToast(resultEntity.getInfo());
                                        // Only a reply whose info contains the agree-add-group
                                        // string triggers the local update. Any other successful
                                        // reply just shows its text.
                                        if (resultEntity.getInfo().contains(getResources().getString(R.string.agree_add_group))) {
                                            // The query and saves run on a new thread so that
                                            // storage work stays off the main thread.
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Repeats the query from initdata, newest first, so
                                                    // the list rebuilt after approval keeps the same
                                                    // order as the first load.
                                                    List<MessageEntivity> messageEntivities = MessageEntivity.find(MessageEntivity.class, "fromid=? and type=?", new String[]{App.getInstance().myuserid, "13"}, null, "time desc", null);
                                                    Log.i(TAG, "run: ====" + messageEntivities.toString());
                                                    if (messageEntivities.size() > 0) {

                                                        for (int i = 0; i < messageEntivities.size(); i++) {
                                                            // Rows are matched on destid alone and groupid is
                                                            // not compared, so every stored request sharing the
                                                            // tapped row's destid is set to states 1.
                                                            if (messageEntivities.get(i).getDestid() == destid) {
                                                                String content = messageEntivities.get(i).getContent();
                                                                try {
                                                                    ShengqingGroupBean shengqingGroupBean = new Gson().fromJson(content, ShengqingGroupBean.class);
                                                                    // states is rewritten inside the JSON content
                                                                    // because convert reads it from there. Saving writes
                                                                    // the change back to local storage. A row whose
                                                                    // content fails to decode is logged and skipped, and
                                                                    // the loop continues.
                                                                    shengqingGroupBean.setStates(1);
                                                                    String toJson = new Gson().toJson(shengqingGroupBean);
                                                                    messageEntivities.get(i).setContent(toJson);
                                                                    messageEntivities.get(i).save();
                                                                } catch (Exception e) {
                                                                    Log.i(TAG, "run: ", e);
                                                                }


                                                            }
                                                        }
                                                        // The list is refilled from the fresh query, newest
                                                        // first, on the UI thread, so the approved row
                                                        // redraws as already agreed.
                                                        // The Integer 1003 is posted for other EventBus
                                                        // subscribers. It is not a String, so getevnet here
                                                        // never receives it.
                                                        EventBus.getDefault().post(1003);
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                datas.clear();
                                                                datas.addAll(messageEntivities);
                                                                adapter.notifyDataSetChanged();
                                                            }
                                                        });
                                                    }
                                                }
                                            }).start();

                                        }
                                    }
                                }

                        );
                    }
                });
            }
        });
        initdata();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getevnet(String event) {
        if (event.equals("刷新申请群组")) {
        }
    }

    private void initdata() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                List<MessageEntivity> messageEntivities = MessageEntivity.find(MessageEntivity.class, "fromid=? and type=?", new String[]{App.getInstance().myuserid, "13"}, null, "time desc", null);
                Log.i(TAG, "run: 本地加群请求:" + messageEntivities.toString());
                // When no requests are stored, datas stays as it is and no 1003 event is posted.
                if (messageEntivities.size() > 0) {
                    for (int i = 0; i < messageEntivities.size(); i++) {
                        MessageEntivity messageEntivity = messageEntivities.get(i);
                        // Every loaded request gets messageNum 0, and each is saved before the
                        // list is shown.
                        messageEntivity.setMessageNum(0l);
                        messageEntivity.save(messageEntivity);


                    }
                    // The event is posted before the list is refilled on the UI thread.
                    EventBus.getDefault().post(1003);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            datas.clear();
                            datas.addAll(messageEntivities);
                            adapter.notifyDataSetChanged();
                        }
                    });
                }


            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initViews, so EventBus stops holding this activity once
        // it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @OnClick(R.id.pre_v_back)
    public void onViewClicked() {
        // The back arrow only finishes the activity. Requests in flight and background loads are
        // left to complete on their own.
        finish();
    }
}
