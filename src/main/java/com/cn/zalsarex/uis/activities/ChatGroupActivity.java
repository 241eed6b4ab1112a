/*
 * Runs a group chat screen. It loads server history pages into a pull-to-refresh list drawn by
 * ChatGroupRecyclerAdapter, and it builds, stores and sends each kind of outgoing message: text,
 * sticker, image, voice, file, video, location, card, roll, collection and withdraw notice. Most
 * sends follow one order: getTbub builds an ImMessage, it is appended to tblist,
 * SendMessageHandler code 4368 redraws and scrolls, and socketSend saves it on a worker thread,
 * uploads any media, then emits it on the socket's "chat" event, retrying until acknowledged.
 * Incoming messages arrive through EventBus in onImMessageEvent, which maps each server message
 * type to a display type before appending and posting 4369. Members, group flags, red packets,
 * drafts and the new-message counter live in fields shared by the UI thread, worker threads and
 * the handler.
 */
package com.cn.zalsarex.uis.activities;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.cn.zalsarex.R;
import com.cn.zalsarex.app.App;
import com.cn.zalsarex.entities.AAentivity;
import com.cn.zalsarex.entities.AiteEntivity;
import com.cn.zalsarex.entities.DraftBean;
import com.cn.zalsarex.entities.EventBean;
import com.cn.zalsarex.entities.FanYiBean;
import com.cn.zalsarex.entities.FileMsgEntivity;
import com.cn.zalsarex.entities.GroupFriendEntivity;
import com.cn.zalsarex.entities.HttpMsgBean;
import com.cn.zalsarex.entities.IdBean;
import com.cn.zalsarex.entities.ImFriendEntivity;
import com.cn.zalsarex.entities.ImGroupEntivity;
import com.cn.zalsarex.entities.ImMessage;
import com.cn.zalsarex.entities.ImageEntity;
import com.cn.zalsarex.entities.MessageEntivity;
import com.cn.zalsarex.entities.MsgEntity;
import com.cn.zalsarex.entities.OpenRedPacketEntity;
import com.cn.zalsarex.entities.PathEntivity;
import com.cn.zalsarex.entities.PayString;
import com.cn.zalsarex.entities.RedPacketEntivity;
import com.cn.zalsarex.entities.RedPacketHistoryEntivity;
import com.cn.zalsarex.entities.RedPacketUserEntivity;
import com.cn.zalsarex.entities.SearchUserEntity;
import com.cn.zalsarex.entities.ShowBean;
import com.cn.zalsarex.entities.UpdateGroupEntivity;
import com.cn.zalsarex.entities.UserEntivity;
import com.cn.zalsarex.entities.ValidateEntivity;
import com.cn.zalsarex.entities.VedioEntity;
import com.cn.zalsarex.entities.model.FileProEtivity;
import com.cn.zalsarex.entities.model.LocationEntivity;
import com.cn.zalsarex.entities.model.WithdrawEntity;
import com.cn.zalsarex.nets.PGService;
import com.cn.zalsarex.uis.adapters.ChatGroupRecyclerAdapter;
import com.cn.zalsarex.uis.dialogs.MyAlertDialogManages;
import com.cn.zalsarex.uis.widgets.pulltorefresh.WrapContentLinearLayoutManager;
import com.cn.zalsarex.utils.ContentUtils;
import com.cn.zalsarex.utils.FileSaveUtil;
import com.cn.zalsarex.utils.HttpAssist;
import com.cn.zalsarex.utils.IMMessageToJson;
import com.cn.zalsarex.utils.KeyBoardUtils;
import com.cn.zalsarex.utils.Logger.Logger;
import com.cn.zalsarex.utils.ToolsUtils;
import com.cn.zalsarex.view.CopyEditText;
import com.cn.zalsarex.view.PullToRefreshListener;
import com.cn.zalsarex.view.PullToRefreshRecyclerView;
import com.cn.zalsarex.view.SmoothScrollLayoutManager;
import com.google.gson.Gson;
import com.melink.bqmmsdk.bean.Emoji;
import com.melink.bqmmsdk.sdk.BQMM;
import com.melink.bqmmsdk.sdk.BQMMMessageHelper;
import com.melink.bqmmsdk.sdk.IBqmmSendMessageListener;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.entities.ResultEntity;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.utils.ActivityUtil;
import com.yuyh.library.utils.StringUtils;
import com.yuyh.library.utils.data.safe.MD5;
import com.yuyh.library.utils.toast.ToastUtils;

import io.socket.client.Ack;
import io.socket.client.Socket;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * function: 群聊界面
 */


public class ChatGroupActivity extends ChatGroupBaseActivity implements ChatGroupRecyclerAdapter.IItemHeadImageClickBack, TextWatcher, View.OnLayoutChangeListener {

    /**
     * The message last long-pressed in the list. The popup menu's copy, forward and collect
     * actions read it, so the long-click callback must set it before initMenu shows the menu.
     */
    private ImMessage choseimMessage;
    private String friendname;
    /**
     * Read from the "newgroup" intent extra, with -1 when the extra is absent. Only the value 22
     * is checked: it makes the group-details callback in init call ToolsUtils.creatgroupmsg for
     * this group.
     */
    private int newGroupExtra;
    /**
     * Group members handed to the adapter. getGroupMember replaces the whole list with the
     * server's list. addGroupUser and getUserById each append one member. A removal message (type
     * 9) rebuilds the list without the removed id.
     */
    private List<ImFriendEntivity> mFriendEntivities = new ArrayList<>();
    private String TAG = "-----";
    private PGService mPgService;
    private UserEntivity userEntivity;
    /**
     * Red packet id parsed from the content of the last tapped red packet message. Handler code 99
     * reloads the history with this field, not with the id passed to openRedPacket, so the details
     * that open are those of the packet tapped last.
     */
    private String redPacketInfo;
    /**
     * Stored members of this group, as read by ToolsUtils.getStoredGroupMembers. It stays null
     * until the first read finishes, and afterTextChanged does not open the @ picker while it is
     * null.
     */
    private List<GroupFriendEntivity> groupMembers;
    private PopupMenu popupMenu;
    private Gson gson;
    /**
     * Display height read in init. shuxingSet moves its view down to this height plus 100 pixels.
     */
    private int height;
    /**
     * groupId and destid both come from the "groupid" extra in getTitleText. groupId keys the
     * stored member reads, while destid addresses messages, requests, notifications and drafts.
     */
    private long groupId;
    private Socket mSocket;
    private PullToRefreshRecyclerView myList;
    /**
     * The group's detail string from getGroupById. When it is non-empty and not "3", initMenu
     * offers withdraw on every message regardless of its age.
     */
    private String rolestr;
    private SendMessageHandler sendMessageHandler;
    /**
     * chosenRowId is the local database id of the long-pressed message and chosenMsgId is its
     * msgId string. Local removal matches the row id; server deletion and withdraw notices use the
     * msgId.
     */
    private long chosenRowId;
    private String chosenMsgId;
    private ChatGroupRecyclerAdapter tbAdapter;
    /**
     * The video message sendVedio is uploading. Handler code VEDIO_FINISH sends whatever message
     * this field holds at that moment.
     */
    private ImMessage vedioMessage;
    List<String> bqdatas = new ArrayList<>();

    @BindView(R.id.imgdelete)
    ImageView imgDelete;
    @BindView(R.id.loading)
    ProgressBar loading;
    @BindView(R.id.tv_new_message_number)
    TextView newMessageNumberTv;
    @BindView(R.id.pre_tv_title)
    TextView preTvTitle;
    @BindView(R.id.pre_v_back)
    ImageView preVBack;
    @BindView(R.id.right)
    ImageView right;
    @BindView(R.id.tv_aite)
    Button tvAite;
    @BindView(R.id.button_view_new_message)
    Button viewNewMessageButton;
    @BindView(R.id.layout_view_new_message)
    RelativeLayout viewNewMessageLayout;


    @Override
    public int getContentViewId() {
        return R.layout.activity_chat_group;
    }

    /**
     * Shows the more button on the right and reads the group id that every later request and
     * message uses. The returned title is empty: the group name is written into preTvTitle once
     * getGroupById answers.
     */
    @Override
    protected String getTitleText() {
        if (right != null) {
            right.setVisibility(View.VISIBLE);
            right.setImageResource(R.mipmap.more_max);
        }
        // When the extra is missing, groupId falls back to 0 and destid to 1.
        groupId = getIntent().getLongExtra("groupid", 0);
        destid = getIntent().getLongExtra("groupid", 1);
        Log.i(TAG, "getTitleText: destid==" + destid);
        return "";
    }

    /**
     * Receives the ImGroupEntivity that init's getGroupById callback posts. The title is built
     * from mGroupEntivity, which that callback sets to the same object just before posting. A
     * message handed over in the "msg" extra is sent only here, because building it needs the
     * group's mark name, head url and name. getmessage is then cleared, so the message is sent
     * once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getmGroupEntivity(ImGroupEntivity groupEntivity) {
        Log.i(TAG, "getmGroupEntivity: groupentity" + groupEntivity.toString());
        preTvTitle.setText(mGroupEntivity.getName() + "(" + mGroupEntivity.getDescriptions() + ")");
        if (getmessage != null) {
            sendMessagefromother();
            getmessage = null;
        }
    }

    /**
     * Renames only when the event code is 2001 and the event id equals destid as text, for example
     * id "88" for destid 88. Events for other groups are ignored, and so are events that arrive
     * before mGroupEntivity is loaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateGroupName(UpdateGroupEntivity event) {
        if (event.getCode() == 2001 && mGroupEntivity != null && event.getId().equals("" + destid)) {
            mGroupEntivity.setName(event.getName());
            preTvTitle.setText(mGroupEntivity.getName() + "(" + mGroupEntivity.getDescriptions() + ")");
        }
    }

    /**
     * EventBus hands every posted String to this method, initGroup and onClearEvent alike, so each
     * acts only on the strings it compares. The avatar branch expects the form prefix,userId,url:
     * every listed message whose destid equals userId gets the new icon url, followed by one full
     * redraw. The last two branches set receiveTip to 1 or 0 on the loaded group.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAiteisRead(String event) {
        if (event.equals(getString(R.string.aiteisread))) {

        } else if (event.contains("头像更新,")) {
            String[] split = event.split(",");
            String userId = split[1];
            for (int j = 0; j < tblist.size(); j++) {
                if (userId.equals("" + tblist.get(j).getDestid())) {
                    tblist.get(j).setImageIconUrl(split[2]);
                }
            }
            tbAdapter.notifyDataSetChanged();
        } else if (event.equals("通知")) {
            Log.i(TAG, "onAiteisRead: 通知");
            mGroupEntivity.setReceiveTip(1);
        } else if (event.equals("免打扰")) {
            Log.i(TAG, "onAiteisRead: 免打扰");
            mGroupEntivity.setReceiveTip(0);
        }
    }

    /**
     * Appends the joined member to the adapter's member list and redraws. When the group is
     * already loaded, the title is rebuilt from its stored name and description.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addGroupUser(GroupFriendEntivity entivity) {
        mFriendEntivities.add(entivity.getImFriend());
        tbAdapter.setImFriendEntivity(mFriendEntivities);
        tbAdapter.notifyDataSetChanged();
        if (mGroupEntivity != null) {
            preTvTitle.setText(mGroupEntivity.getName() + "(" + mGroupEntivity.getDescriptions() + ")");
        }
    }

    /**
     * Wires the screen in a fixed order: views and listeners first, then the intent extras, then
     * super.init, then the draft, members and group details. The list starts transparent (alpha
     * 0), and the handler makes it visible once content arrives.
     */
    @Override
    protected void init() {
        // The tool panel hides callvideo, shaizi and idcardlayoutv. The imgVoice slot gets the
        // shaizi_normal image and the touzi label, and it triggers sendshaizi.
        tbbv.callvideo.setVisibility(View.GONE);
        tbbv.shaizi.setVisibility(View.GONE);
        tbbv.idcardlayoutv.setVisibility(View.INVISIBLE);
        tbbv.imgVoice.setImageResource(R.drawable.shaizi_normal);
        tbbv.tvYY.setText(R.string.touzi);

        // Registers this activity as the TextWatcher, so afterTextChanged switches between the
        // send button and mess_iv and opens the @ picker.
        mEditTextContent.addTextChangedListener(this);

        height = getWindowManager().getDefaultDisplay().getHeight();

        mPgService = PGService.getInstance();

        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        gson = new Gson();
        userEntivity = ToolsUtils.getUser();

        // fromid is the user's own id as text. It goes into each msgId ("2-" + destid + "-" +
        // fromid + "-" + millis) and each uniqueness key (fromid + "__" + destid).
        fromid = "" + userEntivity.getId();
        // Only paste has an effect: it empties the system clipboard. The cut and copy callbacks do
        // nothing.
        mEditTextContent.setiClipCallback(new CopyEditText.IClipCallback() {
            @Override
            public void onCut(Object o) {

            }

            @Override
            public void onCopy(Object o) {

            }

            @Override
            public void onPaste(Object o) {
                ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                cm.setText("");
            }
        });
        setbq();
        //关闭群聊消息通知
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Cancels the notification posted under this group's id cast to int, so opening the chat
        // removes any pending notification for it.
        notificationManager.cancel((int) destid);
        mSocket = App.getInstance().getSocket();

        // A touch-down stops following the bottom (canScoller and lastAutoScroll become false)
        // until the scroll listener sees the last item again. A move closes the keyboard and both
        // panels. Returning false leaves the touch to the list, so it still scrolls.
        myList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Logger.i("ChatGroupActivity", "RecycleView===ACTION_DOWN");
                        canScoller = false;
                        lastAutoScroll = false;
                        break;

                    case MotionEvent.ACTION_MOVE:

                        //隐藏软键盘
                        Log.i("ChatGroupActivity", "RecycleView===ACTION_MOVE");
                        ToolsUtils.closeKeyboard(ChatGroupActivity.this, null);
                        if (tbbv.getVisibility() == View.VISIBLE) {
                            tbbv.setVisibility(View.GONE);
                        }
                        if (bqmmKeyboard.getVisibility() == View.VISIBLE) {
                            bqmmKeyboard.setVisibility(View.GONE);
                        }
                        emoji.setImageResource(R.mipmap.emoji);
                        break;

                }
                return false;
            }
        });

        // Maps the adapter's display type to a menu. For the paired types below, withdraw is
        // offered only within two whole minutes of sending. minutesAgo uses integer division: 179
        // seconds gives 2, so withdraw is shown; 180 seconds gives 3, so only delete is shown.
        // Types with no case get no menu.
        tbAdapter = new ChatGroupRecyclerAdapter(this, tblist, new ChatGroupRecyclerAdapter.onLongClickMsgListenler() {
            @Override
            public void longClick(View v, int position, int type) {
                choseimMessage = tblist.get(position);
                chosenMsgId = choseimMessage.getMsgId();
                chosenRowId = choseimMessage.getId();
                Long sendTime = choseimMessage.getSendTime();
                long nowtime = System.currentTimeMillis();
                long minutesAgo = (nowtime - sendTime) / 60000;

                switch (type) {
                    case 0:
                    case 22:
                        initMenu(v, false, 0);
                        break;
                    case 1:
                    case 21:
                        if (minutesAgo <= 2) {
                            initMenu(v, true, 1);
                        } else {
                            initMenu(v, false, 1);
                        }
                        break;
                    case 2:
                        initMenu(v, false, 2);
                        break;
                    case 3:
                        if (minutesAgo <= 2) {
                            initMenu(v, true, 3);
                        } else {
                            initMenu(v, false, 3);
                        }
                        break;
                    case 4:
                        initMenu(v, false, 4);
                        break;
                    case 5:
                        if (minutesAgo <= 2) {
                            initMenu(v, true, 5);
                        } else {
                            initMenu(v, false, 5);
                        }
                        break;
                    case 15:
                        if (minutesAgo <= 2) {
                            initMenu(v, true, 15);
                        } else {
                            initMenu(v, false, 15);
                        }
                        break;
                    case 16:
                        initMenu(v, false, 16);
                        break;
                    case 25:
                        if (minutesAgo <= 2) {
                            initMenu(v, true, 25);
                        } else {
                            initMenu(v, false, 25);
                        }
                        break;
                    case 26:
                        initMenu(v, false, 26);
                        break;
                    case 27:
                        if (minutesAgo <= 2) {
                            initMenu(v, true, 27);
                        } else {
                            initMenu(v, false, 27);
                        }
                        break;
                    case 28:
                        initMenu(v, false, 28);
                        break;

                    // Types 35 and 36 are read-once pictures. A long press shows the local file
                    // full size in imgDelete, or the URL when there is no local path. It also asks
                    // the server to delete the message at once. Lifting the finger (onTouchup)
                    // then removes it from the list.
                    case 35:
                    case 36:
                        try {
                            String imageUrlSrc = "";
                            if (tblist.get(position).getFilePath() != null && !tblist.get(position).getFilePath().equals("")) {
                                imageUrlSrc = tblist.get(position).getFilePath();
                            } else if (tblist.get(position).getFileUrl() != null) {
                                imageUrlSrc = tblist.get(position).getFileUrl();
                            }
                            imgDelete.setVisibility(View.VISIBLE);
                            Glide.with(ChatGroupActivity.this).load(imageUrlSrc).
                                    into(imgDelete);

                            mPgService.deleteMsg(choseimMessage.getMsgId(), App.getInstance().myuserid).subscribe(new AbsAPICallback<ResultEntity>() {
                                @Override
                                public void onNext(ResultEntity resultEntity) {

                                }

                                @Override
                                protected void onResultError(ApiException ex) {

                                }
                            });

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 40:
                        if (minutesAgo <= 2) {
                            initMenu(v, true, 40);
                        } else {
                            initMenu(v, false, 40);
                        }
                        break;
                    case 41:
                        initMenu(v, false, 41);
                        break;
                    default:

                        break;

                }

            }
        });

        // Hides the enlarged picture and removes the message from the list in memory only. The
        // stored row is not touched here.
        tbAdapter.setOnTouchUplistener(new ChatGroupRecyclerAdapter.OnTouchUplistener() {
            @Override
            public void onTouchup(int position) {

                ImMessage tbub = tblist.get(position);
                imgDelete.setVisibility(View.GONE);
                tblist.remove(position);
                tbAdapter.notifyDataSetChanged();

                ToolsUtils.showToast(ChatGroupActivity.this, "图片已被焚毁");
            }
        });


        tbAdapter.setImageClickBack(this);
        wcLinearLayoutManger = new SmoothScrollLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        myList.setAdapter(tbAdapter);
        myList.setLayoutManager(wcLinearLayoutManger);
        myList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    int lastPosition = -1;
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        lastPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                    }
                    long itemCount = recyclerView.getLayoutManager().getItemCount();
                    Logger.i("BatchMessage", "itemCount :" + itemCount + "----lastPosition" + lastPosition);
                    // Following the bottom is switched on again when the last item is visible.
                    // The bottom index is then reset to the last item.
                    if (lastPosition >= itemCount - 1) {
                        canScoller = true;
                        lastBottomMessageIndex = itemCount - 1;
                        Logger.i("BatchMessage", "canScoller :" + canScoller);

                    } else {
                        canScoller = false;
                        Logger.i("BatchMessage", "canScoller :" + canScoller);
                    }

                    if (canScoller) {
                        viewNewMessageLayout.setVisibility(View.GONE);
                    } else {
                        // Scrolling further down lowers the count. Example: with 30 items,
                        // lastBottomMessageIndex 20 and last visible position 25, the label shows
                        // 30 - 25 = 5 and the index moves to 25, where the next count starts.
                        if (lastPosition > lastBottomMessageIndex) {
                            long newMessageNumber = itemCount - lastPosition;
                            newMessageNumberTv.setText("" + newMessageNumber);
                            lastBottomMessageIndex = lastPosition;
                        }
                    }

                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        ((SimpleItemAnimator) myList.getItemAnimator()).setSupportsChangeAnimations(false);
        sendMessageHandler = new SendMessageHandler(ChatGroupActivity.this);
        tbAdapter.isPicRefresh = true;
        tbAdapter.notifyDataSetChanged();
        // Resending a failed message resets it to state 0, saves it, redraws (4368) and runs the
        // whole socketSend retry loop again with the same msgId.
        tbAdapter.setSendErrorListener(new ChatGroupRecyclerAdapter.SendErrorListener() {
            @Override
            public void onClick(int position) {

                ImMessage tbub = tblist.get(position);
                tbub.setSendState(0);
                tbub.save();
                sendMessageHandler.sendEmptyMessage(4368);
                socketSend(tbub, null, 0, 0);
            }
        });

        // unReadPosition holds positions as strings. Playing a voice message removes the first
        // matching entry, so that row no longer shows as unread.
        tbAdapter.setVoiceIsReadListener(new ChatGroupRecyclerAdapter.VoiceIsRead() {
            @Override
            public void voiceOnClick(int position) {
                for (int i = 0; i < tbAdapter.unReadPosition.size(); i++) {
                    if (tbAdapter.unReadPosition.get(i).equals("" + position)) {
                        tbAdapter.unReadPosition.remove(i);
                        break;
                    }
                }
            }
        });

        // Types 0 and 1 of the red packet callback both open the packet. Its id is kept in
        // redPacketInfo, and the history reply decides between the details page and the open
        // dialog.
        tbAdapter.setRedPacketListener(new ChatGroupRecyclerAdapter.RedPacketOnClick() {
            @Override
            public void redOnClick(final String content, int type) {
                switch (type) {
                    case 0:
                    case 1:
                        redPacketInfo = ToolsUtils.getRedPacketInfo(content);
                        getRedPacketHistory(redPacketInfo);
                        break;
                }
            }
        });

        tbAdapter.setFanYiListener(new ChatGroupRecyclerAdapter.FanYiOnClick() {
            @Override
            public void fanYiOnClick(String content, int position, int isrefresh) {
                // isrefresh 0 requests a translation, 1 shows the stored one, and any other value
                // hides it.
                if (isrefresh == 0) {
                    getFanYi(content, position);
                } else {
                    ImMessage imm = tblist.get(position);
                    if (1 == isrefresh) {
                        imm.setIsShowFY("1");
                    } else {
                        imm.setIsShowFY("0");
                    }
                    tblist.set(position, imm);
                    sendMessageHandler.sendEmptyMessage(18);
                }
            }
        });

        // Checks stored mention records when a message is read. The record with the same msgId is
        // deleted. tvAite stays visible if a record's destId equals the message's fromid, and is
        // hidden otherwise. With no records at all it is hidden.
        tbAdapter.setOnReadAiteListenler(new ChatGroupRecyclerAdapter.onReadAiteListenler() {
            @Override
            public void isRead(ImMessage thub) {
                Iterator<AiteEntivity> mentions = AiteEntivity.findAll(AiteEntivity.class);
                if (mentions.hasNext()) {
                    while (mentions.hasNext()) {
                        AiteEntivity next = mentions.next();
                        if (next != null) {
                            if (next.getMsgId().equals(thub.getMsgId())) {
                                next.delete();
                            }
                        }
                        if (next.getDestId().equals(thub.getFromid())) {
                            tvAite.setVisibility(View.VISIBLE);
                            break;
                        } else {
                            tvAite.setVisibility(View.GONE);
                        }
                    }
                } else {
                    tvAite.setVisibility(View.GONE);
                }
            }
        });

        // Handles taps on file and video rows. Type 25 opens a downloaded file, 26 asks before
        // downloading a received file, 27 plays a sent video and 28 plays a received one.
        tbAdapter.setOnclickDownloadListenler(new ChatGroupRecyclerAdapter.OnclickDownloadListenler() {
            @Override
            public void clickDown(final int positon, int type) {
                switch (type) {
                    case 25:
                        Intent intent = ToolsUtils.openFile(tblist.get(positon).getFilePath());
                        if (intent != null) {
                            startActivity(intent);
                        } else {
                            showToast(getString(R.string.fileisdelete));
                        }
                        break;
                    case 26:

                        AlertDialog.Builder dialog = new AlertDialog.Builder(ChatGroupActivity.this);
                        dialog.setTitle(R.string.xuazautishi);
                        dialog.setMessage(R.string.dianjiquedingkaishixiazai);
                        dialog.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        dialog.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The stored row is reloaded by id, so the download result reaches
                                // both the database copy and the list item. The download runs on a
                                // worker thread and ends with FILE_DOWNLOAD_OK. When the file
                                // already exists, only the finished flag is set and a single-item
                                // refresh (4369) is posted. A file entity without a URL does
                                // nothing.
                                final ImMessage imMessage = ImMessage.findById(ImMessage.class, tblist.get(positon).getId());
                                String content = imMessage.getContent();
                                final FileMsgEntivity fileMsgEntivity = new Gson().fromJson(content, FileMsgEntivity.class);
                                final String fileUrl = fileMsgEntivity.getFileUrl();
                                if (fileUrl != null) {
                                    if (!ToolsUtils.isExsite(fileUrl)) {
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                String localPath = HttpAssist.fileDown(fileUrl, 0, imMessage.getMsgId());
                                                fileMsgEntivity.setFilished(true);
                                                fileMsgEntivity.setFileUrl(fileUrl);
                                                String fileJson = new Gson().toJson(fileMsgEntivity);
                                                tblist.get(positon).setFilePath(localPath);
                                                tblist.get(positon).setContent(fileJson);
                                                imMessage.setFilePath(localPath);
                                                imMessage.setContent(fileJson);
                                                imMessage.save();
                                                sendMessageHandler.sendEmptyMessage(FILE_DOWNLOAD_OK);
                                            }
                                        }).start();

                                    } else {
                                        fileMsgEntivity.setFilished(true);
                                        String fileJson = new Gson().toJson(fileMsgEntivity, FileMsgEntivity.class);
                                        imMessage.setContent(fileJson);
                                        tblist.get(positon).setContent(fileJson);
                                        imMessage.save();
                                        sendMessageHandler.sendEmptyMessage(4369);
                                    }
                                }
                            }
                        });
                        dialog.create().show();
                        break;

                    case 27:
                        ImMessage immessage = tblist.get(positon);
                        String filePath = immessage.getFilePath();
                        PathEntivity pathEntivity = new Gson().fromJson(filePath, PathEntivity.class);
                        String filepath;
                        // The video's filePath holds the PathEntivity JSON written by sendVedio.
                        // The local video path is played only when it contains "storage" and the
                        // file still exists; in every other case the uploaded URL from the message
                        // content is played.
                        if (pathEntivity == null || pathEntivity.getVideoPath() == null || (!pathEntivity.getVideoPath().contains("storage"))) {
                            String contents = immessage.getContent();
                            VedioEntity msgJson = new Gson().fromJson(contents, VedioEntity.class);
                            filepath = msgJson.getVedioUrl();

                        } else {
                            if (new File(pathEntivity.getVideoPath()).exists()) {
                                filepath = pathEntivity.getVideoPath();
                            } else {
                                String contents = immessage.getContent();
                                VedioEntity msgJson = new Gson().fromJson(contents, VedioEntity.class);
                                filepath = msgJson.getVedioUrl();
                            }
                        }
                        Bundle bunDle = new Bundle();
                        bunDle.putString("videoUrl", filepath);
                        startActivity(PlayActivity.class, bunDle);
                        break;
                    case 28:

                        // When App.NET_STATE is 3, playback waits for confirmation in a dialog.
                        // Otherwise the received video's URL plays at once.
                        if (App.NET_STATE == 3) {
                            AlertDialog.Builder dialog1 = new AlertDialog.Builder(ChatGroupActivity.this);
                            dialog1.setMessage("WIFI已断开，是否使用流量观看视频?");
                            dialog1.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            dialog1.setPositiveButton("继续", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    ImMessage imMessage = tblist.get(positon);
                                    String content = imMessage.getContent();
                                    VedioEntity vedioEntity = new Gson().fromJson(content, VedioEntity.class);
                                    String vedioUrl = vedioEntity.getVedioUrl();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("videoUrl", vedioUrl);
                                    startActivity(PlayActivity.class, bundle);
                                }
                            });
                            dialog1.create().show();
                        } else {
                            String content = tblist.get(positon).getContent();
                            VedioEntity vedioEntity = new Gson().fromJson(content, VedioEntity.class);
                            String vedioUrl = vedioEntity.getVedioUrl();
                            Bundle bundle = new Bundle();
                            bundle.putString("videoUrl", vedioUrl);
                            startActivity(PlayActivity.class, bundle);
                        }
                        break;
                }

            }
        });

        // Long-pressing a head mentions that member: "@" plus the name is appended to the input,
        // and the id is recorded in friendids, which the next mixed message sends as aiteId.
        tbAdapter.setOnHeadLongclicklistener(new ChatGroupRecyclerAdapter.OnHeadLongclicklistener() {
            @Override
            public void onheadLongclick(int position) {
                Log.i("info", "===" + tblist.get(position).getDestid() + "==" + tblist.get(position).getFromname() + "==" + tblist.get(position).getContent());
                friendname = tblist.get(position).getFromname();
                friendids.add(tblist.get(position).getDestid());
                mEditTextContent.append("@" + friendname + " ");

            }
        });
        //按住语音
        btAudio.setOnTouchListener(new View.OnTouchListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.N)
            public boolean onTouch(View v, MotionEvent event) {
                // Recording runs in three steps. Down starts the recorder, the dialog and the
                // timer thread. Moving above the button (y below 0) switches to cancel. Up or
                // cancel stops all of them. Recordings under 1000 ms are rejected. Otherwise times
                // is a float, so 2500 ms passes 2.5 seconds to sendVoice. Any exception while
                // stopping is reported as too short.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        oldy = event.getY();
                        tbAdapter.stopPlayVoice();
                        recorder_Media();
                        secondone = System.currentTimeMillis();
                        btAudio.setBackgroundResource(R.drawable.button_recording);
                        btAudio.setText("松开 发送");

                        showAudioDialog();
                        mthread = new ObtainDecibelThread();
                        mthread.start();
                        Log.i(TAG, "onTouch: 开始录制");

                        break;
                    case MotionEvent.ACTION_MOVE:
                        newy = event.getY();
                        if (newy < 0) {
                            mTitleTv.setText("松开取消发送");
                            btAudio.setText("松开 取消");
                        } else {
                            mTitleTv.setText("正在录制，松开发送");
                            btAudio.setText("松开 发送");
                        }

                        Log.i(TAG, "onTouch: " + oldy + "==" + newy);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        hintAudioDialog();
                        if (mthread != null) {
                            mthread.exit();
                            mthread = null;
                        }
                        btAudio.setBackgroundResource(R.drawable.button_recordnormal);
                        btAudio.setText(getResources().getString(R.string.normal));
                        Log.i(TAG, "onTouch: 录制结束");
                        try {
                            if (isrecoding) {
                                mediaRecorder.stop();
                                isrecoding = false;
                            }

                            mediaRecorder.release();
                            mediaRecorder = null;
                            // newy is the last move position. A release above the button discards
                            // the recording, after the recorder has already been released.
                            if (newy < 0) {
                                break;
                            }
                            secondtwo = System.currentTimeMillis();
                            times = secondtwo - secondone;
                            if (times < 1000) {
                                showToast("录音时间太短");
                                break;
                            }
                            sendVoice(times / 1000, audioFile.getAbsolutePath());


                        } catch (Exception e) {
                            showToast("录音时间太短");
                        }
                        break;
                }
                return true;
            }
        });


        // Set in addition to the listener added above, and both react to state changes. Idle
        // resumes GIF playback and dragging pauses it. Dragging also closes the panels (reset) and
        // hides the keyboard. Both states clear the adapter handler's pending callbacks.
        myList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int scrollState) {
                state = 0;
                switch (scrollState) {
                    // 当不滚动时
                    case RecyclerView.SCROLL_STATE_IDLE:
                        tbAdapter.handler.removeCallbacksAndMessages(null);
                        tbAdapter.setIsGif(true);
                        tbAdapter.isPicRefresh = false;
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        tbAdapter.handler.removeCallbacksAndMessages(null);
                        tbAdapter.setIsGif(false);
                        tbAdapter.isPicRefresh = true;
                        reset();

                        KeyBoardUtils.hideKeyBoard(ChatGroupActivity.this, mEditTextContent);
                        break;
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // The list stays invisible until content arrives. Handler codes 4368, 4369, 17 and 273
        // make it visible again.
        myList.setAlpha(0);
        // A message forwarded from another screen. getmGroupEntivity sends it once the group
        // details are known.
        getmessage = (ImMessage) getIntent().getSerializableExtra("msg");
        newGroupExtra = getIntent().getIntExtra("newgroup", -1);
        super.init();

        searchAiteNums();
        loadDraft();

        // Loads the members from the server. initGroup repeats this when another screen posts that
        // the group changed.
        getGroupMember(destid, fromid, 0);

        mVolumeHandler = new ShowVolumeHandler();

        String fromid = App.getInstance().myuserid;
        // The group details fill mGroupEntivity and rolestr, which every send and initMenu need.
        // Posting the entity triggers getmGroupEntivity, which sets the title and sends any
        // pending forward. The stored members are then read on a worker thread into groupMembers
        // for the @ picker.
        mPgService.getGroupById("" + destid, fromid).subscribe(new AbsAPICallback<ImGroupEntivity>() {
            @Override
            protected void onResultError(ApiException ex) {
                Log.i("-----", "--001ex.getDisplayMessage()--" + ex.getDisplayMessage());
            }

            @Override
            public void onNext(ImGroupEntivity groupEntivity) {
                Log.i(TAG, "onNext: ==" + groupEntivity.toString());
                if (groupEntivity != null) {
                    if (newGroupExtra == 22) {
                        ToolsUtils.creatgroupmsg(groupEntivity.getName(), groupEntivity.getHeadUrl(), destid, 1);
                    }
                    mGroupEntivity = groupEntivity;
                    rolestr = mGroupEntivity.getDetail();
                    EventBus.getDefault().post(groupEntivity);
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        groupMembers = ToolsUtils.getStoredGroupMembers(groupId);
                    }
                }).start();
            }
        });

        // Jumps to the last item and makes it the new baseline for the unread count, so following
        // the bottom resumes.
        viewNewMessageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int itemCount = myList.getLayoutManager().getItemCount();
                myList.scrollToPosition(itemCount - 1);
                viewNewMessageLayout.setVisibility(View.GONE);
                canScoller = true;
                lastBottomMessageIndex = itemCount - 1;
            }
        });
    }

    /**
     * Rolls a number from 1 to 6 (nextInt(6) + 1) and sends it as content with display type 42 and
     * message type 56. Incoming type 56 is shown as type 43 in onImMessageEvent. A second tap
     * within ToolsUtils' double-click window only shows a toast.
     */
    @Override
    protected void sendshaizi() {
        if (!ToolsUtils.isFastDoubleClick()) {
            Random rand = new Random();
            int roll = rand.nextInt(6) + 1;
            setSocket();
            long currentTime = System.currentTimeMillis();
            // Like every getTbub call here, this needs mGroupEntivity set, because the group's
            // mark name, head url and name are copied into the message. The msgId has the form
            // "2-88-1001-" followed by the current millis, for destid 88 and fromid 1001.
            ImMessage imMessage = getTbub(1,
                    1, 0, 42, "2-" + destid + "-" + fromid + "-" + System.currentTimeMillis(),
                    Long.parseLong(fromid), 2, destid, "" + roll,
                    56,
                    currentTime, System.currentTimeMillis(), 0,
                    roll + "", fromid + "__" + destid, 0.0f,
                    userEntivity.getHeadUrl(), mGroupEntivity.getMarkName(),
                    mGroupEntivity.getHeadUrl(),
                    mGroupEntivity.getName());
            tblist.add(imMessage);
            sendMessageHandler.sendEmptyMessage(4368);
            imMessage.setSendState(0);
            imMessage.setRead(true);
            socketSend(imMessage, null, 0, 0);

        } else {
            showToast("您的发送频率过快");
        }

    }

    /**
     * Returns the largest entry, starting from index 0, so an empty array throws
     * ArrayIndexOutOfBoundsException. Example: {3, 9, 4} gives 9.
     */
    private int findMax(int[] lastPositions) {
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    /**
     * Sends a sticker id as the text content, with display type 40 and message type 55. Incoming
     * type 55 is shown as type 41.
     */
    protected void sendbqid(final String bqid) {
        setSocket();
        long currentTime = System.currentTimeMillis();
        ImMessage imMessage = getTbub(1,
                1, 0, 40, "2-" + destid + "-" + fromid + "-" + System.currentTimeMillis(),
                Long.parseLong(fromid), 2, destid, "" + bqid,
                55,
                currentTime, System.currentTimeMillis(), 0,
                bqid + "", fromid + "__" + destid, 0.0f,
                userEntivity.getHeadUrl(), mGroupEntivity.getMarkName(),
                mGroupEntivity.getHeadUrl(),
                mGroupEntivity.getName());
        tblist.add(imMessage);
        sendMessageHandler.sendEmptyMessage(4368);
        imMessage.setSendState(0);
        socketSend(imMessage, null, 0, 0);
    }

    /**
     * Sends an image that already has a URL: content and filePath both hold it. socketSend uploads
     * only paths that contain "storage" or "sdcard", so this URL is emitted as it is.
     */
    protected void sendbqpic(String url) {
        setSocket();

        long currentTime = System.currentTimeMillis();

        ImMessage imMessage = getTbub(1,
                1, 0, 3, "2-" + destid + "-" + fromid + "-" + System.currentTimeMillis(),
                Long.parseLong(fromid), 2, destid, url,
                3,
                currentTime, System.currentTimeMillis(), 0,
                url, fromid + "__" + destid, 0.0f,
                userEntivity.getHeadUrl(), mGroupEntivity.getMarkName(),
                mGroupEntivity.getHeadUrl(),
                mGroupEntivity.getName());
        tblist.add(imMessage);
        sendMessageHandler.sendEmptyMessage(4368);
        imageList.add(tblist.get(tblist.size() - 1).getContent());
        imMessage.setSendState(0);
        socketSend(imMessage, null, 0, 0);
    }

    /**
     * Maps a level from 0 to 90 onto drawable levels 4000 to 10000 with integer math. Level 45
     * gives 4000 + 270000 / 90 = 7000.
     */
    private void setLevel(int level) {
        if (mImageView != null) {
            mImageView.getDrawable().setLevel(4000 + 6000 * level / 90);
        }
    }

    /**
     * mStartTime set here is the base for the elapsed time that ShowVolumeHandler prints. The
     * dialog's three views are kept in fields for that handler and for the touch listener.
     */
    private void showAudioDialog() {
        audioDialog = new Dialog(this, R.style.recordbutton_alert_dialog);
        mStartTime = System.currentTimeMillis();
        View mView = LayoutInflater.from(this).inflate(R.layout.dialog_recordbutton_alert_dialog, null);
        mImageView = (ImageView) mView.findViewById(R.id.zeffect_recordbutton_dialog_imageview);
        mTimeTv = (TextView) mView.findViewById(R.id.zeffect_recordbutton_dialog_time_tv);
        mTitleTv = (TextView) mView.findViewById(R.id.zeffect_recordbutton_dialog_title_tv);
        audioDialog.setContentView(mView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        audioDialog.show();
    }

    private void hintAudioDialog() {
        audioDialog.dismiss();
    }

    /**
     * Records AMR narrow-band audio in a 3GP container into a new temp file "recording*.amr" under
     * FileSaveUtil.voice_dir. If creating the file or prepare throws IOException, isrecoding stays
     * false, so the release path skips stop().
     */
    public void recorder_Media() {

        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

        File path = new File(FileSaveUtil.voice_dir);
        path.mkdirs();

        try {
            audioFile = File.createTempFile("recording", ".amr", path);
            mediaRecorder.setOutputFile(audioFile.getAbsolutePath());
            mediaRecorder.prepare();
            mediaRecorder.start();
            isrecoding = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void setbq() {
    }

    /**
     * Reads the draft stored under destid_fromid on a worker thread and fills the input on the UI
     * thread. draftBeens keeps the loaded drafts, so onPause updates or deletes that same row
     * instead of adding another.
     */
    private void loadDraft() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<DraftBean> datas = DraftBean.find(DraftBean.class, "uniqueness = ?", destid + "_" + fromid);
                if (datas.size() > 0) {
                    Log.i("info", "草稿的长度==" + datas.size());
                    draftBeens.addAll(datas);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mEditTextContent.setText(draftBeens.get(0).getDrafttxt());
                            mess_iv.setVisibility(View.GONE);
                            sendBtn.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Shows the mention button when any mention record is stored, whichever group it belongs to.
     */
    private void searchAiteNums() {
        Iterator<AiteEntivity> all = AiteEntivity.findAll(AiteEntivity.class);
        if (all.hasNext()) {
            tvAite.setVisibility(View.VISIBLE);
        } else {
            tvAite.setVisibility(View.GONE);
        }
    }

    /**
     * Resends a handed-over message as a new message from this user to this group. Its server
     * message type picks the display type: 2→1, 3→3, 4→25, 16→5, 29→15, 30→27, 55→40, 120→44, and
     * 34 gives 21 without msgCodes or 19 with them. Any other type leaves -1. Content, file path
     * and voice length are copied; the msgId and the times are new.
     */
    private void sendMessagefromother() {
        setSocket();
        int type = -1;
        getmessage.setDestid(destid);
        String content = getmessage.getContent();
        int messageType = getmessage.getMessageType();
        switch (messageType) {

            case 2:
                type = 1;
                break;
            case 3:
                type = 3;
                if (getmessage.getFileUrl() != null) {
                    String imagepath = getmessage.getFileUrl();

                } else {
                    String imagepath = getmessage.getContent();
                }
                break;
            case 4:
                type = 25;
                break;
            case 16:
                type = 5;
                break;
            case 29:
                type = 15;
                LocationEntivity locationEntivity = new Gson().fromJson(getmessage.getContent(), LocationEntivity.class);
                String url = locationEntivity.getUrl();
                break;
            case 30:
                type = 27;
                break;
            case 34:
                MsgEntity receirvemsg = new Gson().fromJson(content, MsgEntity.class);
                String msgCodes = receirvemsg.getMsgCodes();
                if (msgCodes == null || "".equals(msgCodes)) {
                    type = 21;
                } else {
                    type = 19;
                }
                break;
            case 55:
                type = 40;
                break;
            case 120:
                type = 44;

                break;
            default:
                break;
        }
        ImMessage sendmessage = getTbub(1,
                1, 0, type, "2-" + destid + "-" + fromid + "-" + System.currentTimeMillis(),
                Long.parseLong(fromid), 2, destid, getmessage.getContent(),
                getmessage.getMessageType(),
                System.currentTimeMillis(), System.currentTimeMillis(), 0,
                getmessage.getFilePath(), fromid + "__" + destid, getmessage.getUserVoiceTime(),
                userEntivity.getHeadUrl(),
                mGroupEntivity.getMarkName(),
                mGroupEntivity.getHeadUrl(),
                mGroupEntivity.getName());

        tblist.add(sendmessage);

        // Pictures also go into imageList, the list the adapter pages through when a picture is
        // opened.
        if (type == 3) {
            imageList.add(getmessage.getContent());
        }

        sendMessageHandler.sendEmptyMessage(4368);
        socketSend(sendmessage, null, 0, 0);
    }

    /**
     * The two strings both refetch the member list from the server. They differ only in the last
     * argument passed along.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void initGroup(String event) {
        Log.i(TAG, "initGroup: event==" + event);
        if (event.equals("初始化群0")) {
            getGroupMember(destid, fromid, 0);
        } else if (event.equals("初始化群1")) {
            getGroupMember(destid, fromid, 1);
        }
    }

    private void getGroupMember(long groupId, String fromid, int tapy) {
        mPgService.getGroupMember("" + groupId, fromid).subscribe(new AbsAPICallback<SearchUserEntity>() {
            @Override
            protected void onResultError(ApiException ex) {
                Log.i("-----", "--001ex.getDisplayMessage()--" + ex.getDisplayMessage());
            }

            @Override
            public void onNext(SearchUserEntity friendEntivity) {
                Log.i("info", "查询到的群成员==" + friendEntivity.getInfo().toString());
                // The server list replaces the members held in memory and is stored for this
                // group; the @ picker's members are read again from the store, which the read
                // started with the group's details may have found still empty.
                mFriendEntivities = friendEntivity.getInfo();
                ToolsUtils.saveGroupUserS(mFriendEntivities, groupId);
                groupMembers = ToolsUtils.getStoredGroupMembers(groupId);
                tbAdapter.setImFriendEntivity(mFriendEntivities);
                tbAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Requires network. A progress dialog shows until the history returns, then gotoreddetail
     * decides what to open.
     */
    public void getRedPacketHistory(final String redPacketId) {
        if (!ToolsUtils.currentNetState(this)) {
            showToast("网络异常");
            return;
        }
        showProgress("正在打开");
        mPgService.getRedPacketHistory(redPacketId, App.getInstance().myuserid)
                .subscribe(new AbsAPICallback<RedPacketHistoryEntivity>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        new ToastUtils().showSingleToast(ex.getDisplayMessage());
                        hideProgress();
                    }

                    @Override
                    public void onNext(RedPacketHistoryEntivity data) {
                        hideProgress();
                        gotoreddetail(data, redPacketId);
                    }
                });
    }

    /**
     * Status "3" counts as over and only shows a toast. When the claimed count equals
     * redPacketCount, for example "5" against 5 history entries, the details page opens. With no
     * claims, or claims that do not include this user, the open dialog appears. A claim by this
     * user opens the details page.
     */
    private void gotoreddetail(RedPacketHistoryEntivity data, final String redPacketId) {
        if (data.getRedPacket() != null && !"3".equals(data.getRedPacket().getStatus())) {
            if (data.getRedPacket().getRedPacketCount().equals("" + data.getRedPacketHistory().size())) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("redPacketId", data);
                bundle.putInt("type", 1);
                startActivity(RedPackageDetailsActivity.class, bundle);
            } else {
                if (data.getRedPacketHistory() == null || data.getRedPacketHistory().size() == 0) {
                    redDialog = MyAlertDialogManages.initShowRedPacket(ChatGroupActivity.this, data.getRedPacket().getHeadUrl(), data.getRedPacket().getName(), data.getRedPacket().getRedPacketContent(), data.getRedPacket().getRedPacketType(), new MyAlertDialogManages.OnAlertOkImage() {
                        @Override
                        public void onOkImageClick(final ImageView mImageView) {
                            ToolsUtils.startAnimal(mImageView);
                            openRedPacket(redPacketId);
                        }
                    });
                } else {
                    boolean isIfMe = false;
                    for (int position = 0; position < data.getRedPacketHistory().size(); position++) {
                        RedPacketUserEntivity redPacketHistory = data.getRedPacketHistory().get(position);
                        if (redPacketHistory.getUserId().equals("" + App.getInstance().myuserid)) {
                            isIfMe = true;
                            break;
                        }
                    }
                    if (isIfMe) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("redPacketId", data);
                        bundle.putInt("type", 1);
                        startActivity(RedPackageDetailsActivity.class, bundle);
                    } else {
                        redDialog = MyAlertDialogManages.initShowRedPacket(ChatGroupActivity.this, data.getRedPacket().getHeadUrl(), data.getRedPacket().getName(), data.getRedPacket().getRedPacketContent(), data.getRedPacket().getRedPacketType(), new MyAlertDialogManages.OnAlertOkImage() {
                            @Override
                            public void onOkImageClick(final ImageView mImageView) {
                                ToolsUtils.startAnimal(mImageView);
                                openRedPacket(redPacketId);
                            }
                        });
                    }
                }

            }
        } else {
            showToast(getResources().getString(R.string.red_package_already_overtime));
        }
    }

    /**
     * Runs only with network; without it nothing happens. Success, or error code 3 (posted with a
     * 10 ms delay), posts 99, which loads the history again and opens the details. The dialog is
     * dismissed in every reply case.
     */
    public void openRedPacket(String redPacketId) {

        if (ToolsUtils.currentNetState(this)) {
            mPgService.openRedPacket(redPacketId, App.getInstance().myuserid, "2", "" + destid)
                    .subscribe(new AbsAPICallback<OpenRedPacketEntity>() {
                        @Override
                        protected void onResultError(ApiException ex) {
                            int code = ex.getCode();
                            if (redDialog != null) {
                                redDialog.dismiss();
                            }
                            if (code == 3) {
                                ToolsUtils.showToast(ChatGroupActivity.this, "红包已经被领完");
                                handler.sendEmptyMessageDelayed(99, 10);
                            } else {
                                showErrorMsgToast(ex);
                            }
                        }

                        @Override
                        public void onNext(OpenRedPacketEntity data) {
                            if (redDialog != null) {
                                redDialog.dismiss();
                            }
                            handler.sendEmptyMessage(99);

                        }
                    });
        }
    }

    /**
     * Code 99 fetches the history for redPacketInfo and opens the details page on success.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 99:
                    mPgService.getRedPacketHistory(redPacketInfo, App.getInstance().myuserid).subscribe(new AbsAPICallback<RedPacketHistoryEntivity>() {
                        @Override
                        protected void onResultError(ApiException ex) {
                            new ToastUtils().showSingleToast(ex.getDisplayMessage());
                            hideProgress();
                        }

                        @Override
                        public void onNext(RedPacketHistoryEntivity data) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("redPacketId", data);
                            bundle.putInt("type", 1);
                            startActivity(RedPackageDetailsActivity.class, bundle);
                        }
                    });
                    break;
            }
        }
    };

    /**
     * Resets the unread count of this group's conversation row (uniqueness "__") and posts 1010 so
     * the conversation list refreshes. onStop calls it.
     */
    private void clearMessage() {
        List<MessageEntivity> messageEntivities = MessageEntivity
                .find(MessageEntivity.class, "fromid=? and destid=? and uniqueness =?", fromid, "" + destid, "__");
        if (messageEntivities.size() > 0) {
            MessageEntivity messageEntivity = messageEntivities.get(0);
            messageEntivity.setMessageNum(0);
            MessageEntivity.save(messageEntivity);

        }
        EventBus.getDefault().post(1010);

    }

    /**
     * String codes: "1104" empties the history in memory and turns off pull-to-refresh, "1112"
     * closes the screen, and "1114" records this group as App.destid.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClearEvent(String code) {
        if (code.equals("1104")) {
            pagelist.clear();
            tblist.clear();
            myList.setPullRefreshEnabled(false);
            tbAdapter.notifyDataSetChanged();
            showToast(getString(R.string.chat_history_clean_success));
        } else if (code.equals("1112")) {
            finish();
        } else if (code.equals("1114")) {
            App.destid = destid;
        } else if (code.equals("11101")) {

        } else if (code.equals("11102")) {

        }
    }

    /**
     * Ids mentioned in the current input, gathered from the picker and from head long-presses. The
     * list is cleared after a mixed message is sent.
     */
    private List<Long> friendids = new ArrayList<>();

    /**
     * History is paged from the server through getHisdory, not from the local database.
     */
    @Override
    protected void loadRecords() {
        getHisdory();

    }

    /**
     * Drafts loaded by loadDraft. onPause updates or deletes the first one, or saves a new one
     * when the list is empty.
     */
    private List<DraftBean> draftBeens = new ArrayList<>();

    /**
     * Opens the member's profile only when the group's isViewFriend is "1". Otherwise, including
     * when it is empty, a toast says viewing is blocked.
     */
    @Override
    public void headImageClick(View v, long userId) {
        String isViewFriend = mGroupEntivity.getIsViewFriend();
        if (!TextUtils.isEmpty(isViewFriend) && isViewFriend.equals("1")) {
            Bundle bundle = new Bundle();
            bundle.putLong("id", userId);
            bundle.putInt("type", 0);
            startActivityForResult(FriendDetailActivity.class, 1008, bundle);
            Log.e("AAAAAAAAAAAAA", "333333333333333333333333333");
        } else {
            showToast("该群禁止查看群成员信息");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        Log.i(TAG, "beforeTextChanged: start==" + start + "-" + count + "-" + after);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Log.i(TAG, "onTextChanged: start==" + start + "-" + count + "-" + before);
    }

    /**
     * The send button shows only for non-blank text. When the text ends with "@", the picker opens
     * with the stored members. Its AITE_FRIENDS result appends the name, so the text no longer
     * ends with "@" and the picker does not reopen. Typing "@" before groupMembers is read does
     * nothing.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > 0 && s.toString().trim().length() > 0) {
            mess_iv.setVisibility(View.GONE);
            sendBtn.setVisibility(View.VISIBLE);
        } else {
            mess_iv.setVisibility(View.VISIBLE);
            sendBtn.setVisibility(View.GONE);
        }


        String text = mEditTextContent.getText().toString();
        if (text != null && text.length() > 0) {
            if (text.contains("@")) {
                if (text.lastIndexOf("@") == text.length() - 1) {
                    Bundle bundle = new Bundle();
                    bundle.putString("tags", "@");
                    if (groupMembers == null) {
                        return;
                    }
                    Log.i(TAG, "afterTextChanged: data==" + groupMembers.toString());
                    bundle.putSerializable("groups", (Serializable) groupMembers);
                    startActivityForResult(SelecteLocalFriendActivity.class, AITE_FRIENDS, bundle);
                }
            }
        }

    }


    private int screenHeight;

    /**
     * Treats the keyboard as open when the root view's bottom sits more than a quarter of the
     * screen height above the screen's bottom. Example: screen 2000 and bottom 1400 give 600 >
     * 500. An open sticker or tool panel also counts. The list then scrolls to its end, but not
     * before the first history page (firstTag -1).
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if ((screenHeight / 4 < screenHeight - bottom || bqmmKeyboard.getVisibility() == View.VISIBLE || tbbv.getVisibility() == View.VISIBLE)) {
            Log.i("info", "弹出键盘");
            if (tblist.size() > 0) {
                if (firstTag == -1) {
                    return;
                }
                Log.i("info", "执行了这里");
                myList.smoothScrollToPosition(tblist.size());
            }

        }
    }

    /**
     * True when the last visible item is within 15 of the end: with 100 items, position 85 passes
     * and 84 does not.
     */
    private boolean canScrollToBottom() {
        RecyclerView.LayoutManager layoutManager = myList.getLayoutManager();
        int lastPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        int itemCount = myList.getLayoutManager().getItemCount();
        boolean canScroller = false;
        Logger.i("BatchMessage", "lastPosition :" + lastPosition + "-----itemCount:" + itemCount);
        if (lastPosition >= itemCount - 15) {
            canScroller = true;
            Logger.i("BatchMessage", "canScoller :" + canScroller);
        } else {
            canScroller = false;
            Logger.i("BatchMessage", "canScoller :" + canScroller);

        }
        return canScroller;
    }

    /**
     * canScoller means incoming messages scroll the list to the bottom. lastAutoScroll records
     * whether the previous incoming message did so, and is reused for messages that arrive within
     * 2 s. lastRecieveMessageTime holds that arrival time. lastBottomMessageIndex is the last
     * position counted as seen and is the base of the unread count.
     */
    private boolean canScoller = true;
    private boolean lastAutoScroll = true;
    private long lastRecieveMessageTime = 0;
    private long lastBottomMessageIndex = 0;

    /**
     * Sends one message on a worker thread. It saves the message first so it has a row id, posts
     * its conversation entry on EventBus, then runs the retry loop. tbub is the list item and
     * imMessage is the freshly loaded stored copy; both receive the same content and state, so the
     * list and the database agree.
     */
    public void socketSend(final ImMessage tbub, final String add, final double lat, final double lut) {
        Log.i("info", "发送的消息==" + tbub.toString());
        new Thread(new Runnable() {
            boolean sendState = false;
            int retryCount = 0;
            @Override
            public void run() {
                tbub.save();
                ImMessage imMessage = ImMessage.findById(ImMessage.class, tbub.getId());
                Log.i(TAG, "run: ==+发消息");
                MessageEntivity messageEntivity = IMMessageToJson.ImMessageToMessageEntivity(tbub, 1, true);
                EventBus.getDefault().post(messageEntivity);
                List<MessageEntivity> messageEntivities = MessageEntivity
                        .find(MessageEntivity.class, "fromid=? and istop=? and uniqueness!=? and " +
                                        "type!=? and type!=? and type!=? and type!=? and type!=?",
                                new String[]{"" + App.getInstance().myuserid, "0", "___", "11", "39", "1111111",
                                        "13", "51"},
                                null,
                                "time desc", null);

                socketSend(tbub);
            }

            private void socketSend(final ImMessage imMessage) {
                // Emits on passes 0 to 8 with a 3 s sleep after each. A message that is never
                // acknowledged is marked failed (state 2) on pass 9, about 27 s after the first
                // emit. The ack sets sendState, which ends the loop at its next check.
                while (!sendState && retryCount < 10) {

                    if (retryCount == 9) {
                        imMessage.setSendState(2);
                        imMessage.save();
                        tbub.setSendState(2);
                        sendMessageHandler.sendEmptyMessage(4368);
                        break;
                    }
                    //上传服务器
                    try {
                        // Images (types 3 and 35) are uploaded only when filePath is a local path.
                        // The first URL in the reply then replaces content and fileUrl before the
                        // emit.
                        if (imMessage.getType() == 3 | imMessage.getType() == 35) {//发送的是图片
                            if ((imMessage.getFilePath() != null)&&imMessage.getFilePath().contains("storage") | imMessage.getFilePath().contains("sdcard")) {
                                String reply = HttpAssist.uploadChatFile(new File(imMessage.getFilePath()), "", false);
                                ImageEntity imageEntity = gson.fromJson(reply, ImageEntity.class);
                                // The upload reply must parse to an ImageEntity whose data.info
                                // list holds the URL at index 0. A failed parse or an empty list
                                // lands in the catch below, which marks the message failed.
                                String url = imageEntity.getData().getInfo().get(0);
                                imMessage.setContent(url);
                                imMessage.setFileUrl(url);
                                tbub.setContent(url);
                                tbub.setFileUrl(url);
                            }
                        } else if (imMessage.getType() == 25) {
                        } else if (imMessage.getType() == 5) {
                            // Voice (type 5) is always uploaded. Its content becomes the voice
                            // string built from the URL and the duration.
                            String reply = HttpAssist.uploadChatFile(new File(imMessage.getFilePath()), "", false);
                            ImageEntity imageEntity = gson.fromJson(reply, ImageEntity.class);
                            String url = imageEntity.getData().getInfo().get(0);
                            String voiceContent = ToolsUtils.voiceEntivityToStr(url, imMessage.getUserVoiceTime());
                            imMessage.setContent(voiceContent);
                            imMessage.setFileUrl(url);
                            tbub.setContent(voiceContent);
                            tbub.setFileUrl(url);
                            seconds = imMessage.getUserVoiceTime();
                            voiceFilePath = filePath;
                        } else if (imMessage.getType() == 15) {
                        } else if (imMessage.getType() == 17) {
                            // A withdrawal notice always names the msgId string of the message
                            // last long-pressed (chosenMsgId). It is rebuilt on every pass.
                            WithdrawEntity withdrawEntity = new WithdrawEntity();
                            withdrawEntity.setMsgid(chosenMsgId);
                            String withdrawJson = new Gson().toJson(withdrawEntity);
                            imMessage.setContent(withdrawJson);
                            tbub.setContent(withdrawJson);
                        }
                    } catch (Exception e) {
                        // A failed upload is not sent with its local path: the message is marked
                        // failed.
                        imMessage.setSendState(2);
                        imMessage.save();
                        tbub.setSendState(2);
                        sendMessageHandler.sendEmptyMessage(4368);
                        break;
                    }

                    mSocket = App.getInstance().getSocket();

                    // An emptied list, for example after the history was cleared, stops the loop
                    // with the stored message marked failed.
                    if (tblist.size() == 0) {
                        imMessage.setSendState(2);
                        imMessage.save();
                        break;
                    } else {
                        // Without a socket, this pass emits nothing but still sleeps and counts as
                        // a retry.
                        if (mSocket != null) {
                            final String json = IMMessageToJson.changeJSONObjectEncode(imMessage);
                            Log.i(TAG, "socketSend: "+json);
                            // The ack runs on the socket's thread. It marks both copies sent
                            // (state 1) and redraws through the handler.
                            mSocket.emit("chat", json, new Ack() {
                                @Override
                                public void call(Object... args) {
                                    imMessage.setSendState(1);
                                    tbub.setSendState(1);
                                    imMessage.save();
                                    sendMessageHandler.sendEmptyMessage(4368);
                                    sendState = true;
                                }
                            });
                        }
                        try {
                            Thread.sleep(3000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        retryCount++;

                    }
                }

            }
        }).start();


    }


    /**
     * Builds a local type 0 item with the reply prefix and appends it from a worker thread. It is
     * neither saved nor sent.
     */
    private void receriveMsgText(final String content) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String message = getResources().getString(R.string.reply) + content;
                ImMessage tbub = new ImMessage();
                tbub.setContent(message);
                tbub.setType(0);
                tblist.add(tbub);
                sendMessageHandler.sendEmptyMessage(4369);
            }
        }).start();
    }

    /**
     * Sends a read-once picture: display type 35 and message type 46, with the local path as both
     * content and filePath. socketSend therefore uploads it first and replaces both with the URL.
     */
    @Override
    protected void sendReadDelete(final File imgfile) {
        setSocket();
        long currentTime = System.currentTimeMillis();
        ImMessage imMessage = getTbub(1,
                1, 0, 35, "2-" + destid + "-" + fromid + "-" + System.currentTimeMillis(),
                Long.parseLong(fromid), 2, destid, imgfile.getPath(),
                46,
                currentTime, System.currentTimeMillis(), 0,
                imgfile.getPath(), fromid + "__" + destid, 0,
                userEntivity.getHeadUrl(), mGroupEntivity.getMarkName(),
                mGroupEntivity.getHeadUrl(),
                mGroupEntivity.getName());
        tblist.add(imMessage);
        sendMessageHandler.sendEmptyMessage(4368);
        imageList.add(tblist.get(tblist.size() - 1).getFilePath());
        imMessage.setSendState(0);
        socketSend(imMessage, null, 0, 0);
    }

    /**
     * A normal picture follows the same flow with display type 3 and message type 3. The local
     * path is added to imageList so it can be viewed before the upload ends.
     */
    @Override
    protected void sendImage(final File imgFile) {

        setSocket();
        long currentTime = System.currentTimeMillis();
        ImMessage imMessage = getTbub(1,
                1, 0, 3, "2-" + destid + "-" + fromid + "-" + System.currentTimeMillis(),
                Long.parseLong(fromid), 2, destid, imgFile.getPath(), 3,
                currentTime, System.currentTimeMillis(), 0,
                imgFile.getPath(), fromid + "__" + destid, 0,
                userEntivity.getHeadUrl(), mGroupEntivity.getMarkName(),
                mGroupEntivity.getHeadUrl(),
                mGroupEntivity.getName());
        tblist.add(imMessage);
        sendMessageHandler.sendEmptyMessage(4368);
        imageList.add(tblist.get(tblist.size() - 1).getFilePath());

        imMessage.setSendState(0);
        socketSend(imMessage, null, 0, 0);
    }

    /**
     * Appends an empty received-picture item (type 2) and adds its fileUrl to imageList; nothing
     * is saved.
     */
    private void receriveImageText(final String filePath) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ImMessage tbub = new ImMessage();
                tbub.setType(2);
                tblist.add(tbub);
                imageList.add(tblist.get(tblist.size() - 1).getFileUrl());
                sendMessageHandler.sendEmptyMessage(4369);
            }
        }).start();

    }

    /**
     * Shows the options dialog for a tapped text. Copy puts it on the clipboard, call opens the
     * dialer with a tel: URI, and the third action opens the URL in a viewer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getShowbean(ShowBean showBean) {
        ToolsUtils.showdialoglist(this, showBean.getText(), new ToolsUtils.OnDialogClickLisenler() {
            @Override
            public void copy(String text) {
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(text);
                showToast("已复制到剪贴板");
            }

            @Override
            public void call(String text) {
                //用intent启动拨打电话
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + text));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }

            @Override
            public void fangwen(String url) {
                Uri uri = Uri.parse(url);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);
            }
        });
    }

    /**
     * Voice message: display type 5 and message type 16, with the duration stored as voice time.
     * socketSend uploads the file before emitting.
     */
    @Override
    protected void sendVoice(float seconds, String filePath) {


        setSocket();
        long currentTime = System.currentTimeMillis();
        ImMessage imMessage = getTbub(1,
                1, 0, 5, "2-" + destid + "-" + fromid + "-" + System.currentTimeMillis(),
                Long.parseLong(fromid), 2, destid, filePath, 16,
                currentTime, System.currentTimeMillis(), 0,
                filePath, fromid + "__" + destid, seconds,
                userEntivity.getHeadUrl(), mGroupEntivity.getMarkName(),
                mGroupEntivity.getHeadUrl(),
                mGroupEntivity.getName());
        tblist.add(imMessage);
        sendMessageHandler.sendEmptyMessage(4368);

        imMessage.setSendState(0);
        socketSend(imMessage, null, 0, 0);
    }

    /**
     * Location message: the content is the JSON from ToolsUtils.locationEntivityToStr, with
     * display type 15 and message type 29, and file becomes filePath. addr, lat and lut are passed
     * on to socketSend.
     */
    @Override
    protected void sendLocation(String file, String addr, double lat, double lut) {
        setSocket();
        String locationContent = ToolsUtils.locationEntivityToStr(file, addr, lat, lut);
        long currentTime = System.currentTimeMillis();
        ImMessage imMessage = getTbub(1,
                1, 0, 15, "2-" + destid + "-" + fromid + "-" + System.currentTimeMillis(),
                Long.parseLong(fromid), 2, destid, locationContent, 29,
                currentTime, System.currentTimeMillis(), 0,
                file, fromid + "__" + destid, 0,
                userEntivity.getHeadUrl(), mGroupEntivity.getMarkName(),
                mGroupEntivity.getHeadUrl(),
                mGroupEntivity.getName());
        tblist.add(imMessage);
        sendMessageHandler.sendEmptyMessage(4368);
        imageList.add(tblist.get(tblist.size() - 1).getFileUrl());
        imMessage.setSendState(0);
        socketSend(imMessage, addr, lat, lut);
    }

    /**
     * Records the new item's index (the list size before adding) as unread, then appends a
     * received voice item of type 4.
     */
    private void receriveVoiceText(final float seconds, final String filePath) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                ImMessage tbub = new ImMessage();
                tbub.setUserVoiceTime(seconds);
                tbub.setUserVoicePath(filePath);
                tbAdapter.unReadPosition.add(tblist.size() + "");
                tbub.setType(4);

                tblist.add(tbub);
                sendMessageHandler.sendEmptyMessage(4369);
            }
        }).start();

    }

    /**
     * Only fromType 2 and 3 go on. fromType 3 with message type 8 appends the message and fetches
     * the new user into the member list. Messages from this group (fromid equals destid) are then
     * split by whether they are addressed to this user.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImMessageEvent(final ImMessage imMessage) {
        Log.i("info", "聊天界面接收到消息==" + imMessage.toString());
        switch (imMessage.getFromType()) {
            case 2:
                break;
            case 3:
                switch (imMessage.getMessageType()) {
                    case 8:
                        tblist.add(imMessage);
                        sendMessageHandler.sendEmptyMessage(4369);
                        getUserById("" + imMessage.getDestid());
                        break;
                }
                break;
            default:
                return;
        }

        // Messages from this group addressed to this user. Type 27 is skipped, and type 9 means
        // this user was removed, which closes the screen. Other types are mapped to display types:
        // 119→46 (the matching red packet is also marked claimed), 24→32, 22→14 and 4444→444.
        // Received files are marked finished before a full redraw (4368).
        if (("" + imMessage.getDestid()).equals(App.getInstance().myuserid) && imMessage.getFromid().longValue() == destid) {
            if (imMessage.getMessageType() != 27) {
                if (imMessage.getMessageType() == 9) {
                    showToast("您已被踢出当前群聊");
                    finish();
                } else {
                    if (imMessage.getMessageType() == 119) {
                        imMessage.setType(46);
                        RedPacketEntivity mRed = new Gson().fromJson(imMessage.getContent(), RedPacketEntivity.class);
                        setRedPacketGet(mRed.getRedPacketId());
                    }
                    if (imMessage.getMessageType() == 24) {
                        imMessage.setType(32);

                    }
                    if (imMessage.getMessageType() == 22) {
                        imMessage.setType(14);

                    }

                    if (imMessage.getMessageType() == 4444) {
                        imMessage.setType(444);
                    }
                    tblist.add(imMessage);
                    if (imMessage.getMessageType() == 3) {
                        imageList.add(imMessage.getContent());
                    }

                    if (imMessage.getMessageType() == 4) {
                        FileMsgEntivity fileMsgEntivity = new Gson().fromJson(imMessage.getContent(), FileMsgEntivity.class);
                        fileMsgEntivity.setFilished(true);
                        String fileJson = new Gson().toJson(fileMsgEntivity);
                        imMessage.setContent(fileJson);
                    }
                    sendMessageHandler.sendEmptyMessage(4368);
                }
            }

        } else {
            // Messages from this group to everyone. Display types: 2→0, 3→2, 4→26 with download,
            // 16→4, 34→22 or 20, 55→41, 56→43 (marked read), 119→46, 120→45 and 4444→444. The
            // other listed types are appended unchanged. Types 9, 27, 32 and 65 change state as
            // well.
            if (imMessage.getFromid().longValue() == destid) {
                switch (imMessage.getMessageType()) {
                    case 2:
                        imMessage.setType(0);
                        tblist.add(imMessage);
                        sendMessageHandler.sendEmptyMessage(4369);
                        break;
                    case 3:
                        imMessage.setType(2);
                        tblist.add(imMessage);
                        imageList.add(tblist.get(tblist.size() - 1).getFileUrl());
                        sendMessageHandler.sendEmptyMessage(4369);
                        break;
                    // A received file downloads at once unless it already exists. The worker
                    // writes the local path and the finished flag into both the stored row
                    // (matched by msg_id) and the list item, then redraws.
                    case 4: {
                        imMessage.setType(26);
                        String content = imMessage.getContent();
                        final FileMsgEntivity incomingFile = new Gson().fromJson(content, FileMsgEntivity.class);
                        tblist.add(imMessage);
                        if (incomingFile != null) {
                            final String fileUrl = incomingFile.getFileUrl();
                            if (!ToolsUtils.isExsite(fileUrl)) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            String url = HttpAssist.fileDown(fileUrl, 1314, imMessage.getMsgId());
                                            incomingFile.setFilished(true);
                                            incomingFile.setFileUrl(url);
                                            String fileJson = new Gson().toJson(incomingFile);
                                            List<ImMessage> imMessages = ImMessage.find(ImMessage.class, "msg_id = ?", imMessage.getMsgId());
                                            if (imMessages != null && imMessages.size() > 0) {
                                                imMessages.get(0).setFilePath(url);
                                                imMessages.get(0).setContent(fileJson);
                                                imMessages.get(0).save();
                                            }
                                            imMessage.setFilePath(url);
                                            imMessage.setContent(fileJson);

                                            sendMessageHandler.sendEmptyMessage(4369);
                                        } catch (Exception e) {

                                        }
                                    }
                                }).start();

                            } else {
                                incomingFile.setFilished(true);
                                String fileJson = new Gson().toJson(incomingFile, FileMsgEntivity.class);
                                imMessage.setContent(fileJson);
                            }
                        }
                        sendMessageHandler.sendEmptyMessage(4369);
                        break;
                    }
                    // A removal notice. If the removed id is this user's, the stored notice is
                    // deleted instead of shown. The removed member is dropped from memory and from
                    // the stored list for this group.
                    case 9: {
                        Log.i(TAG, "onImMessageEvent: getCreaterId=" + (mGroupEntivity == null ? null : mGroupEntivity.getCreaterId()) + "---myId=" + App.getInstance().myuserid);
                        if (mGroupEntivity != null) {
                            if (("" + imMessage.getDestid()).equals("" + App.getInstance().myuserid)) {
                                imMessage.delete();
                            } else {
                                tblist.add(imMessage);
                                sendMessageHandler.sendEmptyMessage(4369);
                            }
                        } else {
                            imMessage.delete();
                        }

                        List<ImFriendEntivity> remainingMembers = new ArrayList<>();
                        if (mFriendEntivities != null) {
                            for (int i = 0; i < mFriendEntivities.size(); i++) {
                                if (("" + mFriendEntivities.get(i).getId()).equals("" + imMessage.getDestid())) {
                                    ToolsUtils.deleteGroupUser(mFriendEntivities.get(i), destid);
                                } else {
                                    remainingMembers.add(mFriendEntivities.get(i));
                                }
                            }
                        }
                        mFriendEntivities.clear();
                        mFriendEntivities.addAll(remainingMembers);
                        tbAdapter.setImFriendEntivity(mFriendEntivities);
                        tbAdapter.notifyDataSetChanged();
                        break;
                    }
                    case 16:
                        imMessage.setType(4);
                        tblist.add(imMessage);
                        sendMessageHandler.sendEmptyMessage(4369);
                        break;
                    case 17:
                        tblist.add(imMessage);
                        sendMessageHandler.sendEmptyMessage(4369);
                        break;
                    case 18:
                        tblist.add(imMessage);
                        sendMessageHandler.sendEmptyMessage(4369);
                        break;
                    case 19:
                        tblist.add(imMessage);
                        sendMessageHandler.sendEmptyMessage(4369);
                        break;
                    case 20:
                        tblist.add(imMessage);
                        sendMessageHandler.sendEmptyMessage(4369);
                        break;
                    case 21:
                        tblist.add(imMessage);
                        sendMessageHandler.sendEmptyMessage(4369);
                        break;
                    case 22:
                        tblist.add(imMessage);
                        sendMessageHandler.sendEmptyMessage(4369);
                        break;
                    case 24:
                        tblist.add(imMessage);
                        sendMessageHandler.sendEmptyMessage(4369);
                        break;
                    // A nickname change is not appended: the content is the new name and destid is
                    // the member id. It updates that member in memory and in every stored group
                    // member row with that uid. The title then shows the stored member count, for
                    // example "Name(12)".
                    case 27: {
                        Log.e(TAG, "onImMessageEvent: 修改群昵称---" + imMessage.getDestid() + "-----" + imMessage.getContent());

                        if (mFriendEntivities != null && mFriendEntivities.size() > 0) {
                            Log.e(TAG, "onImMessageEvent: 修改群昵称---  aaaaaaaa");
                            for (int i = 0; i < mFriendEntivities.size(); i++) {
                                if (("" + mFriendEntivities.get(i).getId()).equals("" + imMessage.getDestid())) {
                                    Log.e(TAG, "onImMessageEvent: 修改群昵称---  bbbbbbbbbbbb");
                                    ImFriendEntivity member = mFriendEntivities.get(i);
                                    member.setMarkName(imMessage.getContent());
                                    mFriendEntivities.set(i, member);
                                }
                            }
                            List<GroupFriendEntivity> storedMembers = ToolsUtils.getStoredGroupMembers(mGroupEntivity.getId());
                            int size = storedMembers.size();
                            for (int j = 0; j < size; j++) {
                                GroupFriendEntivity entivity = storedMembers.get(j);
                                if (("" + imMessage.getDestid()).equals(entivity.getUid() + "")) {
                                    Log.e(TAG, "onImMessageEvent: 这里判定 两个ID 0---" + imMessage.getDestid() + "-----" + entivity.getUid());
                                    entivity.setMarkName(imMessage.getContent());
                                    entivity.save();
                                }
                            }
                        }
                        long memberCount = GroupFriendEntivity.count(GroupFriendEntivity.class, "belong_group_id=?", new String[]{"" + destid});
                        preTvTitle.setText(mGroupEntivity.getName() + "(" + memberCount + ")");
                        tbAdapter.setImFriendEntivity(mFriendEntivities);
                        tbAdapter.notifyDataSetChanged();
                        break;
                    }
                    case 29:
                        tblist.add(imMessage);
                        sendMessageHandler.sendEmptyMessage(4369);
                        break;
                    case 30:
                        tblist.add(imMessage);
                        sendMessageHandler.sendEmptyMessage(4369);
                        break;
                    // A withdraw notice: the first listed message whose msgId equals the notice's
                    // msgid is removed and its row deleted, then the notice itself is appended.
                    case 32: {
                        String withdrawJson = imMessage.getContent();
                        Log.i("info", "content=" + withdrawJson);
                        WithdrawEntity wd = new Gson().fromJson(withdrawJson, WithdrawEntity.class);
                        for (int i = 0; i < tblist.size(); i++) {
                            ImMessage listedMessage = tblist.get(i);
                            Log.i("info", "撤回的id==" + listedMessage.getMsgId() + "---" + wd.getMsgid());
                            if (listedMessage.getMsgId().equals(wd.getMsgid())) {
                                tblist.remove(i);
                                listedMessage.delete();
                                break;
                            }
                        }
                        tblist.add(imMessage);
                        sendMessageHandler.sendEmptyMessage(4369);
                        break;
                    }
                    case 34: {
                        String content = imMessage.getContent();
                        final MsgEntity receirvemsg = new Gson().fromJson(content, MsgEntity.class);
                        if (receirvemsg.getMsgCodes() == null || "".equals(receirvemsg.getMsgCodes())) {
                            imMessage.setType(22);
                        } else {
                            imMessage.setType(20);
                        }

                        tblist.add(imMessage);
                        sendMessageHandler.sendEmptyMessage(4369);

                        break;
                    }
                    case 40:
                        tblist.add(imMessage);
                        sendMessageHandler.sendEmptyMessage(4369);
                        break;
                    case 46:
                        tblist.add(imMessage);
                        sendMessageHandler.sendEmptyMessage(4369);
                        break;
                    case 55:
                        imMessage.setType(41);
                        tblist.add(imMessage);
                        sendMessageHandler.sendEmptyMessage(4369);
                        break;
                    case 56:
                        imMessage.setType(43);
                        imMessage.setRead(true);
                        tblist.add(imMessage);
                        sendMessageHandler.sendEmptyMessage(4369);
                        break;
                    // Only updates the group's isViewFriend flag from the content; nothing is
                    // shown.
                    case 65:
                        mGroupEntivity.setIsViewFriend(imMessage.getContent());
                        break;
                    case 119:
                        imMessage.setType(46);
                        tblist.add(imMessage);
                        sendMessageHandler.sendEmptyMessage(4369);
                        break;
                    case 120:
                        imMessage.setType(45);
                        tblist.add(imMessage);
                        sendMessageHandler.sendEmptyMessage(4369);
                        break;
                    case 4444:
                        imMessage.setType(444);
                        tblist.add(imMessage);
                        sendMessageHandler.sendEmptyMessage(4369);
                        break;
                }
            }
        }
    }

    /**
     * Fetches one user, appends them to the member list and stores them under the loaded group's
     * id.
     */
    private synchronized void getUserById(final String userId) {
        String fromid = App.getInstance().myuserid;
        mPgService.getUserById(fromid, userId).subscribe(new AbsAPICallback<ImFriendEntivity>() {
            @Override
            protected void onResultError(ApiException ex) {

            }

            @Override
            public void onNext(ImFriendEntivity friendEntivity) {
                if (mFriendEntivities == null) {
                    mFriendEntivities = new ArrayList<>();
                }
                mFriendEntivities.add(friendEntivity);
                ToolsUtils.saveGroupUser(friendEntivity, mGroupEntivity.getId());
                tbAdapter.setImFriendEntivity(mFriendEntivities);
                tbAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * A static handler holding a weak reference, so queued messages do not keep a finished
     * activity alive. Codes: 4368 after an own send (clears the input, full refresh, scroll to
     * end); 4369 for one new item; 18 and FILE_DOWNLOAD_OK refresh only; 17 refreshes and scrolls;
     * VEDIO_FINISH sends the video; SEND_CLEAN clears the input; 273 follows a history page;
     * COMMIT_FINISH sends a finished file; UP_ERROR removes the last item.
     */
    static class SendMessageHandler extends Handler {
        WeakReference<ChatGroupActivity> mActivity;

        SendMessageHandler(ChatGroupActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        /**
         * imageList is handed to the adapter before any code is handled.
         */
        @Override
        public void handleMessage(Message msg) {
            final ChatGroupActivity theActivity = mActivity.get();
            if (theActivity != null) {
                theActivity.tbAdapter.setImageList(theActivity.imageList);
                switch (msg.what) {

                    case 4368:
                        if (theActivity.myList.getAlpha() == 0) {
                            theActivity.myList.setAlpha(1f);
                        }

                        theActivity.mEditTextContent.setText("");
                        theActivity.tbAdapter.isPicRefresh = true;
                        theActivity.tbAdapter.notifyDataSetChanged();
                        theActivity.myList.smoothScrollToPosition(theActivity.tbAdapter.getItemCount());
                        break;
                    // Handles a single received item. For messages more than 2 s apart, scrolling
                    // follows canScoller. Within a burst, each message follows the previous
                    // decision (lastAutoScroll) and canScoller is set to match. Example: a message
                    // at 0 ms scrolls, and one at 1500 ms scrolls too while lastAutoScroll is
                    // still true. When not following, the bar shows itemCount - 1 -
                    // lastBottomMessageIndex, for example 40 - 1 - 35 = 4.
                    case 4369:
                        theActivity.tbAdapter.isPicRefresh = true;
                        theActivity.tbAdapter.notifyItemInserted(theActivity.tbAdapter.getItemCount() - 1);
                        long newRecieveMessageTime = System.currentTimeMillis();
                        if ((newRecieveMessageTime - theActivity.lastRecieveMessageTime) > 2000) {
                            if (theActivity.canScoller) {
                                theActivity.lastAutoScroll = true;
                                theActivity.myList.smoothScrollToPosition(theActivity.tbAdapter.getItemCount());
                                Logger.i("BatchMessage", "canScoller smoothScrollToPosition");
                            } else {
                                theActivity.lastAutoScroll = false;
                                Logger.i("BatchMessage", "canScoller notScrollToPosition");
                            }

                        } else {
                            Logger.i("BatchMessage", "收取消息时间间隔很短");
                            if (theActivity.lastAutoScroll) {
                                theActivity.canScoller = true;
                                theActivity.myList.smoothScrollToPosition(theActivity.tbAdapter.getItemCount());
                                Logger.i("BatchMessage", "canScoller smoothScrollToPosition");
                            } else {
                                theActivity.canScoller = false;
                                Logger.i("BatchMessage", "canScoller notScrollToPosition");
                            }
                        }

                        theActivity.lastRecieveMessageTime = newRecieveMessageTime;
                        if (theActivity.canScoller) {
                            theActivity.viewNewMessageLayout.setVisibility(View.GONE);
                        } else {
                            theActivity.viewNewMessageLayout.setVisibility(View.VISIBLE);
                            long newMessageNumber = theActivity.tbAdapter.getItemCount() - 1 - theActivity.lastBottomMessageIndex;
                            theActivity.newMessageNumberTv.setText("" + newMessageNumber);
                        }

                        // firstTag is static and stays -1 until the first history page is handled.
                        if (firstTag == -1) {
                            theActivity.myList.setAlpha(1f);
                        }

                        break;

                    case 18:

                        theActivity.tbAdapter.isPicRefresh = true;
                        theActivity.tbAdapter.notifyDataSetChanged();
                        break;
                    case 17:

                        if (firstTag == -1) {
                            theActivity.myList.setAlpha(1f);
                        }
                        theActivity.tbAdapter.isPicRefresh = true;
                        theActivity.tbAdapter.notifyDataSetChanged();
                        int endPosition = theActivity.tbAdapter.getItemCount() < 0 ? 0 : theActivity.tbAdapter.getItemCount();
                        theActivity.myList.smoothScrollToPosition(endPosition);
                        break;
                    case VEDIO_FINISH:

                        theActivity.socketSend(theActivity.vedioMessage, null, 0, 0);

                        break;

                    case FILE_DOWNLOAD_OK:
                        theActivity.tbAdapter.isPicRefresh = true;
                        theActivity.tbAdapter.notifyDataSetChanged();
                        break;
                    case SEND_CLEAN:
                        theActivity.mEditTextContent.setText("");
                        break;
                    // Follows a history page. The list is redrawn unless it is idle while
                    // computing a layout. On the first page it fades in after a delay set by the
                    // item count: 80 ms for up to 5 items, 180 ms for up to 10, and 400 ms for
                    // more.
                    case 273:
                        if (theActivity.myList.getScrollState() != RecyclerView.SCROLL_STATE_IDLE
                                || !theActivity.myList.isComputingLayout()) {
                            theActivity.tbAdapter.notifyDataSetChanged();
                            theActivity.myList.setRefreshComplete();
                        }

                        Log.i("info", "firsttag==" + firstTag);

                        int alphatime = 0;
                        if (theActivity.tblist.size() <= 5) {
                            alphatime = 80;
                        } else if (theActivity.tblist.size() <= 10) {
                            alphatime = 180;
                        } else {
                            alphatime = 400;
                        }

                        if (firstTag == -1) {//第一次进入聊天界面执行此方法
                            theActivity.myList.postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    theActivity.myList.setAlpha(1f);
                                }
                            }, alphatime);
                        }

                        // With at most number items the list goes to its end. Otherwise, after the
                        // first page, the item that was on top, now at position freshsize after
                        // prepending, is restored at its old offset so the view does not jump.
                        Log.i("handler", "handleMessage: " + theActivity.freshsize);
                        if (theActivity.tbAdapter.getItemCount() <= theActivity.number) {
                            theActivity.myList.smoothScrollToPosition(theActivity.tbAdapter.getItemCount());
                        } else {
                            if (topItemView != null) {
                                if (!(firstTag == -1)) {
                                    int top = topItemView.getTop();
                                    wcLinearLayoutManger.scrollToPositionWithOffset(theActivity.freshsize, top);
                                }
                            }
                        }
                        theActivity.isDown = false;
                        firstTag++;
                        break;
                    // The JSON is built from the activity's fileMsgEntivity, which sendFile filled
                    // with the uploaded URL, and written into the message carried in msg.obj
                    // before sending.
                    case COMMIT_FINISH:

                        String fileJson = new Gson().toJson(theActivity.fileMsgEntivity);
                        ImMessage fileMessage = (ImMessage) msg.obj;
                        if(fileMessage!=null) {
                            fileMessage.setContent(fileJson);
                            fileMessage.setSendState(0);
                            theActivity.socketSend(fileMessage, null, 0, 0);
                        }

                        break;
                    // Removes the last item in the list after the server reports a bad file.
                    case UP_ERROR:
                        theActivity.showToast("非正常文件,提交失败！");
                        theActivity.tblist.remove(theActivity.tblist.size() - 1);
                        theActivity.tbAdapter.notifyDataSetChanged();
                        break;
                }

            }
        }
    }

    //@上传文件

    FileMsgEntivity fileMsgEntivity;

    /**
     * File message. The name is the text after the last "/". The size comes from available(),
     * shown in MB with two decimals: 1572864 bytes gives 1.50MB. The message (display type 25,
     * message type 4) is shown first, then the upload runs on a worker thread with its msgId.
     */
    @Override
    protected void sendFile(final String filepath) {
        setSocket();
        fileMsgEntivity = new FileMsgEntivity();
        String[] split = filepath.split("/");
        String filename = split[split.length - 1];
        fileMsgEntivity.setFileName(filename);//文件名
        try {
            int available = new FileInputStream(new File(filepath)).available();
            float sizeMb = available / 1024.0f/1024.0f;
            DecimalFormat df = new DecimalFormat("0.00");
            String format =df.format(sizeMb);
            fileMsgEntivity.setFileSize(format+"MB");//文件大小
        } catch (Exception e) {
            e.printStackTrace();
        }
        String content = new Gson().toJson(fileMsgEntivity);

        long currentTime = System.currentTimeMillis();
        final ImMessage fileimMessage = getTbub(0,
                1, 0, 25, "2-" + destid + "-" + fromid + "-" + System.currentTimeMillis(),
                Long.parseLong(fromid), 2, destid, content, 4,
                currentTime, System.currentTimeMillis(), 0,
                filepath, fromid + "__" + destid, 0,
                userEntivity.getHeadUrl(), mGroupEntivity.getMarkName(),
                mGroupEntivity.getHeadUrl(),
                mGroupEntivity.getName());
        tblist.add(fileimMessage);
        sendMessageHandler.sendEmptyMessage(4368);
        new Thread(new Runnable() {


            @Override
            public void run() {
                String fileurl = HttpAssist.uploadChatFile(new File(filepath), fileimMessage.getMsgId(), true);
                // An empty, null or "0" reply marks the message failed. A reply containing the
                // server error text removes it through UP_ERROR. A reply that does not parse posts
                // nothing.
                if (fileurl == null || fileurl.equals("0") || fileurl.equals("")) {
                    showToast("文件发送失败！");
                    fileimMessage.setSendState(2);
                    sendMessageHandler.sendEmptyMessage(4368);
                } else {
                    if (fileurl.contains("服务器异常")) {
                        sendMessageHandler.sendEmptyMessage(UP_ERROR);
                        return;
                    }
                    try {
                        ImageEntity imageEntity = new Gson().fromJson(fileurl, ImageEntity.class);

                        fileMsgEntivity.setFileUrl(imageEntity.getData().getInfo().get(0));
                        fileMsgEntivity.setFilished(true);
                        Message msg = new Message();
                        // COMMIT_FINISH lets the handler write the file description, now
                        // carrying the URL, into the message and send it.
                        msg.what = COMMIT_FINISH;
                        msg.obj = fileimMessage;

                        sendMessageHandler.sendMessage(msg);
                    } catch (Exception e) {

                    }
                }

            }
        }).start();


    }


    /**
     * true turns the loudspeaker on. false turns it off and sets the voice-call stream and
     * communication mode. isspeakerphone is set to the opposite of the argument.
     */
    private void setSpeakerphoneOn(boolean on) {
        if (on) {
            audioManager.setSpeakerphoneOn(true);
            isspeakerphone = false;
        } else {
            Log.i("info", "听筒切换");
            audioManager.setSpeakerphoneOn(false);
            setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);  //此处就是切换播放模式的地方
            isspeakerphone = true;
        }

    }

    /**
     * Paging cursor: the id of the last item of the previous history page. It is empty for the
     * first request.
     */
    private String lastMsgid = "";

    /**
     * Reconnects when App.socket is missing or disconnected. It posts "1108", then passes the two
     * parts of the saved string, split on "___", to App.initSocket. Every send calls this first.
     */
    private void setSocket() {
        mSocket = App.socket;
        if (mSocket == null || !mSocket.connected()) {
            EventBus.getDefault().post("1108");
            String[] split = ToolsUtils.savesocketstr(ChatGroupActivity.this, "", "", 2).split("___");
            App.getInstance().initSocket(split[0], split[1]);
        }
    }

    /**
     * Requests 15 messages before lastMsgid, with "2" as the type argument. Each item is inserted
     * at index 0 in turn, which reverses the page: the first returned item ends up directly above
     * the earlier messages, and the last one at the very top. An empty page, or one with fewer
     * than 15 items, turns pull-to-refresh off.
     */
    private void getHisdory() {

        mPgService.getMsgHistory("15", "" + destid, "2", App.getInstance().myuserid, lastMsgid)
                .subscribe(new AbsAPICallback<List<HttpMsgBean>>() {
                    @Override
                    protected void onResultError(ApiException ex) {

                    }

                    @Override
                    public void onNext(List<HttpMsgBean> httpMsgBeen) {
                        loading.setVisibility(View.GONE);
                        if (httpMsgBeen == null || httpMsgBeen.size() <= 0) {
                            myList.setPullRefreshEnabled(false);
                            myList.setRefreshComplete();
                            return;
                        }
                        freshsize = httpMsgBeen.size();
                        lastMsgid = httpMsgBeen.get(freshsize - 1).getId();
                        if (freshsize < 15) {
                            myList.setPullRefreshEnabled(false);
                        }
                        for (int j = 0; j < freshsize; j++) {
                            try {
                                ImMessage imMessage = ToolsUtils.httpToMsg(httpMsgBeen.get(j));
                                imMessage.setSendState(1);
                                if (imMessage.getMessageType() == 3) {
                                    imageList.add(0, imMessage.getContent());
                                }
                                tblist.add(0, imMessage);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        tbAdapter.setImageList(imageList);
                        if (wcLinearLayoutManger != null) {
                            visibPosition = wcLinearLayoutManger.findFirstVisibleItemPosition();// 获取可视范围内顶部item的位置
                            topItemView = myList.getChildAt(visibPosition);
                        }
                        sendMessageHandler.sendEmptyMessage(273);
                        // Items were prepended, so the seen index moves down by the page size:
                        // index 20 plus a 15-item page gives 35.
                        lastBottomMessageIndex = lastBottomMessageIndex + httpMsgBeen.size();
                    }
                });
    }

    /**
     * Loads a page from the local database: number rows from offset page * number, ordered by
     * send_time. Page 3 with number 15 gives the limit "45,15". The page goes before the current
     * list, imageList is rebuilt from all pictures, and page steps down toward 0, where pulling
     * stops.
     */
    private void loadmoreMessage() {
        isDown = true;
        if (pagelist != null) {
            pagelist.clear();
        }
        String uniqueness = fromid + "__" + destid;
        pagelist = ImMessage.find(ImMessage.class, "uniqueness=?",
                new String[]{uniqueness}, "", "send_time asc", page * number + "," + number);
        position = pagelist.size();
        if (pagelist.size() != 0) {
            pagelist.addAll(tblist);
            tblist.clear();
            tblist.addAll(pagelist);
            if (imageList != null) {
                imageList.clear();
            }
            for (ImMessage pageMessage : pagelist) {
                if (pageMessage.getType() == 3) {
                    if (pageMessage.getFilePath() == null || mabeijianxi.camera.util.StringUtils.isEmpty(pageMessage.getFilePath())) {
                        imageList.add(pageMessage.getContent());
                    } else {
                        imageList.add(pageMessage.getFilePath());
                    }
                    position++;
                } else if (pageMessage.getType() == 2) {
                    imageList.add(pageMessage.getFileUrl());
                    position++;
                }
            }

            tbAdapter.setImageList(imageList);
            if (wcLinearLayoutManger != null) {
                visibPosition = wcLinearLayoutManger.findFirstVisibleItemPosition();// 获取可视范围内顶部item的位置
                topItemView = myList.getChildAt(visibPosition);
            }
            sendMessageHandler.sendEmptyMessage(273);
            if (page == 0) {
                myList.setPullRefreshEnabled(false);
            } else {
                myList.setPullRefreshEnabled(true);
                page--;
            }

        } else {
            if (page == 0) {
                myList.setPullRefreshEnabled(false);
            }
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
    }


    /**
     * Back closes the keyboard and the screen. The right button opens the group management screen
     * with the loaded group and its id.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @OnClick({R.id.pre_v_back, R.id.right, R.id.callvideo})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pre_v_back:
                ActivityUtil.closeSoftKeyboard(this);
                finish();
                break;

            case R.id.right: {

                Bundle bundle = new Bundle();
                bundle.putSerializable("groupSeri", mGroupEntivity);
                bundle.putLong("groupid", destid);
                startActivity(ChatGroupMgrActivity.class, bundle);

                break;
            }
        }
    }

    /**
     * Card message: the IdBean as JSON, with display type 44 and message type 120.
     */
    protected void sendidcard(IdBean idBean) {
        setSocket();
        long currentTime = System.currentTimeMillis();
        String content = new Gson().toJson(idBean);
        ImMessage imMessage = getTbub(1,
                1, 0, 44, "2-" + destid + "-" + fromid + "-" + System.currentTimeMillis(),
                Long.parseLong(fromid), 2, destid, content, 120,
                currentTime, System.currentTimeMillis(), 0,
                content, fromid + "__" + destid, 0.0f,
                userEntivity.getHeadUrl(), mGroupEntivity.getMarkName(),
                mGroupEntivity.getHeadUrl(),
                mGroupEntivity.getName());
        tblist.add(imMessage);
        sendMessageHandler.sendEmptyMessage(4368);
        imMessage.setSendState(0);
        socketSend(imMessage, null, 0, 0);
    }

    /**
     * AITE_FRIENDS is both the request code and the expected result code. The "@" is already in
     * the text, so only the name and a space are appended.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String redPacketId;
        switch (requestCode) {
            case AITE_FRIENDS:
                if (resultCode == AITE_FRIENDS) {
                    friendname = data.getStringExtra("friendname");
                    friendids.add(data.getLongExtra("friendid", 0));
                    mEditTextContent.append(friendname + " ");
                }
                break;

            case REQUST_SENDTOFRIEND:
                if (resultCode == 111) {
                    scrollToFinishActivity();
                }
                break;

            // Request 13 with result 112211 carries a ready-made message, which is appended and
            // sent.
            case 13:
                if (resultCode == 112211) {
                    ImMessage imessage = (ImMessage) data.getSerializableExtra("imessage");
                    if (imessage != null) {
                        setSocket();
                        tblist.add(imessage);
                        Log.i("info", "发送的消息为==" + imessage.toString());
                        sendMessageHandler.sendEmptyMessage(4368);
                        socketSend(imessage, null, 0, 0);
                    }
                }
                break;
            // The red packet content is built by hand as {"redPacketId":"<id>","msg":<note as
            // JSON>}, and Gson quotes and escapes the note. destid here is the string from the
            // result and shadows the field. The message is saved and appended with 4369;
            // socketSend is not called here.
            case RESULT_RED_PACKET_SEND://发送红包
                if (resultCode == 10) {
                    String destid = data.getStringExtra("destid");
                    final String money = data.getStringExtra("money");
                    String liuyan = data.getStringExtra("liuyan");
                    String num = data.getStringExtra("num");
                    int sendType = data.getIntExtra("sendType", 0);
                    redPacketId = data.getStringExtra("redPacketId");

                    ImMessage imMessage = getTbub(1,
                            1, 0, 7,
                            "2-" + destid + "-" + fromid + "-" + System.currentTimeMillis(),
                            Long.parseLong(fromid),
                            2,
                            Long.parseLong(destid),
                            "{\"redPacketId\":\"" + redPacketId + "\",\"msg\":" + new Gson().toJson(liuyan) + "}",
                            17,
                            System.currentTimeMillis(),
                            System.currentTimeMillis(),
                            0,
                            filePath,
                            fromid + "__" + destid,
                            0,
                            userEntivity.getHeadUrl(),
                            mGroupEntivity.getMarkName(),
                            mGroupEntivity.getHeadUrl(),
                            mGroupEntivity.getName());
                    tblist.add(imMessage);
                    imMessage.save();
                    sendMessageHandler.sendEmptyMessage(4369);
                }
                break;
            case 2133:
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        String filePath = data.getStringExtra("videoUrl");
                        Log.e("lzf_video", filePath);
                        if (filePath == null || filePath.equals("")) {

                        } else {
                            if (filePath.startsWith("file://")) {
                                filePath = data.getStringExtra("videoUrl").substring(7, filePath.length());
                                int duration = data.getIntExtra("duration", 0);
                                Log.i("info", "视频保存在：" + filePath);
                                MediaMetadataRetriever media = new MediaMetadataRetriever();
                                media.setDataSource(filePath);
                                Bitmap bitmap = media.getFrameAtTime();
                                String imgname = System.currentTimeMillis() + ".jpg";
                                String urlpath = Environment.getExternalStorageDirectory() + "/" + imgname;
                                FileOutputStream out = null;
                                File f = new File(urlpath);
                                if (f.exists()) {
                                    f.delete();
                                }
                                try {
                                    out = new FileOutputStream(f);
                                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                                    out.flush();
                                    out.close();


                                    VedioEntity vedioEntity = new VedioEntity();
                                    vedioEntity.setVedioPath(filePath);
                                    vedioEntity.setVedioSize(duration);
                                    vedioEntity.setVedioBitmappath(urlpath);
                                    sendVedio(vedioEntity);
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    } catch (Exception e) {

                    }
                }
                break;
            // A chosen card arrives with result code 444.
            case REQUEST_CARD:
                if (resultCode == 444) {
                    IdBean idBean = (IdBean) data.getSerializableExtra("data");
                    if (idBean != null) {
                        sendidcard(idBean);
                    }
                }
                break;

        }

    }

    /**
     * Passes upload progress, the committed size and the total length, to the adapter for the row
     * with that msgId.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void oncommitLenght(FileProEtivity progress) {
        Log.i("info", "上传的速度==" + progress.getCommitsize());
        tbAdapter.setProgressint(progress.getCommitsize(), progress.getLenth(), progress.getMsgID());
    }

    /**
     * The translation signature is the MD5 of the app id, the query text, the user's own id and
     * the secret, concatenated in that order.
     */
    private String getMd5Text(String q) {
        String signSource = "YOUR_FANYI_APP_ID" + q + App.getInstance().myuserid + "YOUR_FANYI_SECRET";
        return MD5.MD532(signSource);
    }

    /**
     * The target language comes from the default locale. "zh" is extended by the country, as in
     * zhCN; other languages such as "en" are used alone, and ToolsUtils.getMyFanYiMap turns the
     * result into the service's code. The source is "auto". On success the result JSON is stored
     * in content_fy and shown (code 18). Nothing happens without network.
     */
    private void getFanYi(final String text, final int position) {
        if (!ToolsUtils.currentNetState(this)) {

            return;
        }

        String biao = Locale.getDefault().getLanguage();
        if (biao.equals("zh")) {
            biao = biao + Locale.getDefault().getCountry();
        }

        mPgService.getTextFanYi(text, "auto", ToolsUtils.getMyFanYiMap().get(biao)
                , "YOUR_FANYI_APP_ID", App.getInstance().myuserid, getMd5Text(text))
                .subscribe(new AbsAPICallback<FanYiBean>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        new ToastUtils().showSingleToast(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(FanYiBean data) {
                        Log.i(TAG, "onNext: fanyi=" + data);
                        ImMessage imm = tblist.get(position);
                        imm.setContent_fy(new Gson().toJson(data));
                        imm.setIsShowFY("1");
                        tblist.set(position, imm);
                        sendMessageHandler.sendEmptyMessage(18);
                    }
                });
    }

    private AnimatorSet set;

    /**
     * Plays three animations together for time ms: down from 0 to height + 100, sideways to trX,
     * and rotation to raZ.
     */
    public void shuxingSet(View view, int time, float trX, float raZ) {
        set = new AnimatorSet();
        ObjectAnimator taX = ObjectAnimator.ofFloat(view, "translationX", 0, trX);
        ObjectAnimator taY = ObjectAnimator.ofFloat(view, "translationY", 0, height + 100);
        ObjectAnimator ra = ObjectAnimator.ofFloat(view, "rotation", 0, raZ);
        set.setDuration(time);
        set.play(taY).with(taX).with(ra);
        set.start();
    }

    /**
     * Records this group as the open chat in App.destid and sets up the sticker keyboard again,
     * since onPause destroys it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!isRestartApp) {
            App.destid = destid;
            initBQmm();
        }

    }


    private Menu menu;

    /**
     * Builds the long-press menu. The third item is titled either withdraw or delete, and the
     * click handler tells the two apart by that title. Copy stays only for types 0, 1, 21 and 22.
     * The create_group item is removed for types 40 and 41.
     */
    public void initMenu(View view, boolean withdraw, final int type) {
        popupMenu = new PopupMenu(this, view);
        menu = popupMenu.getMenu();
        MenuInflater mi = getMenuInflater();
        mi.inflate(R.menu.popup_menu_chat, menu);
        MenuItem item = menu.getItem(2);//删除,撤回按钮

        // 有管理身份时总是显示撤回
        if (!TextUtils.isEmpty(rolestr) && !rolestr.equals("3")) {
            withdraw = true;
        }
        if (withdraw) {
            item.setTitle("撤回");
        } else {
            item.setTitle(App.getInstance().getResources().getString(R.string.delete));
        }
        switch (type) {
            case 40:
            case 41:
                menu.removeItem(R.id.create_group);
                break;

            default:
                break;
        }
        Log.i("info", "====" + type);
        if (type != 21 && type != 22 && type != 1 && type != 0) {
            menu.removeItem(R.id.copy);
        }
        popupMenu.show();
        // 绑定菜单项的点击事件
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    // Copy takes msgString from MsgEntity JSON content. Content that does not
                    // parse is copied as it is.
                    case R.id.copy:
                        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        MsgEntity msgentity = null;
                        try {
                            msgentity = new Gson().fromJson(choseimMessage.getContent(), MsgEntity.class);
                            cmb.setText(msgentity.getMsgString());
                        } catch (Exception e) {
                            cmb.setText(choseimMessage.getContent());
                        }

                        showToast("已复制到粘贴板");
                        break;
                    case R.id.add_contacts:
                        switch (type) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 15:
                            case 16:
                            case 19:
                            case 20:
                            case 21:
                            case 22:
                            case 25:
                            case 26:
                            case 27:
                            case 28:
                            case 40:
                            case 41:
                                Intent intent1 = new Intent(ChatGroupActivity.this, SelecteLocalFriendActivity.class);
                                intent1.putExtra("tag", SelecteLocalFriendActivity.TAG_FORWARD);
                                intent1.putExtra("msg", choseimMessage);
                                startActivityForResult(intent1, REQUST_SENDTOFRIEND);
                                break;
                        }
                        break;

                    // Delete removes the first listed item with the chosen row id and asks the
                    // server to delete chosenMsgId for this user.
                    case R.id.search_group:
                        String title = item.getTitle().toString();
                        if (title.equals("撤回")) {
                            withdrawMsg(chosenRowId);
                        } else {
                            for (int i = 0; i < tblist.size(); i++) {
                                Long id = tblist.get(i).getId();
                                Log.i(TAG, "onMenuItemClick: " + id + " msgid==" + chosenRowId);
                                if (id == chosenRowId) {
                                    tblist.remove(i);
                                    sendMessageHandler.sendEmptyMessage(4368);
                                    break;
                                }
                            }
                            mPgService.deleteMsg(chosenMsgId, fromid).subscribe(new AbsAPICallback<ResultEntity>() {
                                @Override
                                protected void onResultError(ApiException ex) {

                                }

                                @Override
                                public void onNext(ResultEntity resultEntity) {
                                    Log.i(TAG, "onNext: 消息删除结果" + resultEntity.toString());
                                }
                            });

                        }
                        break;
                    // Collecting maps the message type to a category: 2 or 34 give "1", 3 gives
                    // "2", 16 gives "3", 30 gives "4", and other types give an empty string. An
                    // error reply is read as JSON data.info, and an already-collected reply shows
                    // its own toast.
                    case R.id.create_group:

                        String colactiontype = "";
                        if (choseimMessage != null) {
                            Integer messageType = choseimMessage.getMessageType();
                            if (messageType == 2 | messageType == 34) {
                                colactiontype = "1";

                            } else if (messageType == 3) {
                                colactiontype = "2";

                            } else if (messageType == 16) {
                                colactiontype = "3";

                            } else if (messageType == 30) {
                                colactiontype = "4";

                            }
                            mPgService.addcolaction(colactiontype,
                                    choseimMessage.getImageIconUrl(),
                                    choseimMessage.getContent(),
                                    choseimMessage.getFromname(),
                                    App.getInstance().myuserid,
                                    "" + choseimMessage.getFromid())
                                    .subscribe(new AbsAPICallback<ValidateEntivity>() {
                                        @Override
                                        protected void onResultError(ApiException ex) {
                                            if (ex != null) {
                                                String displayMessage = ex.getDisplayMessage();
                                                try {
                                                    JSONObject json = new JSONObject(displayMessage);
                                                    JSONObject data = json.getJSONObject("data");
                                                    String info = data.getString("info");
                                                    if (info.contains(getResources().getString(R.string.reshoucang))) {
                                                        ToolsUtils.showToast(ChatGroupActivity.this, getResources().getString(R.string.shoucanged));
                                                    } else {
                                                        ToolsUtils.showToast(ChatGroupActivity.this, info);
                                                    }

                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }

                                        @Override
                                        public void onNext(ValidateEntivity validateEntivity) {
                                            if (validateEntivity != null) {
                                                ToolsUtils.showToast(ChatGroupActivity.this, validateEntivity.getInfo());
                                            }
                                        }
                                    });

                        }

                        break;
                }
                return false;
            }
        });
    }

    /**
     * Withdraw pauses GIFs and closes the panels and keyboard, then acts 20 ms later on the UI
     * thread. It builds a notice (display type 17, message type 32) naming chosenMsgId, deletes
     * the stored row msgid and removes it from the list. It then appends the notice and sends it;
     * receivers remove the message in onImMessageEvent case 32.
     */
    @Override
    protected void withdrawMsg(final long msgid) {
        tbAdapter.handler.removeCallbacksAndMessages(null);
        tbAdapter.setIsGif(false);

        tbAdapter.isPicRefresh = true;
        reset();
        KeyBoardUtils.hideKeyBoard(this, mEditTextContent);


        myList.postDelayed(new Runnable() {
            @Override
            public void run() {
                setSocket();
                WithdrawEntity withdrawEntity = new WithdrawEntity();
                withdrawEntity.setMsgid(chosenMsgId);
                String withdrawJson = new Gson().toJson(withdrawEntity);
                Log.i("info", "s==" + withdrawJson);
                ImMessage imMessage = getTbub(1,
                        1, 0, 17,
                        "2-" + destid + "-" + fromid + "-" + System.currentTimeMillis(),
                        Long.parseLong(fromid),
                        2,
                        destid,
                        withdrawJson,
                        32,
                        System.currentTimeMillis(),
                        System.currentTimeMillis(),
                        0,
                        "",
                        fromid + "__" + destid,
                        0,
                        userEntivity.getHeadUrl(),
                        mGroupEntivity.getMarkName(),
                        mGroupEntivity.getHeadUrl(),
                        mGroupEntivity.getName());
                imMessage.setFromname(ToolsUtils.getUser().getNickName());
                ImMessage storedMessage = ImMessage.findById(ImMessage.class, msgid);
                if (storedMessage != null) {
                    storedMessage.delete();
                }


                for (int i = 0; i < tblist.size(); i++) {
                    final ImMessage listedMessage = tblist.get(i);
                    if (msgid == listedMessage.getId()) {
                        tblist.remove(i);
                        break;
                    }
                }

                tblist.add(imMessage);
                sendMessageHandler.sendEmptyMessage(4368);

                socketSend(imMessage, null, 0, 0);
            }
        }, 20);

    }

    /**
     * Connects the sticker SDK to the input, keyboard view and send button. A sticker is sent as
     * MsgEntity with msgCodes (typecode 19). Mixed text carries the mentioned ids and is sent as
     * typecode 21, after which friendids is cleared. Mixed messages with unknown emoji are refused
     * with a toast.
     */
    private void initBQmm() {
        bqmm = BQMM.getInstance();
        bqmm.setEditView(mEditTextContent);
        bqmm.setKeyboard(bqmmKeyboard);
        bqmm.setSendButton(sendBtn);
        bqmm.load();
        bqmm.setBqmmSendMsgListener(new IBqmmSendMessageListener() {
            @Override
            public void onSendFace(Emoji face) {
                JSONArray msgCodes = BQMMMessageHelper.getFaceMessageData(face);
                Log.i("info", "msgcodesize==" + msgCodes.length());
                for (int x = 0; x < msgCodes.length(); x++) {
                    JSONArray array;
                    try {
                        array = msgCodes.getJSONArray(x);
                        Log.i("info", "array==" + array);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                MsgEntity msgEntity = new MsgEntity();
                msgEntity.setMsgCodes(msgCodes.toString());
                msgEntity.setMsgString(BQMMMessageHelper.getFaceMessageString(face));
                msgEntity.setMsgType("facetype");
                String msg = new Gson().toJson(msgEntity);
                sendMsg(msg, 19);
            }

            @Override
            public void onSendMixedMessage(List<Object> emojis, boolean isMixedMessage) {
                String msgString = BQMMMessageHelper.getMixedMessageString(emojis);
                MsgEntity msgEntity = new MsgEntity();
                if (isMixedMessage) {
                    showToast("内容包含不能识别的表情符号！");
                } else {
                    msgEntity.setMsgString(msgString);
                    msgEntity.setAiteId(friendids);
                    String msgJson = new Gson().toJson(msgEntity);
                    sendMsg(msgJson, 21);
                    friendids.clear();
                }
            }
        });


    }


    /**
     * Sends MsgEntity JSON with message type 34 and the given display type. Null or empty JSON
     * returns before anything changes.
     */
    protected void sendMsg(String msgjson, int typecode) {
        if (msgjson == null || msgjson.equals("")) {
            return;
        }
        setSocket();
        // The input is cleared through message SEND_CLEAN even when msgjson is then sent. The text
        // was read before this point.
        sendMessageHandler.sendEmptyMessage(SEND_CLEAN);

        ImMessage imMessage = getTbub(0,
                1, 0, typecode, "2-" + destid + "-" + fromid + "-" + System.currentTimeMillis(),
                Long.parseLong(fromid), 2, destid, msgjson,
                34,
                System.currentTimeMillis(), System.currentTimeMillis(), 0,
                null, fromid + "__" + destid, 0,
                userEntivity.getHeadUrl(), mGroupEntivity.getMarkName(),
                mGroupEntivity.getHeadUrl(),
                mGroupEntivity.getName());
        tblist.add(imMessage);
        sendMessageHandler.sendEmptyMessage(4368);
        socketSend(imMessage, null, 0, 0);
    }

    /**
     * Plain text: display type 1 and message type 2.
     */
    @Override
    protected void sendMessage() {


        setSocket();
        String content = mEditTextContent.getText().toString();
        sendMessageHandler.sendEmptyMessage(SEND_CLEAN);
        // Empty text sends nothing, but the clear from message SEND_CLEAN above still happens.
        if (content == null || content.equals("")) {
            return;
        }

        ImMessage imMessage = getTbub(0,
                1, 0, 1, "2-" + destid + "-" + fromid + "-" + System.currentTimeMillis(),
                Long.parseLong(fromid), 2, destid, content,
                2,
                System.currentTimeMillis(), System.currentTimeMillis(), 0,
                null, fromid + "__" + destid, 0,
                userEntivity.getHeadUrl(), mGroupEntivity.getMarkName(),
                mGroupEntivity.getHeadUrl(),
                mGroupEntivity.getName());
        tblist.add(imMessage);

        sendMessageHandler.sendEmptyMessage(4368);
        socketSend(imMessage, null, 0, 0);

    }

    /**
     * Video message. filePath keeps both local paths as PathEntivity JSON, which is read back when
     * the video is tapped, and the content is the VedioEntity. The message is shown first; the
     * worker thread then replaces the content with the uploaded URLs.
     */
    @Override
    protected void sendVedio(final VedioEntity vedioEntity) {

        setSocket();
        final String vedioPath = vedioEntity.getVedioPath();
        final String vedioBitmappath = vedioEntity.getVedioBitmappath();
        PathEntivity pathEntivity = new PathEntivity(vedioPath, vedioBitmappath);
        String paths = new Gson().toJson(pathEntivity, PathEntivity.class);
        String content = new Gson().toJson(vedioEntity);
        long currentTime = System.currentTimeMillis();
        vedioMessage = getTbub(1,
                1, 0, 27, "2-" + destid + "-" + fromid + "-" + System.currentTimeMillis(),
                Long.parseLong(fromid), 2, destid, content, 30,
                currentTime, System.currentTimeMillis(), 0,
                paths, fromid + "__" + destid, 0,
                userEntivity.getHeadUrl(), mGroupEntivity.getMarkName(),
                mGroupEntivity.getHeadUrl(),
                mGroupEntivity.getName());
        tblist.add(vedioMessage);
        sendMessageHandler.sendEmptyMessage(4368);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The thumbnail is uploaded first, then the video. Both replies must carry a URL
                // in data.info; otherwise the message is marked failed. VEDIO_FINISH then sends
                // vedioMessage.
                String vedioimgurl = HttpAssist.uploadChatFile(new File(vedioBitmappath), vedioMessage.getMsgId(), false);
                String vediourl = HttpAssist.uploadChatFile(new File(vedioPath), vedioMessage.getMsgId(), false);

                try {
                    ImageEntity thumbReply = new Gson().fromJson(vedioimgurl, ImageEntity.class);
                    ImageEntity videoReply = new Gson().fromJson(vediourl, ImageEntity.class);

                    vedioEntity.setVedioUrl(videoReply.getData().getInfo().get(0));
                    vedioEntity.setGetVedioBitmapUrl(thumbReply.getData().getInfo().get(0));
                } catch (Exception e) {
                    vedioMessage.setSendState(2);
                    sendMessageHandler.sendEmptyMessage(4368);
                    return;
                }
                String vediocontent = new Gson().toJson(vedioEntity);
                vedioMessage.setContent(vediocontent);
                sendMessageHandler.sendEmptyMessage(VEDIO_FINISH);
            }
        }).start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)

    public void onsendvedio(VedioEntity vedio) {
        if (vedio != null) {
            sendVedio(vedio);
        } else {
            showToast("小视频获取失败");
        }
    }

    /**
     * True near the end, when twice the visible extent plus the offset, minus 100, reaches the
     * range. Example: extent 1000, offset 3000 and range 4800 give 4900 >= 4800.
     */
    private boolean isSlideToBottom(RecyclerView recyclerView) {
        if (recyclerView == null) return false;
        Logger.i("BatchMessage", "ScrollExtent :" + recyclerView.computeVerticalScrollExtent() + "---ScrollOffset:" + recyclerView.computeVerticalScrollOffset() + "---ScrollRange:" + recyclerView.computeVerticalScrollRange());
        if (recyclerView.computeVerticalScrollExtent() * 2 + recyclerView.computeVerticalScrollOffset() - 100 >= recyclerView.computeVerticalScrollRange())
            return true;
        return false;
    }

    /**
     * Returns the audio service from the application context, so the AudioManager fetched in
     * findView is not bound to this activity's context.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(new ContextWrapper(newBase) {
            @Override
            public Object getSystemService(String name) {
                if (Context.AUDIO_SERVICE.equals(name))
                    return getApplicationContext().getSystemService(name);
                return super.getSystemService(name);
            }
        });
    }

    /**
     * Kinds 901 to 904 set isBanned, isViewFriend, admin and openAdmin on the loaded group.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEvent(EventBean event) {
        Log.i(TAG, "getEvent: ====" + event.toString());
        // The event kind travels in kind and the new value in destid; the value is stored as a
        // string.
        switch ((int) event.getKind()) {
            case 901:
                mGroupEntivity.setIsBanned("" + event.getDestid());
                break;
            case 902:
                mGroupEntivity.setIsViewFriend("" + event.getDestid());
                break;
            case 903:
                mGroupEntivity.setAdmin("" + event.getDestid());
                break;
            case 904:
                mGroupEntivity.setOpenAdmin("" + event.getDestid());
                break;
            default:
                break;
        }
    }

    /**
     * 接收红包
     *
     * @param redPacketId
     */
    private void setRedPacketGet(long redPacketId) {
        // Walks from newest to oldest and marks every red packet message (17) of this packet as
        // claimed. The stored copy is matched by msg_id and belong_id; when none exists, the
        // in-list message itself is saved.
        for (int position = tblist.size() - 1; position >= 0; position--) {
            ImMessage message = tblist.get(position);
            if (message.getMessageType() == null || message.getMessageType() != 17) {
                continue;
            }
            // The content is parsed as RedPacketEntivity, and its id must equal redPacketId.
            RedPacketEntivity mRed = new Gson().fromJson(message.getContent(), RedPacketEntivity.class);
            if (mRed != null && redPacketId == mRed.getRedPacketId()) {
                List<ImMessage> cacheMessages = ImMessage.find(ImMessage.class, "msg_id=? and belong_id=?", message.getMsgId(), App.getInstance().myuserid);
                if (cacheMessages != null && cacheMessages.size() > 0) {
                    ImMessage cacheMessage = cacheMessages.get(0);
                    cacheMessage.setRedPacketGet(true);
                    cacheMessage.save();
                    message.setRedPacketGet(true);
                } else {
                    message.setRedPacketGet(true);
                    message.save();
                }

            }
        }
    }

    /**
     * Static and shared by every instance: the top view and position saved before a page load, and
     * the layout manager that restores the offset.
     */
    private static View topItemView;
    private static int visibPosition;
    private static WrapContentLinearLayoutManager wcLinearLayoutManger;

    /**
     * Request codes for onActivityResult and message codes for SendMessageHandler. AITE_FRIENDS
     * also serves as a result code.
     */
    public static final int AITE_FRIENDS = 1212;
    public static final int FILE_DOWNLOAD_OK = 222;
    private static final int RESULT_RED_PACKET_SEND = 101;
    public static final int REQUST_SENDTOFRIEND = 111;
    public static final int REFRESH_UI = 9222;
    private static final int UP_ERROR = 3209;
    public static final int RESULT_SEND_FILE = 112;
    public static final int COMMIT_FINISH = 202;
    public static final int VEDIO_FINISH = 212;

    private static final int SEND_CLEAN = 1000;

    private long mStartTime;
    private TextView mTitleTv;
    private TextView mTimeTv;
    private ImageView mImageView;

    /**
     * Message codes for ShowVolumeHandler. The timer thread posts Time_What_101.
     */
    private final int Volume_What_100 = 100;
    private final int Time_What_101 = 101;
    private final int CancelRecordWhat_102 = 102;
    /**
     * -1 until the first history page arrives. Each 273 message increments it.
     */
    private static int firstTag = -1;

    /**
     * Replaced by recorder_Media on every press and set to null on release. ObtainDecibelThread
     * stops when it finds null.
     */
    private MediaRecorder mediaRecorder = new MediaRecorder();
    float times = 0;
    long secondone = 0;
    long secondtwo = 0;
    private boolean isrecoding = false;
    private Dialog audioDialog;
    private File audioFile;
    AudioManager audioManager = null;
    String content = "";
    int i = 0;
    String filePath = "";
    float seconds;
    String voiceFilePath = "";
    private float oldy;
    private float newy;
    private ObtainDecibelThread mthread;
    private Dialog redDialog;


    /**
     * Marks the message with the paid msgId as paid in the database and in the list, redrawing for
     * each match.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getPaystring(PayString payString) {
        if (payString != null) {
            String msgid = payString.getMsgid();
            List<ImMessage> imMessages = ImMessage
                    .find(ImMessage.class, "msg_id=?", msgid);
            if (imMessages.size() > 0) {
                imMessages.get(0).setPayed(true);
                imMessages.get(0).save();
            }
            for (int i = 0; i < tblist.size(); i++) {
                if (tblist.get(i).getMsgId().equals(msgid)) {
                    tblist.get(i).setPayed(true);
                    tbAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Collection request: AAentivity JSON holding the note, total, count and amount, with display
     * type 33 and message type 40.
     */
    @Override
    protected void sendAAcollection(String nums, String money, String discrible, String amt) {

        setSocket();
        AAentivity aAentivity = new AAentivity();
        aAentivity.setMsg(discrible);
        aAentivity.setTotalAmt(money);
        aAentivity.setCounts(nums);
        aAentivity.setAmt(amt);

        String content = new Gson().toJson(aAentivity);

        ImMessage imMessage = getTbub(0, 1,
                0, 33, "2" + "-" + destid + "-" + fromid + "-"
                        + System.currentTimeMillis(), Long.parseLong(fromid),
                2, destid, content, 40,
                System.currentTimeMillis(), System.currentTimeMillis(), 0, null,
                fromid + "__" + destid, 0, userEntivity.getHeadUrl(),
                mGroupEntivity.getMarkName(), mGroupEntivity.getHeadUrl(),
                mGroupEntivity.getName());
        tblist.add(imMessage);
        sendMessageHandler.sendEmptyMessage(4368);

        socketSend(imMessage, null, 0, 0);
    }

    /**
     * Looks up the list, listens to root layout changes to detect the keyboard, and wires
     * pull-to-refresh to getHisdory. Loading more at the bottom is off.
     */
    @Override
    protected void findView() {
        super.findView();
        myList = (PullToRefreshRecyclerView) this.findViewById(R.id.pulltorefreshrecyclerview);
        activityRootView.addOnLayoutChangeListener(this);
        screenHeight = ContentUtils.getScreenHeight(this);
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        myList.setLoadingMoreEnabled(false);
        myList.setPullRefreshEnabled(true);
        myList.setPullToRefreshListener(new PullToRefreshListener() {
            @Override
            public void onRefresh() {
                getHisdory();
            }

            @Override
            public void onLoadMore() {

            }
        });
        Log.i(TAG, "onResume: 跳转" + System.currentTimeMillis());
    }

    /**
     * Prints the elapsed recording time as mm:ss with zero padding: 75 s gives 01:15 and 605 s
     * gives 10:05. From 60 minutes on, the text stays unchanged.
     */
    private class ShowVolumeHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Volume_What_100:
                    int tempVolumeMax = (int) msg.obj;
                    setLevel(tempVolumeMax);
                    break;
                case Time_What_101:
                    long nowTime = System.currentTimeMillis();
                    int time = (int) (nowTime - mStartTime) / 1000;
                    int second = time % 60;
                    int minute = time / 60;
                    if (minute < 10) {
                        if (second < 10) {
                            mTimeTv.setText("0" + minute + ":" + "0" + second);
                        } else {
                            mTimeTv.setText("0" + minute + ":" + second);
                        }
                    } else if (minute >= 10 && minute < 60) {
                        if (second < 10) {
                            mTimeTv.setText(minute + ":" + "0" + second);
                        } else {
                            mTimeTv.setText(minute + ":" + second);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private Handler mVolumeHandler;

    /**
     * Posts a time update every 200 ms until exit() is called or the recorder is gone. running is
     * volatile, so a call to exit() from the UI thread is seen.
     */
    private class ObtainDecibelThread extends Thread {

        private volatile boolean running = true;

        public void exit() {
            running = false;
        }

        @Override
        public void run() {
            while (running) {
                try {
                    sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (mediaRecorder == null || !running) break;
                mVolumeHandler.sendEmptyMessage(Time_What_101);//提示当前时间
            }

        }

    }

    private boolean isspeakerphone;

    /**
     * Two-argument variant. It stores the members under destid and shows the member count in
     * tvTitle, or 0 when the list is null.
     */
    private void getGroupMember(final String groupId, final String fromid) {
        mPgService.getGroupMember(groupId, fromid).subscribe(new AbsAPICallback<SearchUserEntity>() {
            @Override
            protected void onResultError(ApiException ex) {
                Log.i("-----", "--001ex.getDisplayMessage()--" + ex.getDisplayMessage());
            }

            @Override
            public void onNext(SearchUserEntity friendEntivity) {
                mFriendEntivities = friendEntivity.getInfo();
                ToolsUtils.saveGroupUserS(mFriendEntivities, destid);
                tbAdapter.setImFriendEntivity(mFriendEntivities);
                tbAdapter.notifyDataSetChanged();
                tvTitle.setText(mGroupEntivity.getName() + "(" + (mFriendEntivities == null ? 0 : mFriendEntivities.size()) + ")");
            }
        });
    }

    /**
     * Size of the last history page. Code 273 restores the old top item at this position.
     */
    private int freshsize;

    /**
     * Cleans up only when the app is not restarting. It clears the list, the handler's messages,
     * the header animation and the shared dialog, resets the static state, and posts "1113".
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!isRestartApp) {
            getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            tblist.clear();
            tbAdapter.notifyDataSetChanged();
            wcLinearLayoutManger = null;
            sendMessageHandler.removeCallbacksAndMessages(null);
            if (myList.refreshHeader != null) {
                if (myList.refreshHeader.animator != null)
                    myList.refreshHeader.animator.cancel();//停止动画
            }

            if (MyAlertDialogManages.dlg != null) {
                MyAlertDialogManages.dlg.dismiss();
                MyAlertDialogManages.dlg = null;
            }
            // firstTag, topItemView and wcLinearLayoutManger are static and outlive this activity.
            // They are reset here so the next chat screen starts from a first load.
            firstTag = -1;
            topItemView = null;
            myList.setheadNull();
            myList.removeAllHeaderViews();
            myList.removeAllFooterViews();
            audioManager = null;
            EventBus.getDefault().post("1113");
        }
    }

    /**
     * Saves or clears the draft before pausing. Blank text, or text containing "@", deletes the
     * draft and sets the conversation row back to the last message. Other text is stored under
     * destid_fromid, and the row shows it as type 250. Both paths post 1010. The sticker keyboard
     * is destroyed at the end and rebuilt in onResume.
     */
    @Override
    protected void onPause() {
        if (mEditTextContent != null) {
            final String txDraft = mEditTextContent.getText().toString();
            final String trim = txDraft.trim();

            if (trim == null || StringUtils.isEmpty(trim) || trim.contains("@")) {
                if (draftBeens.size() > 0) {
                    draftBeens.get(0).delete();
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {//说明已经不存在这条草稿了

                        List<MessageEntivity> messageentitys = MessageEntivity
                                .find(MessageEntivity.class, "uniqueness=? and fromid =? and destid = ?",
                                        "__", App.getInstance().myuserid, "" + destid);
                        // The conversation row is updated only when it exists and the list is not
                        // empty.
                        if (messageentitys.size() > 0 && tblist.size() > 0) {
                            ImMessage imMessage = tblist.get(tblist.size() - 1);
                            MessageEntivity messageEntivity = messageentitys.get(0);
                            messageEntivity.setContent(imMessage.getContent());
                            messageEntivity.setType(imMessage.getMessageType());
                            messageEntivity.setTime(imMessage.getSendTime());
                            messageEntivity.save();
                            EventBus.getDefault().post(1010);
                        }
                    }
                }).start();


            } else {//有草稿的情况
                if (draftBeens.size() > 0) {
                    draftBeens.get(0).setDrafttxt(txDraft);
                    draftBeens.get(0).save();
                } else {
                    DraftBean draft = new DraftBean();
                    draft.setUniqueness(destid + "_" + fromid);
                    draft.setDrafttxt(txDraft);
                    draft.save();
                }
                Log.i("info", "保存的草稿==" + txDraft);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        List<DraftBean> datas = DraftBean.find(DraftBean.class, "uniqueness = ?", destid + "_" + fromid);
                        Log.i("info", "草稿的长度==" + destid + "_" + fromid + datas.size());

                        List<MessageEntivity> messageentitys = MessageEntivity
                                .find(MessageEntivity.class, "uniqueness=? and fromid =? and destid = ?",
                                        "__", App.getInstance().myuserid, "" + destid);
                        if (messageentitys.size() > 0 && tblist.size() > 0) {
                            messageentitys.get(0).setContent(txDraft);
                            messageentitys.get(0).setType(250);
                            messageentitys.get(0).save();
                            EventBus.getDefault().post(1010);
                        }
                    }
                }).start();
            }
        }

        super.onPause();
        if (bqmm != null) {
            bqmm.destroy();
        }
    }

    /**
     * Unless the app is restarting, posts "1110", resets the unread count and clears App.destid to
     * -1.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (!isRestartApp) {
            EventBus.getDefault().post("1110");
            clearMessage();
            App.destid = -1;
        }
    }

    /**
     * Sticker SDK instance, set up in onResume and destroyed in onPause.
     */
    private BQMM bqmm;

    /**
     * The message from the "msg" extra, waiting for the group details. It is cleared after
     * sending.
     */
    private ImMessage getmessage;
}
