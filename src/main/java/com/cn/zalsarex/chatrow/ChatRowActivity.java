/*
 * Test screen for the chat list. It reads the conversation partner's id from the intent, works out
 * the last page of stored messages for the pair, and loads that page on a worker thread. Back on
 * the main thread, it hands the text messages to the list's adapter. The two threads are linked
 * through EventBus: the loader posts the string "1111" after appending to msglists, and
 * getrefreshData reacts only to that string.
 */
package com.cn.zalsarex.chatrow;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cn.zalsarex.R;
import com.cn.zalsarex.app.App;
import com.cn.zalsarex.entities.ImMessage;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatRowActivity extends BaseSwipeBackActivity {
    @BindView(R.id.basechatlist)
    BaseChatmessageList basechatlist;
    private List<ImMessage> msglists = new ArrayList<>();
    private long destid;
    private String fromid;

    private int page = 0;
    private int number = 15;
    private ListView listView;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // Registering lets getrefreshData receive posts; unregistering in onDestroy stops delivery
        // to a destroyed activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_chat_row;
    }

    @Override
    protected String getTitleText() {
        return "聊天测试";
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        // Defaults to 0 when the intent has no destid extra.
        destid = getIntent().getLongExtra("destid", 0);
        fromid = App.getInstance().myuserid;

        // Starts at the newest page, so the first load shows the latest messages.
        page = (int) getPages(number);

        listView = basechatlist.getListView();
        swipeRefreshLayout = basechatlist.getSwipeRefreshLayout();

        loadmsgdata();

    }

    private void loadmsgdata() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Matches rows whose uniqueness is fromid_destid, such as "7_42", ordered by send
                // time. The limit is "offset,count", so page 1 with number 15 gives "15,15", which
                // is rows 16 to 30.
                List<ImMessage> imMessages = ImMessage.find(ImMessage.class, "uniqueness=? ", new String[]{fromid + "_" + destid},
                        null, "send_time asc", (page * number) + "," + number);

                if (imMessages.size() > 0) {
                    msglists.addAll(imMessages);

                    Log.i("info","===="+imMessages.toString());
                }
                // Posted even when nothing was found, so the list is refreshed after every load.
                EventBus.getDefault().post("1111");

            }
        }).start();

    }

    // Index of the last page of stored messages for this conversation
    public long getPages(int number) {
        long count = ImMessage.count(ImMessage.class, "uniqueness=?", new String[]{fromid + "_" + destid});
        // Gives the zero-based index of the last page. With 15 per page, 30 messages give 30/15 =
        // 2, and because 30 is an exact multiple the result is 1. 31 messages give 2, a last page
        // holding one message. 0 to 15 messages give 0.
        long pages = count / number;
        pages = (pages > 0 && (count % number == 0)) ? pages - 1 : pages;
        return pages;

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getrefreshData(String event) {

        if ("1111".equals(event)) {
            // The list's adapter has rows for text messages (type 2) only.
            List<ImMessage> texts = new ArrayList<>();
            for (ImMessage message : msglists) {
                if (message.getMessageType() == 2) {
                    texts.add(message);
                }
            }
            // A new filtered list replaces the adapter's list each time, while msglists keeps
            // every loaded message.
            basechatlist.adapter.imMessages = texts;
            basechatlist.adapter.refresh();
        }


    }
}
