/*
 * Lists the current user's stored messages of types 39 and 1111111 from the local database,
 * fifteen per page in ascending send time, and clears their unread state on open. getData reads a
 * page on a worker thread, appends it to datas on the UI thread and posts the string "刷新" on the
 * default EventBus. This activity receives that event on the main thread to redraw the list,
 * scroll to its end and stop the refresh indicator. clearMessage resets the unread count and posts
 * 1003.
 */
package com.cn.zalsarex.uis.activities;

import android.app.NotificationManager;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cn.zalsarex.R;
import com.cn.zalsarex.app.App;
import com.cn.zalsarex.entities.ImMessage;
import com.cn.zalsarex.entities.MessageEntivity;
import com.cn.zalsarex.uis.adapters.AccountAdapter;
import com.cn.zalsarex.uis.widgets.pulltorefresh.WrapContentLinearLayoutManager;
import com.cn.zalsarex.view.PullToRefreshListener;
import com.cn.zalsarex.view.PullToRefreshRecyclerView;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AccountActivity extends BaseSwipeBackActivity {
    @BindView(R.id.pre_v_back)
    ImageView preVBack;

    @BindView(R.id.recyclerview)
    PullToRefreshRecyclerView recyclerview;
    /**
     * Backing list handed to AccountAdapter. It grows by whole pages, is changed on the UI thread,
     * and is emptied in onDestroy.
     */
    private List<ImMessage> datas = new ArrayList<>();
    private AccountAdapter accountAdapter;
    /**
     * 分页
     */
    int page = 0;
    /**
     * Page size.
     */
    int number = 15;

    @Override
    public int getContentViewId() {
        return R.layout.activity_account;
    }

    @Override
    protected String getTitleText() {
        return "聊玩团队服务";
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The activity is registered before getData starts, so the refresh event that getData
        // posts has a receiver.
        EventBus.getDefault().register(this);
        getData();
        accountAdapter = new AccountAdapter(AccountActivity.this, datas);
        recyclerview.setAdapter(accountAdapter);
        recyclerview.setLayoutManager(new WrapContentLinearLayoutManager(AccountActivity.this, LinearLayoutManager.VERTICAL, false));
        // Only pull-down paging is used here: load-more is disabled and onLoadMore is empty.
        recyclerview.setLoadingMoreEnabled(false);
        /**
         * 下拉加载下一页消息
         */
        recyclerview.setPullToRefreshListener(new PullToRefreshListener() {
                                                  @Override
                                                  public void onRefresh() {
                                                      // The page index advances before the read, so the
                                                      // first pull fetches rows 15 to 29.
                                                      page++;
                                                      getData();
                                                  }

                                                  @Override
                                                  public void onLoadMore() {

                                                  }

                                              }
        );
        // Only the notification with id 0 is cancelled.
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        //把存放再通知管理器的通知移除
        notificationManager.cancel(0);
        // clearMessage works on its own thread, so the unread reset may still be running when
        // initViews returns.
        clearMessage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // When isRestartApp is set, the subscription and the loaded rows are kept. Otherwise the
        // bus registration from initViews is undone and datas is emptied.
        if (!isRestartApp) {
            EventBus.getDefault().unregister(this);
            datas.clear();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onsendvedio(String event) {
        // Every String posted on the default bus arrives here, but only "刷新" is acted on.
        // Scrolling to getItemCount() moves to the end, where the newest page was appended.
        if (event.equals("刷新")) {
            accountAdapter.notifyDataSetChanged();
            recyclerview.smoothScrollToPosition(accountAdapter.getItemCount());
            recyclerview.setRefreshComplete();
        }
    }

    private void getData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This user's rows of type 39 or 1111111; the loop below keeps only this user's
                // rows too. The limit string is "offset,count", e.g. page 2 gives "30,15".
                List<ImMessage> imMessage = ImMessage.find(ImMessage.class, "uniqueness==? and (message_type=? or message_type=?)", new String[]{App.getInstance().myuserid + "___", "39", "1111111"}, null, "send_time asc", page * number + "," + number);
                Log.i("info", "img===" + imMessage.toString() + "\n" + App.getInstance().myuserid);
                if (imMessage.size() != 0) {
                    // Decrementing i after remove keeps the next element from being skipped, since
                    // removal shifts the later elements down by one.
                    for (int i = 0; i < imMessage.size(); i++) {
                        if (!imMessage.get(i).getUniqueness().equals(App.getInstance().myuserid + "___")) {
                            imMessage.remove(i);
                            i--;
                        }
                    }
                    // A short page means no more rows, so pull-to-refresh is turned off.
                    if (imMessage.size() < number) {
                        recyclerview.setPullRefreshEnabled(false);
                    }
                    // The page joins the list on the main thread, where the adapter reads it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            datas.addAll(imMessage);
                            EventBus.getDefault().post("刷新");
                        }
                    });
                } else {
                    // An empty page still posts the refresh event so the indicator stops, and it
                    // turns further pulls off.
                    EventBus.getDefault().post("刷新");
                    recyclerview.setPullRefreshEnabled(false);
                }
            }
        }).start();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @OnClick(R.id.pre_v_back)
    public void onViewClicked() {
        finish();
    }

    /**
     * 清空消息
     */
    private void clearMessage() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only the first matching conversation entry of this user gets its unread count set to 0.
                List<MessageEntivity> list = MessageEntivity.find(MessageEntivity.class, "uniqueness=? and (type=? or type=?)", App.getInstance().myuserid + "___", "39", "1111111");
                if (list.size() > 0) {
                    MessageEntivity messageEntivity = list.get(0);
                    // The count is reset on the first matching entry and saved back; when no entry
                    // matches, nothing is written.
                    messageEntivity.setMessageNum(0l);
                    MessageEntivity.save(messageEntivity);
                }
                // 1003 is posted whether or not a row was changed. It is an Integer, so the String
                // subscriber in AccountActivity does not receive it.
                EventBus.getDefault().post(1003);
            }
        }).start();
    }
}
