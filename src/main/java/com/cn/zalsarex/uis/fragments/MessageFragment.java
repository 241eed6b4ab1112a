/*
 * Shows the user's conversation list, built from locally stored MessageEntivity rows and rebuilt
 * whenever an EventBus signal arrives. freshdata queries and orders the rows into
 * messageEntivities, drops or deletes rows whose friend or group cannot be found, and fills in
 * missing names and avatars. It then posts Integer 1004, which showNum receives to hand the list
 * to MessageAdpter and switch between the list and the empty-state text. Integer 1003 or 1010, a
 * new MessageEntivity, some ImMessage events, menu actions and setTop/cancleTop all lead back
 * through getData, or through a posted 1003, to another rebuild. Taps open a chat or another
 * screen based on the row's fromType and type, and a long press opens a popup that toggles read
 * state or deletes the conversation.
 */
package com.cn.zalsarex.uis.fragments;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.cn.zalsarex.R;
import com.cn.zalsarex.app.App;
import com.cn.zalsarex.entities.AiteEntivity;
import com.cn.zalsarex.entities.EventBean;
import com.cn.zalsarex.entities.ImFriendEntivity;
import com.cn.zalsarex.entities.ImGroupEntivity;
import com.cn.zalsarex.entities.ImMessage;
import com.cn.zalsarex.entities.MessageEntivity;
import com.cn.zalsarex.entities.TipEntity;
import com.cn.zalsarex.entities.UserEntivity;
import com.cn.zalsarex.entities.ValidateEntivity;
import com.cn.zalsarex.nets.PGService;
import com.cn.zalsarex.uis.activities.AccountActivity;
import com.cn.zalsarex.uis.activities.ChatGroupActivity;
import com.cn.zalsarex.uis.activities.ChatlistActivity;
import com.cn.zalsarex.uis.activities.NewFriendsActivity;
import com.cn.zalsarex.uis.activities.NewGroupActivity;
import com.cn.zalsarex.uis.activities.NewsActivity;
import com.cn.zalsarex.uis.adapters.MessageAdpter;
import com.cn.zalsarex.utils.Logger.CustomerReportException;
import com.cn.zalsarex.utils.Logger.Logger;
import com.cn.zalsarex.utils.ToolsUtils;
import com.cn.zalsarex.utils.WrapContentLinearLayoutManager;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.entities.ResultEntity;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.fragments.BaseFragment;
import com.yuyh.library.utils.toast.ToastUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the adapter's row click, long-click and content-click listener; the refresh listener is
 * implemented with an empty body.
 */
public class MessageFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, MessageAdpter.MessageListClickListener, MessageAdpter.OncontentClicklistener {
    private static final String TAG = "MessageFragment";
    @BindView(R.id.message_list)
    SuperRecyclerView messageList;
    /**
     * Rows on screen, in display order. freshdata replaces the contents wholesale, and the click
     * and menu handlers index straight into it, so the indices match only while the adapter still
     * shows the last list that showNum passed to it.
     */
    public List<MessageEntivity> messageEntivities = new ArrayList<>();
    public static int showMessageNumber = 1;
    @BindView(R.id.tv_nomsg)
    TextView tvNomsg;
    private PGService mPGservice;
    private MessageAdpter mMessageAdpter;
    private Menu menu;
    private PopupMenu popupMenu;
    /**
     * Total unread count over every stored row of this user, recomputed at the end of each
     * freshdata run.
     */
    private int num = 0;
    private Timer mTimer;
    private String refreshtags;
    /**
     * The most recent MessageEntivity received by onImMessageEvent, reused when fresTag triggers a
     * partial rebuild.
     */
    private MessageEntivity lastMessageEntivity;
    List<Integer> freshtime = new ArrayList<>();
    private boolean refresh = false;
    private static boolean isOne = true;

    /**
     * The shown code only ever sets this to 0, so fresTag reacts only to a tag of 0.
     */
    private int refreshtag = 0;
    static long startTime = 0;
    static long consumingTime = 0;

    @Override
    public int getContentViewId() {
        return R.layout.fragment_message;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Sets the adapter's @ flag from whether at least one AiteEntivity row exists; only the first
     * step of the iterator is read.
     */
    private void searchAiteNums() {
        Iterator<AiteEntivity> all = AiteEntivity.findAll(AiteEntivity.class);

        if (all.hasNext()) {
            Log.i("info", "有@消息了");
            mMessageAdpter.setAiting(true);
        } else {
            Log.i("info", "没有@消息了");
            mMessageAdpter.setAiting(false);
        }
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // The registration check guards against registering twice when init runs again on the same
        // instance, which EventBus would reject; onDestroy undoes the registration.
        mPGservice = PGService.getInstance();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        messageList.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
        mMessageAdpter = new MessageAdpter(getActivity());
        mMessageAdpter.setItemClickListener(this);
        messageList.setAdapter(mMessageAdpter);
        // Removing the load-more listener leaves the list without paging, because freshdata always
        // loads every row.
        messageList.removeMoreListener();
        // Full load on start; the adapter is filled only when the 1004 event posted at the end of
        // freshdata reaches showNum.
        getData(null, 0);
        mMessageAdpter.setOncontentClicklistener(this);
    }

    /**
     * Clears the unread count for one conversation, both in the shared App.msgLists and in the
     * rows on screen. The row change is in memory only, so the next freshdata rebuild reads the
     * stored count again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventBean(EventBean event) {
        Log.i(TAG, "getEventBean: " + event);
        long destid = event.getDestid();
        for (int i = 0; i < App.getInstance().msgLists.size(); i++) {
            // Each destId in App.msgLists must be a numeric string, or parseLong throws out of
            // this subscriber.
            long listDestid = Long.parseLong(App.getInstance().msgLists.get(i).getDestId());

            if (destid == listDestid) {
                App.getInstance().msgLists.get(i).setUnreadCount("0");
            }
        }
        for (int i = 0; i < messageEntivities.size(); i++) {
            long rowDestid = messageEntivities.get(i).getDestid();
            if (destid == rowDestid) {
                messageEntivities.get(i).setMessageNum(0);
                // Called once for each matching row rather than once after the loop.
                mMessageAdpter.notifyDataSetChanged();
            }
        }
    }

    /**
     * EventBus delivers every posted String to this method, including the group-avatar string that
     * freshdata posts after each rebuild; all three branches are empty, so the method only logs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAiteEvent(String string) {
        Log.i(TAG, "onAiteEvent: " + string);
        if (string.equals("群头像更新")) {

        } else if (string.equals("havenet")) {

        } else if (string.equals("nonet")) {

        }

    }

    /**
     * Keeps the message for later fresTag rebuilds, then runs the partial-refresh path of
     * freshdata.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImMessageEvent(MessageEntivity messageEntivity) {
        Log.i(TAG, "onImMessageEvent: " + messageEntivity.toString());
        lastMessageEntivity = messageEntivity;
        getData(messageEntivity, 1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in init so the bus holds no reference to a destroyed
        // fragment.
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onRefresh() {

    }

    /**
     * Also receives every posted String; only strings containing the marker followed by a comma
     * and a number are acted on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void fresTag(String event) {
        if (event.contains("刷新界面313,")) {
            String[] data = event.split(",");
            // For the event string with ",0" after the marker, data[1] is "0", which matches
            // refreshtag. A missing or non-numeric second part makes parseInt or the array access
            // throw here.
            int tag = Integer.parseInt(data[1]);
            Log.i(TAG, "fresTag: ==" + tag + refreshtag);
            if (tag == refreshtag) {
                try {
                    freshdata(lastMessageEntivity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reset after each rebuild; since the value was already 0, it stays 0.
                refreshtag = 0;
            }

        }
    }

    /**
     * Synchronized entry point for every rebuild. It swallows any exception from freshdata, so a
     * failed query leaves messageEntivities cleared or partly rebuilt, and the 1004 post that
     * refreshes the adapter is skipped. The type argument is not read.
     */
    public synchronized void getData(MessageEntivity messageEntivity, int type) {

        try {
            freshdata(messageEntivity);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, "getData: freshdata fail");
        }


    }

    /**
     * A null argument reloads everything; a non-null one first removes a matching App.msgLists
     * entry when its fromType is 1002, then runs the same set of queries. Both paths end in the
     * shared filter, name fill-in and unread summing, and finally post the events that refresh the
     * adapter.
     */
    private synchronized void freshdata(MessageEntivity messageEntivity) throws Exception {
        if (messageEntivity == null) {// 刷新全部
            // Pinned (istop=1) rows owned by this user, newest first, excluding rows whose
            // uniqueness is "___" and rows of types 39, 11, 1111111, 13 and 51, which are added
            // separately as single summary rows.
            List<MessageEntivity> topList = MessageEntivity.find(MessageEntivity.class, "fromid=? and istop=? and uniqueness!=?  and type!=? and type!=? and type!=? and type!=? and type!=?", new String[]{"" + App.getInstance().myuserid, "1", "___", "39", "11", "1111111", "13", "51"}, null, "time desc", null);
            Logger.w(TAG, "freshdata: topList size =" + topList.size());
            Logger.w(TAG, "freshdata: topList size =" + topList.toString());
            List<MessageEntivity> notTopList = MessageEntivity.find(MessageEntivity.class, "fromid=? and istop=? and uniqueness!=? and type!=? and type!=? and type!=? and type!=? and type!=?", new String[]{"" + App.getInstance().myuserid, "0", "___", "39", "11", "1111111", "13", "51"}, null, "time desc", null);
            Logger.w(TAG, "freshdata: notTopList size =" + notTopList.size());
            Logger.w(TAG, "freshdata: notTopList =" + notTopList.toString());
            // This query has no order clause, so the row taken from it below is simply the last
            // one the database returns.
            List<MessageEntivity> sysList = MessageEntivity.find(MessageEntivity.class, "fromid=? and type=?", "" + App.getInstance().myuserid, "11");
            Logger.w(TAG, "freshdata: sysList size =" + sysList.size());
            Logger.w(TAG, "freshdata: sysList =" + sysList.toString());
            List<MessageEntivity> sysList4 = MessageEntivity.find(MessageEntivity.class, "fromid=? and type=?", new String[]{App.getInstance().myuserid, "13"}, null, "time desc", null);
            Logger.w(TAG, "freshdata: group_apply_sysList4 size =" + sysList4.size());
            Logger.w(TAG, "freshdata: group_apply_sysList4 =" + sysList4.toString());
            // Type 51 rows, newest first; only the newest one becomes the summary row.
            List<MessageEntivity> sysList5 = MessageEntivity.find(MessageEntivity.class, "fromid=? and type=?", new String[]{App.getInstance().myuserid, "51"}, null, "time desc", null);
            Logger.w(TAG, "freshdata: sysList5 size =" + sysList5.size());
            Logger.w(TAG, "freshdata: sysList5 =" + sysList5.toString());

            // This user's "___" row of type 39 or 1111111.
            List<MessageEntivity> sysList2 = MessageEntivity.find(MessageEntivity.class, "uniqueness=? and (type=? or type=?)", new String[]{App.getInstance().myuserid + "___", "39", "1111111"}, null, "time desc", null);
            Logger.w(TAG, "freshdata: sysList2 size =" + sysList2.size());
            Logger.w(TAG, "freshdata: sysList2 =" + sysList2.toString());
            // Full-path display order: newest type 51 row, one type 11 row, pinned rows, newest
            // type 39/1111111 row, newest type 13 row, then unpinned rows. Each summary slot is
            // skipped when its query is empty.
            messageEntivities.clear();
            if (sysList5.size() > 0) {
                messageEntivities.add(sysList5.get(0));
                Logger.w(TAG, "run: 新闻===" + sysList5.get(0));
            }
            if (sysList.size() > 0) {
                messageEntivities.add(sysList.get(sysList.size() - 1));
            }
            messageEntivities.addAll(topList);

            if (sysList2.size() > 0) {
                messageEntivities.add(sysList2.get(0));
            }
            if (sysList4.size() > 0) {
                messageEntivities.add(sysList4.get(0));
            }
            messageEntivities.addAll(notTopList);

            Logger.w("freshdata all MessageEntivities", messageEntivities.toString());
        } else {// 局部刷新

            // The loop has no break, so when several entries share the destId, deletposition ends
            // on the last match and only that entry is removed.
            if (messageEntivity.getFromType() == 1002) {
                long groupid = messageEntivity.getDestid();
                int deletposition = -1;//集合中所在位置
                for (int i = 0; i < App.getInstance().msgLists.size(); i++) {
                    if (App.getInstance().msgLists.get(i).getDestId().equals(groupid + "")) {
                        deletposition = i;

                    }
                }
                if (deletposition != -1) {
                    App.getInstance().msgLists.remove(deletposition);
                }

            }
            // Same filters as the full path with the excluded types listed in a different order;
            // the result sets are the same.
            List<MessageEntivity> topList = MessageEntivity.find(MessageEntivity.class, "fromid=? and istop=?  and uniqueness!=? and type!=? and type!=? and type!=? and type!=? and type!=?", new String[]{"" + App.getInstance().myuserid, "1", "___", "11", "39", "1111111", "13", "51"}, null, "time desc", null);
            List<MessageEntivity> notTopList = MessageEntivity.find(MessageEntivity.class, "fromid=? and istop=? and uniqueness!=? and type!=? and type!=? and type!=? and type!=? and type!=?", new String[]{"" + App.getInstance().myuserid, "0", "___", "11", "39", "1111111", "13", "51"}, null, "time desc", null);
            List<MessageEntivity> sysList = MessageEntivity.find(MessageEntivity.class, "fromid=? and type=?", new String[]{"" + App.getInstance().myuserid, "11"}, null, "time desc", null);
            List<MessageEntivity> sysList3 = MessageEntivity.find(MessageEntivity.class, "fromid=? and type=?", new String[]{App.getInstance().myuserid, "13"}, null, "time desc", null);
            Logger.w("freshdata group_apply_sysList3", sysList3.toString());
            List<MessageEntivity> sysList2 = MessageEntivity.find(MessageEntivity.class, "uniqueness=? and (type=? or type=?)", new String[]{App.getInstance().myuserid + "___", "39", "1111111"}, null, "time desc", null);
            List<MessageEntivity> sysList4 = MessageEntivity.find(MessageEntivity.class, "fromid=? and type=?", new String[]{App.getInstance().myuserid, "51"}, null, "time desc", null);
            // Partial-path order differs from the full path: the type 11 row is the newest one,
            // the type 13 row comes before the 39/1111111 row, and the 39/1111111 row is the
            // oldest one, taken from the end of a newest-first list.
            messageEntivities.clear();
            if (sysList4.size() > 0) {
                messageEntivities.add(sysList4.get(0));
            }
            if (sysList.size() > 0) {
                messageEntivities.add(sysList.get(0));
            }
            messageEntivities.addAll(topList);
            if (sysList3.size() > 0) {
                messageEntivities.add(sysList3.get(0));
            }
            if (sysList2.size() > 0) {
                messageEntivities.add(sysList2.get(sysList2.size() - 1));
            }

            messageEntivities.addAll(notTopList);

        }
        // Second pass over the assembled list. A fromType 1 or 2 row is kept only if its friend or
        // group can still be resolved; rows that fail are deleted from storage, not just hidden.
        List<MessageEntivity> tempMessageEntivities = new ArrayList<>();//过滤之后的列表
        for (int i = 0; i < messageEntivities.size(); i++) {//过滤异常的单聊和群聊数据
            MessageEntivity messageEnt = messageEntivities.get(i);
            if (messageEnt != null && messageEnt.getFromType() == 1) {
                UserEntivity userEntivity = ToolsUtils.getUser();
                String userId = "" + userEntivity.getId();
                List<ImFriendEntivity> friendEntivities = ImFriendEntivity.find(ImFriendEntivity.class, "currentid=? and is_black=?", userId, "0");
                // With no non-blacklisted friends at all, every fromType 1 row is deleted as it is
                // reached, whatever its destid.
                if (friendEntivities == null || friendEntivities.size() == 0) {//没有好友时删除本条messageEnt
                    messageEnt.delete();
                    continue;
                }
                // Nick is filled from the friend whose userId equals the row's fromid; when
                // several friends match, the last one wins.
                if (TextUtils.isEmpty(messageEnt.getNick())) {//从好友列表补全昵称
                    List<ImFriendEntivity> imFriendEntivities = ImFriendEntivity.find(ImFriendEntivity.class, "currentid=? and is_black=?", userId, "0");
                    for (int j = 0; j < imFriendEntivities.size(); j++) {
                        ImFriendEntivity imFriend = imFriendEntivities.get(j);
                        if (messageEnt.getFromid() == imFriend.getUserId()) {
                            messageEnt.setNick(imFriend.getNickName());
                        }
                    }
                }
                // destid 0 or a nick that is still empty counts as bad data, and the row is
                // deleted. A long concatenated with "" can never be "null" or empty, so only the
                // zero and nick tests can fire.
                if (messageEnt.getDestid() == 0 || (messageEnt.getDestid() + "").equals("null") || (messageEnt.getDestid() + "").equals("")||TextUtils.isEmpty(messageEnt.getNick())) {
                    Logger.w("freshdata exception data FROM_TYPE=1 ", messageEnt.toString());//异常数据
                    messageEnt.delete();
                    continue;
                }
            }
            if (messageEnt.getFromType() == 2) {//过滤本地已不存在的群
                // The group is looked up by primary key using the row's destid; if none is found,
                // the row is deleted from storage.
                ImGroupEntivity groupEntivity = ImGroupEntivity.findById(ImGroupEntivity.class, messageEnt.getDestid());
                if (groupEntivity == null || groupEntivity.getId() == null || (groupEntivity.getId() + "").equals("null") || (groupEntivity.getId() + "").equals("")) {
                    Logger.w("freshdata exception data FROM_TYPE=2 ", messageEnt.toString());
                    messageEnt.delete();
                    continue;
                }
                // Group name and avatar are filled only when the row has none, so values already
                // stored win over the group record.
                if (TextUtils.isEmpty(messageEnt.getGroupname())) {
                    messageEnt.setGroupname(groupEntivity.getName());
                }
                if (TextUtils.isEmpty(messageEnt.getImgUrl())) {
                    messageEnt.setImgUrl(groupEntivity.getHeadUrl());
                }
            }
            tempMessageEntivities.add(messageEnt);
        }
        // The field now holds only the rows that passed the filter.
        messageEntivities.clear();
        messageEntivities.addAll(tempMessageEntivities);

        num = 0;
        // This local list shadows the field, so from here on the field is reached only through
        // this.messageEntivities.
        List<MessageEntivity> messageEntivities = MessageEntivity.find(MessageEntivity.class, "fromid=?", "" + App.getInstance().myuserid);
        if (messageEntivities != null && messageEntivities.size() > 0) {
            for (int i = 0; i < messageEntivities.size(); i++) {
                num += Integer.parseInt("" + messageEntivities.get(i).getMessageNum());
            }

        }

        // Final fill-in pass over the rows on screen: fromType 1 rows get the display nick from
        // ToolsUtils, and fromType 3 summary rows get a summed unread count.
        for (int i = 0; i < this.messageEntivities.size(); i++) {
            int fromType = this.messageEntivities.get(i).getFromType();
            if (fromType == 2) {
                // group name and avatar were already filled in above
            } else if (fromType == 1) {
                // Looks up the friend by primary key using destid, unlike the fromid match used in
                // the earlier fill-in; a missing friend leaves the nick unchanged.
                ImFriendEntivity imFriendEntivity = ImFriendEntivity.findById(ImFriendEntivity.class, this.messageEntivities.get(i).getDestid());
                if (imFriendEntivity != null) {
                    String nickStr = ToolsUtils.getNick(imFriendEntivity);
                    this.messageEntivities.get(i).setNick(nickStr);
                }
            } else if (fromType == 3) {
                int type = this.messageEntivities.get(i).getType();
                switch (type) {
                    case 11:
                        // For type 11, the summary row shows the total over every type 11 row of
                        // this user; for example, stored counts 1, 0 and 2 give 3. This local num
                        // shadows the field num, and the total is set in memory only.
                        List<MessageEntivity> entivityList = MessageEntivity.find(MessageEntivity.class, "fromid = ? and type = ? ", "" + App.getInstance().myuserid, "11");
                        long num = 0;
                        for (int j = 0; j < entivityList.size(); j++) {
                            MessageEntivity entivity = entivityList.get(j);
                            num += entivity.getMessageNum();
                        }
                        this.messageEntivities.get(i).setMessageNum(num);
                        break;
                    case 51:
                        long nums = 0;
                        // For type 51, the query filters by type alone, so the total covers every
                        // stored type 51 row, not just this user's.
                        List<MessageEntivity> entivityLists = MessageEntivity.find(MessageEntivity.class, " type = ? ", "51");
                        for (int q = 0; q < entivityLists.size(); q++) {
                            MessageEntivity entivity = entivityLists.get(q);
                            nums += entivity.getMessageNum();
                        }
                        this.messageEntivities.get(i).setMessageNum(nums);
                        break;
                }
            }
        }
        Logger.w(TAG, "freshdata: " + "消息列表中的数据：" + messageEntivities.toString());
        // Both subscribers of String receive this; neither acts on it, since onAiteEvent's branch
        // is empty and fresTag needs its marker.
        EventBus.getDefault().post("群头像更新");
        // Delivered to showNum, which pushes the rebuilt list to the adapter.
        EventBus.getDefault().post(1004);
        Logger.log(new CustomerReportException("debug freshdata"));
    }

    /**
     * 1003 and 1010 trigger a full rebuild, and 1004 displays the current list; any other Integer
     * is only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showNum(Integer code) {
        Log.i(TAG, "showNum: ==" + code);
        if (code == 1003 || code == 1010) {
            getData(null, 0);
        } else if (code == 1004) {
            Log.i("info", "showNum: ==" + messageEntivities.toString());
            mMessageAdpter.refresh(messageEntivities);
            // An empty list hides the RecyclerView and shows the no-message text; a non-empty list
            // reverses this.
            if (messageEntivities.size() == 0) {
                messageList.setVisibility(View.GONE);
                tvNomsg.setVisibility(View.VISIBLE);
            } else {
                messageList.setVisibility(View.VISIBLE);
                tvNomsg.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onMessageListClick(View view, int position) {
        // Adapter positions are one higher than list indices: position 1 opens row 0, and position
        // 0 becomes -1, which doclickitem ignores.
        doclickitem(position - 1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImessageThread(ImMessage imMessage) {
        // Only a fromType 3 event with messageType 7 acts. It deletes the stored fromType 1 rows
        // whose fromid and destid match the event, then reloads everything.
        if (imMessage.getFromType() == 3 && imMessage.getMessageType() == 7) {
            MessageEntivity.deleteAll(MessageEntivity.class, "fromid=? and destid=? and from_type=?", "" + imMessage.getFromid(), "" + imMessage.getDestid(), "1");
            getData(null, 1);

        }
    }

    @Override
    public void onMessageLongListClick(View view, int position) {
        initMenu(view, false, 0, position);
    }

    /**
     * Builds a popup on the long-pressed view. The add_contacts item is reused as the read/unread
     * toggle, search_group as delete, and scan is removed; ismarked and type are not read.
     */
    public void initMenu(View view, final boolean ismarked, final int type, int position) {
        popupMenu = new PopupMenu(getContext(), view);
        menu = popupMenu.getMenu();
        MenuInflater menuInflater = getActivity().getMenuInflater();
        menuInflater.inflate(R.menu.popup_menu_mark, menu);
        MenuItem item = menu.findItem(R.id.add_contacts);
        menu.removeItem(R.id.scan);
        // Same one-higher position offset as row clicks; position 0 has no matching row here.
        final MessageEntivity messageEntivity = messageEntivities.get(position - 1);
        // The unread count is captured when the menu opens, so the toggle acts on this value even
        // if the row changes before the user picks an item.
        final long messageNum = messageEntivity.getMessageNum();
        // The toggle's title follows the row's current unread count.
        if (messageNum != 0) {
            item.setTitle("标为已读");
        } else {
            item.setTitle("标为未读");
        }
        popupMenu.show();
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.add_contacts:
                        // Toggle: a row with 0 unread is marked with 1, and any non-zero count
                        // becomes 0. The change is saved, so it survives the next rebuild.
                        if (messageNum == 0) {
                            messageEntivity.setMessageNum(1);
                        } else {
                            messageEntivity.setMessageNum(0);
                        }
                        messageEntivity.save();
                        mMessageAdpter.notifyDataSetChanged();
                        break;
                    case R.id.search_group:
                        // fromType 3 rows delete only their local group of rows. Type 11 removes
                        // every type 11 row of the row's fromid, and 39/1111111 removes this
                        // user's "___" rows of those types. Other fromType 3 types delete nothing
                        // and only reload.
                        if (messageEntivity.getFromType() == 3) {
                            if (messageEntivity.getType() == 11) {
                                MessageEntivity.deleteAll(MessageEntivity.class, "fromid=? and type=?", "" + messageEntivity.getFromid(), "11");
                            } else if (messageEntivity.getType() == 39 || messageEntivity.getType() == 1111111) {
                                // This user's type 39 and type 1111111 rows are removed.
                                MessageEntivity.deleteAll(MessageEntivity.class, "uniqueness=? and (type=? or type=?)", App.getInstance().myuserid + "___", "39", "1111111");
                            }
                        } else {
                            // The server delete runs asynchronously, and its result is only
                            // logged. The local row is deleted right away, without waiting for the
                            // reply, so a server failure does not restore it.
                            mPGservice.deleteHuihua(messageEntivity.getDestid() + "", messageEntivity.getFromType() + "").subscribe(new AbsAPICallback<ResultEntity>() {
                                @Override
                                protected void onResultError(ApiException ex) {
                                    Log.i("MessageFragment", "onResultError: ");
                                }

                                @Override
                                public void onNext(ResultEntity resultEntity) {
                                    Log.i("MessageFragment", "onNext: " + resultEntity.toString());
                                }
                            });
                            MessageEntivity.delete(messageEntivity);
                        }
                        // Full rebuild, so the deleted or toggled row is reflected in the list and
                        // the empty view.
                        getData(null, 0);
                        break;
                    default:
                }
                // Returning false for every item.
                return false;
            }
        });
    }

    /**
     * Asks the server to pin the conversation, and changes local state only once the request
     * succeeds. Type 1 maps to uniqueness "_" and type 2 to "__", and any other type leaves it
     * empty. The matching rows get istop=1, one TipEntity for (user, dest, type) is created if
     * missing, and 1003 is posted to rebuild.
     */
    public void setTop(final String destId, final int type) {
        final UserEntivity userEntivity = ToolsUtils.getUser();
        // The server call uses App's myuserid, while the local queries use the id from
        // ToolsUtils.getUser().
        mPGservice.setTop(destId, type + "", App.getInstance().myuserid).subscribe(new AbsAPICallback<ValidateEntivity>() {
            @Override
            protected void onResultError(ApiException ex) {
                new ToastUtils().showSingleToast(ex.getDisplayMessage());
            }

            @Override
            public void onNext(ValidateEntivity data) {
                String types = "";
                if (type == 1) {
                    types = "_";
                } else if (type == 2) {
                    types = "__";
                }
                List<MessageEntivity> messageEntivities = MessageEntivity.find(MessageEntivity.class, "fromid=? and destid =? and uniqueness=?", "" + userEntivity.getId(), destId, types);
                for (int i = 0; i < messageEntivities.size(); i++) {
                    MessageEntivity messageEntivity = messageEntivities.get(i);
                    messageEntivity.setIstop(1);
                    messageEntivity.save();
                }
                List<TipEntity> tipEntities = TipEntity.find(TipEntity.class, "user_id=? and dest_id =? and dest_type=?", "" + userEntivity.getId(), destId, "" + type);
                // Both branches post 1003, so the list is rebuilt whether or not the tip already
                // existed.
                if (tipEntities.size() > 0) {
                    EventBus.getDefault().post(1003);
                } else {
                    TipEntity tipEntity = new TipEntity();
                    tipEntity.setDestId(destId);
                    tipEntity.setUserId("" + userEntivity.getId());
                    tipEntity.setDestType(type);
                    tipEntity.save();
                    EventBus.getDefault().post(1003);
                }
            }
        });
    }

    /**
     * Reverse of setTop: after the server confirms, this deletes every TipEntity for (user, dest,
     * type), sets istop=0 on the rows matched with the same uniqueness mapping, and posts 1003. A
     * failure only shows a toast.
     */
    private void cancleTop(final String destId, final int type) {
        final UserEntivity userEntivity = ToolsUtils.getUser();
        mPGservice.cancleTop(destId, type + "", App.getInstance().myuserid).subscribe(new AbsAPICallback<ValidateEntivity>() {
            @Override
            protected void onResultError(ApiException ex) {
                showToast(ex.getDisplayMessage());
            }

            @Override
            public void onNext(ValidateEntivity validateEntivity) {
                String types = "";
                if (type == 1) {
                    types = "_";
                } else if (type == 2) {
                    types = "__";
                }
                List<TipEntity> tipEntities = TipEntity.find(TipEntity.class, "user_id=? and dest_id =? and dest_type=?", "" + userEntivity.getId(), destId, "" + type);
                for (int i = 0; i < tipEntities.size(); i++) {
                    TipEntity tipEntity = tipEntities.get(i);
                    tipEntity.delete();
                }
                List<MessageEntivity> messageEntivities = MessageEntivity.find(MessageEntivity.class, "fromid=? and destid =? and uniqueness=?", "" + userEntivity.getId(), destId, types);
                for (int i = 0; i < messageEntivities.size(); i++) {
                    MessageEntivity messageEntivity = messageEntivities.get(i);
                    messageEntivity.setIstop(0);
                    messageEntivity.save();
                }
                EventBus.getDefault().post(1003);
            }
        });
    }


    /**
     * Content taps use the position as given, without the one-higher offset of row clicks. The
     * child at that index is shown as pressed before the click is handled.
     */
    @Override
    public void onclickcontent(final int position) {
        if (messageList.getChildAt(position) != null) {
            messageList.getChildAt(position).setPressed(true);
        }
        // The 100 ms delay gives the pressed state time to show before the next screen opens.
        messageList.postDelayed(new Runnable() {
            @Override
            public void run() {
                doclickitem(position);
            }
        }, 100);

    }

    /**
     * Opens the screen that matches the row. fromType 1 opens a one-to-one chat for a result with
     * request code 1008, passing destid and the unread count; fromType 2 opens a group chat by
     * groupid. fromType 3 opens a screen chosen by type, and other types do nothing. Negative
     * positions are ignored.
     */
    private void doclickitem(int position) {
        if (position >= 0) {
            final MessageEntivity messageEntivity = messageEntivities.get(position);
            if (messageEntivity.getFromType() == 1) {
                Bundle bundle = new Bundle();
                bundle.putLong("destid", messageEntivity.getDestid());
                bundle.putLong("newnums", messageEntivity.getMessageNum());
                startActivityForResult(ChatlistActivity.class, 1008, bundle);

            } else if (messageEntivity.getFromType() == 2) {
                Bundle bundle = new Bundle();
                Log.i(TAG, "doclickitem: 跳转" + System.currentTimeMillis());
                bundle.putLong("groupid", messageEntivity.getDestid());
                startActivity(ChatGroupActivity.class, bundle, false);

            } else if (messageEntivity.getFromType() == 3) {
                // The zero set here lives only on the in-memory row. The 1003 rebuild re-reads
                // storage, and for type 11 and 51 it recomputes the summed count.
                if (messageEntivity.getType() == 11) {
                    messageEntivity.setMessageNum(0);
                    startActivity(NewFriendsActivity.class);
                    EventBus.getDefault().post(1003);
                } else if (messageEntivity.getType() == 39 || messageEntivity.getType() == 1111111) {
                    messageEntivity.setMessageNum(0);
                    EventBus.getDefault().post(1003);
                    startActivity(AccountActivity.class);
                } else if (messageEntivity.getType() == 13) {
                    messageEntivity.setMessageNum(0);
                    EventBus.getDefault().post(1003);
                    startActivity(NewGroupActivity.class);
                } else if (messageEntivity.getType() == 51) {
                    messageEntivity.setMessageNum(0);
                    EventBus.getDefault().post(1003);
                    startActivity(NewsActivity.class);
                }
            }
        }
    }
}
