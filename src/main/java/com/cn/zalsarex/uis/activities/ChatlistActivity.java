/*
 * A one-to-one chat screen that fills the hooks of ChatGroupBaseActivity for a single friend. init
 * wires the ChatRecyclerAdapter's callbacks (read receipts, long press, resend, red packets,
 * translation, read-once pictures, downloads) to the handlers further down. tblist and imageList,
 * both inherited, are the shared state: every insert or removal of a picture bubble in tblist is
 * matched in imageList so the picture viewer sees the same order. Outgoing content goes build →
 * send → showNew plus emitMessage. Older pages come from loadRecords through the lastMsgid cursor,
 * and incoming messages reach onImMessageEvent on the EventBus.
 */
package com.cn.zalsarex.uis.activities;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.cn.zalsarex.R;
import com.cn.zalsarex.app.App;
import com.cn.zalsarex.entities.AAentivity;
import com.cn.zalsarex.entities.FanYiBean;
import com.cn.zalsarex.entities.FileMsgEntivity;
import com.cn.zalsarex.entities.HttpMsgBean;
import com.cn.zalsarex.entities.IdBean;
import com.cn.zalsarex.entities.ImFriendEntivity;
import com.cn.zalsarex.entities.ImMessage;
import com.cn.zalsarex.entities.MessageEntivity;
import com.cn.zalsarex.entities.MsgEntity;
import com.cn.zalsarex.entities.OpenRedPacketEntity;
import com.cn.zalsarex.entities.PathEntivity;
import com.cn.zalsarex.entities.RedPacketHistoryEntivity;
import com.cn.zalsarex.entities.RedPacketUserEntivity;
import com.cn.zalsarex.entities.UserEntivity;
import com.cn.zalsarex.entities.ValidateEntivity;
import com.cn.zalsarex.entities.VedioEntity;
import com.cn.zalsarex.entities.model.WithdrawEntity;
import com.cn.zalsarex.nets.PGService;
import com.cn.zalsarex.uis.adapters.ChatGroupRecyclerAdapter;
import com.cn.zalsarex.uis.adapters.ChatRecyclerAdapter;
import com.cn.zalsarex.uis.dialogs.MyAlertDialogManages;
import com.cn.zalsarex.utils.HttpAssist;
import com.cn.zalsarex.utils.ToolsUtils;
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
import com.yuyh.library.utils.data.safe.MD5;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * The one-to-one chat with the friend of the long extra "destid": the group chat's screen and
 * input bar (ChatGroupBaseActivity) for a friend. Messages go out with fromType 1; received ones
 * arrive from ServiceDataAnalyse on the EventBus. Read receipts are sent for what is shown, and
 * the "more" panel adds transfer and voice / video calls. The title bar's button opens the chat
 * settings (ChatMgrActivity); their result 1008 is passed on.
 */
public class ChatlistActivity extends ChatGroupBaseActivity {

    /**
     * Request code for TransferAccountsActivity; onActivityResult sends a transfer bubble when
     * that screen returns result 10.
     */
    private static final int REQUEST_TRANSFER = 102;
    /**
     * The same number as the result code ChatMgrActivity is watched for, so the settings screen
     * can close this chat and pass 1008 on.
     */
    private static final int REQUEST_SETTINGS = 1008;
    private static final int REQUEST_FORWARD = 111;
    /**
     * Result code the card picker (started elsewhere with REQUEST_CARD) must return before its
     * IdBean is sent as a card.
     */
    private static final int RESULT_CARD = 444;

    private PullToRefreshRecyclerView myList;
    private ChatRecyclerAdapter adapter;
    private ImFriendEntivity friend;
    private UserEntivity me;
    /**
     * Paging cursor for getMsgHistory: empty for the first page, then the id of the oldest message
     * loaded so far.
     */
    private String lastMsgid = "";
    private ImMessage chosen;
    private BQMM bqmm;
    /**
     * Dialog of a red packet that is not yet opened; claimRedPacket and onDestroy dismiss it.
     */
    private Dialog redDialog;
    private PGService pgService;

    @Override
    public int getContentViewId() {
        return R.layout.activity_chat_group;
    }

    @Override
    protected String getTitleText() {
        // destid is 0 when the intent lacks the extra; friend stays null when the local cache has
        // no entry for this id, and init then fetches it from the server.
        destid = getIntent().getLongExtra("destid", 0);
        friend = ToolsUtils.getFriendById("" + destid);
        return friend != null ? ToolsUtils.getNick(friend) : "";
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
    }

    @Override
    protected void findView() {
        super.findView();
        myList = (PullToRefreshRecyclerView) findViewById(R.id.pulltorefreshrecyclerview);
        // The layout is the group chat's, so the @-mention button and the new-message banner are
        // hidden for a one-to-one chat.
        findViewById(R.id.tv_aite).setVisibility(View.GONE);
        findViewById(R.id.layout_view_new_message).setVisibility(View.GONE);
    }

    @Override
    protected void init() {
        pgService = PGService.getInstance();
        me = ToolsUtils.getUser();
        // Shows the transfer entry in the "more" panel; sendTransfer handles it.
        tbbv.transfer.setVisibility(View.VISIBLE);
        ImageView right = (ImageView) findViewById(R.id.right);
        right.setVisibility(View.VISIBLE);
        right.setImageResource(R.mipmap.more_max);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started for a result so that REQUEST_SETTINGS in onActivityResult can react to
                // 1008.
                startActivityForResult(new Intent(ChatlistActivity.this, ChatMgrActivity.class).putExtra("destid", destid), REQUEST_SETTINGS);
            }
        });
        if (friend == null) {
            // Fallback when the friend is not cached: the title is set once the server answers,
            // and errors leave the title empty.
            pgService.getUserById(fromid, "" + destid).subscribe(new AbsAPICallback<ImFriendEntivity>() {
                @Override
                public void onNext(ImFriendEntivity user) {
                    friend = user;
                    tvTitle.setText(ToolsUtils.getNick(user));
                }

                @Override
                protected void onResultError(ApiException ex) {
                }
            });
        }
        // ChatRecyclerAdapter renders tblist directly, so every change to tblist below must be
        // followed by a notify call on this adapter.
        adapter = new ChatRecyclerAdapter(this, tblist, new ChatRecyclerAdapter.OnreadMsgListenler() {
            @Override
            public void sendread(List<String> msgids) {
                // Read receipt payload: msgids ["a","b"] become [{"id":"a"},{"id":"b"}]; an id
                // that fails to be put into JSON is left out.
                JSONArray ids = new JSONArray();
                for (String id : msgids) {
                    try {
                        ids.put(new JSONObject().put("id", id));
                    } catch (Exception e) {
                        // skip it
                    }
                }
                // Type 23 / messageType 33 goes out through emitSilent, so no bubble is added to
                // tblist; the friend's side only refreshes on type 23 (see onImMessageEvent).
                emitSilent(build(23, ids.toString(), 33, null, 0));
            }
        }, new ChatRecyclerAdapter.OnlongclickMsgListenler() {
            @Override
            public void msgLongClick(int position, int type, View view) {
                showMenu(view, tblist.get(position));
            }
        });
        adapter.setImageList(imageList);
        adapter.setImageClickBack(new ChatGroupRecyclerAdapter.IItemHeadImageClickBack() {
            @Override
            public void headImageClick(View v, long userId) {
                startActivity(new Intent(ChatlistActivity.this, FriendDetailActivity.class).putExtra("id", userId).putExtra("type", 0));
            }
        });
        adapter.setSendErrorListener(new ChatGroupRecyclerAdapter.SendErrorListener() {
            @Override
            public void onClick(int position) {
                // Resends the same object: its state goes back to 0 (sending) and its bubble is
                // redrawn, and onSendStateChanged later finds it again by indexOf.
                ImMessage msg = tblist.get(position);
                msg.setSendState(0);
                adapter.notifyItemChanged(position);
                emitMessage(msg);
            }
        });
        adapter.setRedPacketListener(new ChatGroupRecyclerAdapter.RedPacketOnClick() {
            @Override
            public void redOnClick(String content, int type) {
                openRedPacket(content);
            }
        });
        adapter.setFanYiListener(new ChatGroupRecyclerAdapter.FanYiOnClick() {
            @Override
            public void fanYiOnClick(String content, int position, int isrefresh) {
                // isrefresh 0 asks the server for a translation; 1 shows the stored translation
                // and any other value hides it.
                if (isrefresh == 0) {
                    translate(content, position);
                } else {
                    tblist.get(position).setIsShowFY(isrefresh == 1 ? "1" : "0");
                    adapter.notifyItemChanged(position);
                }
            }
        });
        adapter.setOnTouchUplistener(new ChatGroupRecyclerAdapter.OnTouchUplistener() {
            @Override
            public void onTouchup(int position) {
                // Called when the finger leaves a read-once picture: the enlarged view is hidden
                // and the message is removed from tblist, and from the local database only when it
                // has a row id.
                findViewById(R.id.imgdelete).setVisibility(View.GONE);
                ImMessage msg = tblist.remove(position);
                if (msg.getId() != null) {
                    msg.delete();
                }
                adapter.notifyDataSetChanged();
                showToast(getString(R.string.read_delete_burnt));
            }
        });
        adapter.setOnclickDownloadListenler(new ChatGroupRecyclerAdapter.OnclickDownloadListenler() {
            @Override
            public void clickDown(int position, int type) {
                openFileOrVideo(tblist.get(position), type);
            }
        });
        myList.setLayoutManager(new SmoothScrollLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        myList.setAdapter(adapter);
        // Only pull-to-refresh is used, and it loads older messages; there is nothing to load
        // after the newest.
        myList.setLoadingMoreEnabled(false);
        myList.setPullToRefreshListener(new PullToRefreshListener() {
            @Override
            public void onRefresh() {
                loadRecords();
            }

            @Override
            public void onLoadMore() {
            }
        });
        mEditTextContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text counts as empty, so the "more" button stays and the send
                // button stays hidden.
                boolean text = s.toString().trim().length() > 0;
                mess_iv.setVisibility(text ? View.GONE : View.VISIBLE);
                sendBtn.setVisibility(text ? View.VISIBLE : View.GONE);
            }
        });
        enableVoiceRecord();
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel((int) destid);
        super.init();
        // A message forwarded into this chat (SelecteLocalFriendActivity) is sent as a new one.
        ImMessage forwarded = (ImMessage) getIntent().getSerializableExtra("msg");
        if (forwarded != null && forwarded.getMessageType() != null) {
            int messageType = forwarded.getMessageType();
            send(build(ToolsUtils.chatViewType(messageType, true, forwarded.getContent()), forwarded.getContent(), messageType,
                    forwarded.getFilePath(), forwarded.getUserVoiceTime()));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the app is being restarted, App.destid and the sticker keyboard are left untouched.
        if (isRestartApp) {
            return;
        }
        // Marks this friend's chat as the open one; onStop sets it back to -1.
        App.destid = destid;
        // The sticker SDK is bound to the input field, keyboard and send button on every resume
        // because onPause destroys it.
        bqmm = BQMM.getInstance();
        bqmm.setEditView(mEditTextContent);
        bqmm.setKeyboard(bqmmKeyboard);
        bqmm.setSendButton(sendBtn);
        bqmm.load();
        bqmm.setBqmmSendMsgListener(new IBqmmSendMessageListener() {
            @Override
            public void onSendFace(Emoji face) {
                MsgEntity entity = new MsgEntity();
                entity.setMsgCodes(BQMMMessageHelper.getFaceMessageData(face).toString());
                entity.setMsgString(BQMMMessageHelper.getFaceMessageString(face));
                entity.setMsgType("facetype");
                // A single sticker is sent as type 19; text mixed with stickers is sent as type
                // 21. Both use messageType 34 and carry a MsgEntity as JSON.
                send(build(19, new Gson().toJson(entity), 34, null, 0));
            }

            @Override
            public void onSendMixedMessage(List<Object> emojis, boolean isMixedMessage) {
                MsgEntity entity = new MsgEntity();
                entity.setMsgString(BQMMMessageHelper.getMixedMessageString(emojis));
                send(build(21, new Gson().toJson(entity), 34, null, 0));
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (bqmm != null) {
            bqmm.destroy();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (isRestartApp) {
            return;
        }
        // -1 means no chat is open.
        App.destid = -1;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread because it is a database query; it resets the unread
                // count of the matching conversation row to 0 and posts 1010 on the EventBus.
                // Nothing is posted when no row matches.
                List<MessageEntivity> rows = MessageEntivity.find(MessageEntivity.class, "fromid=? and destid=? and uniqueness=?", fromid, "" + destid, "_");
                if (!rows.isEmpty()) {
                    rows.get(0).setMessageNum(0);
                    MessageEntivity.save(rows.get(0));
                    EventBus.getDefault().post(1010);
                }
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        if (adapter != null) {
            // Stops voice playback so it does not outlive the screen.
            adapter.stopPlayVoice();
        }
        if (redDialog != null) {
            redDialog.dismiss();
        }
        super.onDestroy();
    }

    // ---------------------------------------------------------------- the list

    /** Loads the next older page of the conversation from the server (from the device when offline). */
    @Override
    protected void loadRecords() {
        // Arguments: page size number, the friend's id, "1", the user's id, and the cursor
        // lastMsgid.
        pgService.getMsgHistory("" + number, "" + destid, "1", fromid, lastMsgid).subscribe(new AbsAPICallback<List<HttpMsgBean>>() {
            @Override
            public void onNext(List<HttpMsgBean> page) {
                findViewById(R.id.loading).setVisibility(View.GONE);
                myList.setRefreshComplete();
                // An empty or null page means there is no older history, so pulling is turned off
                // for good.
                if (page == null || page.isEmpty()) {
                    myList.setPullRefreshEnabled(false);
                    return;
                }
                // Read before inserting, to tell the first page from later ones for the scroll
                // below.
                boolean first = tblist.isEmpty();
                // The last element becomes the cursor, which assumes each page runs newest to
                // oldest. With page [m9, m8, m7], m7 is the cursor for the next request.
                lastMsgid = page.get(page.size() - 1).getId();
                // A page shorter than number is the last one.
                if (page.size() < number) {
                    myList.setPullRefreshEnabled(false);
                }
                for (HttpMsgBean bean : page) {
                    try {
                        ImMessage msg = ToolsUtils.httpToMsg(bean);
                        msg.setSendState(1);
                        // Inserting each item at index 0 reverses the page. [m9, m8, m7] ends up
                        // as [m7, m8, m9, …older content already shown after them], so tblist
                        // stays oldest first.
                        tblist.add(0, msg);
                        // Types 2 and 3 are picture bubbles; imageList is filled at index 0 as
                        // well so it keeps the same order as tblist.
                        if (msg.getType() == 2 || msg.getType() == 3) {
                            // A message that httpToMsg cannot convert is skipped, and the page
                            // still loads.
                            imageList.add(0, msg.getContent());
                        }
                    } catch (Exception e) {
                        // a message the list cannot show
                    }
                }
                adapter.notifyDataSetChanged();
                if (first) {
                    // The first page jumps to the newest message. Later pages scroll to index
                    // page.size(), which keeps the message that was on top before the load in
                    // view.
                    myList.scrollToPosition(tblist.size() - 1);
                } else {
                    myList.scrollToPosition(page.size());
                }
            }

            // On a failed request pulling is turned off. If nothing is shown yet, the chat is
            // filled from the local database by its uniqueness key (user id "_" friend id, as
            // build writes it), oldest first.
            @Override
            protected void onResultError(ApiException ex) {
                findViewById(R.id.loading).setVisibility(View.GONE);
                myList.setRefreshComplete();
                myList.setPullRefreshEnabled(false);
                if (tblist.isEmpty()) {
                    tblist.addAll(ImMessage.find(ImMessage.class, "uniqueness=?", new String[]{fromid + "_" + destid}, null, "send_time asc", null));
                    for (ImMessage msg : tblist) {
                        if (msg.getType() == 2 || msg.getType() == 3) {
                            imageList.add(msg.getContent());
                        }
                    }
                    adapter.notifyDataSetChanged();
                    // Math.max keeps the position at 0 when the database has no rows.
                    myList.scrollToPosition(Math.max(tblist.size() - 1, 0));
                }
            }
        });
    }

    private void showNew(ImMessage msg) {
        tblist.add(msg);
        if (msg.getType() == 2 || msg.getType() == 3) {
            // Type 3 is the user's own picture, so its local file path goes to imageList; for type
            // 2 the content is used.
            imageList.add(msg.getType() == 3 ? msg.getFilePath() : msg.getContent());
        }
        adapter.notifyItemInserted(tblist.size() - 1);
        // New bubbles always go to the end, and the list scrolls down to them.
        myList.smoothScrollToPosition(tblist.size() - 1);
    }

    @Override
    protected void onSendStateChanged(ImMessage msg) {
        // If the message is no longer in tblist (deleted or withdrawn meanwhile) the update is
        // dropped.
        int index = tblist.indexOf(msg);
        if (index >= 0) {
            adapter.notifyItemChanged(index);
        }
    }

    /** Messages of this chat: from the friend, or sent by the user on another device. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImMessageEvent(ImMessage msg) {
        // Only one-to-one messages (fromType 1) with both ids are handled here; the others are
        // left to other subscribers.
        if (msg.getFromType() == null || msg.getFromType() != 1 || msg.getFromid() == null || msg.getDestid() == null) {
            return;
        }
        // By the ids, the first test matches messages the user sent to this friend, and the second
        // matches messages this friend sent to the user. Anything else belongs to another chat.
        boolean fromFriend = msg.getDestid() == destid && ("" + msg.getFromid()).equals(fromid);
        boolean ownElsewhere = ("" + msg.getDestid()).equals(fromid) && msg.getFromid() == destid;
        if (!fromFriend && !ownElsewhere) {
            return;
        }
        switch (msg.getType()) {
            // A read receipt only changes how existing bubbles draw, so nothing is added.
            case 23:
                adapter.notifyDataSetChanged();
                return;
            // A withdraw notice first removes the message whose msgId it carries, from tblist and
            // from the database if saved. Then the break leads to showNew, so the notice itself
            // still appears as a bubble.
            case 17:
            case 18:
                try {
                    // Content that is not valid WithdrawEntity JSON throws and is caught below;
                    // the notice is still shown.
                    String withdrawn = new Gson().fromJson(msg.getContent(), WithdrawEntity.class).getMsgid();
                    for (int i = 0; i < tblist.size(); i++) {
                        if (withdrawn != null && withdrawn.equals(tblist.get(i).getMsgId())) {
                            ImMessage gone = tblist.remove(i);
                            if (gone.getId() != null) {
                                gone.delete();
                            }
                            adapter.notifyItemRemoved(i);
                            break;
                        }
                    }
                } catch (Exception e) {
                    // nothing to take back
                }
                break;
        }
        showNew(msg);
    }

    /** "1103": the chat settings cleared the history. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClearEvent(String code) {
        // Other string events are ignored. After a clear there is nothing older to load, so
        // pulling is turned off.
        if ("1103".equals(code)) {
            tblist.clear();
            imageList.clear();
            adapter.notifyDataSetChanged();
            myList.setPullRefreshEnabled(false);
        }
    }

    /** A text with a phone number or web address was tapped: copy, dial or open it. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowBean(com.cn.zalsarex.entities.ShowBean bean) {
        // The dialog calls back with the action the user picked for the tapped text.
        ToolsUtils.showdialoglist(this, bean.getText(), new ToolsUtils.OnDialogClickLisenler() {
            @Override
            public void copy(String text) {
                ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).setText(text);
                showToast(getString(R.string.copied));
            }

            @Override
            public void call(String text) {
                startActivity(new Intent(Intent.ACTION_DIAL, android.net.Uri.parse("tel:" + text)));
            }

            @Override
            public void fangwen(String url) {
                startActivity(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url)));
            }
        });
    }

    /** Upload progress of a file being sent. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadProgress(com.cn.zalsarex.entities.model.FileProEtivity progress) {
        // The adapter matches the progress to a bubble by msgId; getCommitsize and getLenth are
        // the amounts passed for its progress display.
        adapter.setProgressint(progress.getCommitsize(), progress.getLenth(), progress.getMsgID());
    }

    // ---------------------------------------------------------------- sending

    private ImMessage build(int type, String content, int messageType, String filePath, float voiceTime) {
        long now = System.currentTimeMillis();
        return getTbub(1, 3, 0, type, "1-" + destid + "-" + fromid + "-" + now, Long.parseLong(fromid), 1, destid,
                content, messageType, now, now, 0, filePath, fromid + "_" + destid, voiceTime,
                me == null ? null : me.getHeadUrl(), ToolsUtils.getNick(me), null, null);
    }

    /**
     * The bubble is added to tblist before sending, so it is in the list before any send-state
     * update arrives for it.
     */
    private void send(ImMessage msg) {
        showNew(msg);
        emitMessage(msg);
    }

    @Override
    protected void sendMessage() {
        String text = mEditTextContent.getText().toString();
        // Only non-blank text is sent; the field is cleared only when something is sent.
        if (text.trim().length() > 0) {
            mEditTextContent.setText("");
            send(build(1, text, 2, null, 0));
        }
    }

    @Override
    protected void sendshaizi() {
        // A second tap too soon is refused with a toast.
        if (ToolsUtils.isFastDoubleClick()) {
            showToast(getString(R.string.send_too_fast));
            return;
        }
        // nextInt(6) gives 0 to 5, so the dice value sent is 1 to 6.
        send(build(42, "" + (new Random().nextInt(6) + 1), 56, null, 0));
    }

    @Override
    protected void sendImage(File imgFile) {
        // The local path is both the content and the file path until the upload replaces the
        // content; showNew uses the file path for type 3.
        send(build(3, imgFile.getPath(), 3, imgFile.getPath(), 0));
    }

    @Override
    protected void sendReadDelete(File imgFile) {
        // A read-once picture: type 35, which showMenu treats as read-once.
        send(build(35, imgFile.getPath(), 46, imgFile.getPath(), 0));
    }

    @Override
    protected void sendVoice(float seconds, String filePath) {
        send(build(5, filePath, 16, filePath, seconds));
    }

    @Override
    protected void sendLocation(String file, String addr, double lat, double lut) {
        send(build(15, ToolsUtils.locationEntivityToStr(file, addr, lat, lut), 29, file, 0));
    }

    @Override
    protected void sendFile(String filepath) {
        File file = new File(filepath);
        FileMsgEntivity entity = new FileMsgEntivity();
        entity.setFileName(file.getName());
        // Size in megabytes with two decimals: 1572864 bytes / 1024 / 1024 = 1.5, shown as
        // "1.50MB".
        entity.setFileSize(new DecimalFormat("0.00").format(file.length() / 1024f / 1024f) + "MB");
        send(build(25, new Gson().toJson(entity), 4, filepath, 0));
    }

    @Override
    protected void sendVedio(VedioEntity vedioEntity) {
        // The file path of a video message holds JSON with the local video path and its thumbnail
        // path.
        String paths = new Gson().toJson(new PathEntivity(vedioEntity.getVedioPath(), vedioEntity.getVedioBitmappath()));
        send(build(27, new Gson().toJson(vedioEntity), 30, paths, 0));
    }

    @Override
    protected void sendAAcollection(String nums, String money, String discrible, String amt) {
        AAentivity aa = new AAentivity();
        aa.setMsg(discrible);
        aa.setTotalAmt(money);
        aa.setCounts(nums);
        aa.setAmt(amt);
        send(build(33, new Gson().toJson(aa), 40, null, 0));
    }

    @Override
    protected void sendRedPacket() {
        // REQUEST_RED_PACKET comes from the base class; onActivityResult sends the packet when the
        // result is 10.
        startActivityForResult(new Intent(this, SendOrdinaryRedPacket.class).putExtra("destid", destid), REQUEST_RED_PACKET);
    }

    @Override
    protected void sendTransfer() {
        startActivityForResult(new Intent(this, TransferAccountsActivity.class).putExtra("friendInfo", friend).putExtra("destid", destid), REQUEST_TRANSFER);
    }

    @Override
    protected void startCall(boolean video) {
        String head = friend == null ? null : friend.getHeadUrl();
        // friend may still be null if neither the cache nor the server supplied it; then no head
        // URL is passed.
        AScallActivity.call(this, destid, video, ToolsUtils.getNick(friend), head);
    }

    /** Takes back an own message (row id msgid): it leaves the list and a notice goes to the friend. */
    @Override
    protected void withdrawMsg(long msgid) {
        // Only a message with a database row id can match, because the search is by row id.
        for (int i = 0; i < tblist.size(); i++) {
            ImMessage msg = tblist.get(i);
            if (msg.getId() != null && msg.getId() == msgid) {
                tblist.remove(i);
                // Removes the message locally, then sends a type 17 notice carrying its server
                // msgId so the friend's side removes it too (handled in onImMessageEvent there).
                msg.delete();
                WithdrawEntity withdraw = new WithdrawEntity();
                withdraw.setMsgid(msg.getMsgId());
                adapter.notifyItemRemoved(i);
                send(build(17, new Gson().toJson(withdraw), 32, null, 0));
                return;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_RED_PACKET:
                // The sent content is {"redPacketId": …, "msg": …}. The "" + turns a missing
                // redPacketId into the text "null" rather than leaving the field out.
                if (resultCode == 10 && data != null) {
                    try {
                        String content = new JSONObject().put("redPacketId", "" + data.getStringExtra("redPacketId"))
                                .put("msg", data.getStringExtra("liuyan")).toString();
                        send(build(7, content, 17, null, 0));
                    } catch (Exception e) {
                        // not sent
                    }
                }
                break;
            case REQUEST_TRANSFER:
                if (resultCode == 10 && data != null) {
                    // The transfer screen's serializable result is sent as JSON, type 9.
                    Serializable created = data.getSerializableExtra("transfreCreate");
                    send(build(9, new Gson().toJson(created), 18, null, 0));
                }
                break;
            case REQUEST_CARD:
                if (resultCode == RESULT_CARD && data != null) {
                    IdBean card = (IdBean) data.getSerializableExtra("data");
                    if (card != null) {
                        send(build(44, new Gson().toJson(card), 120, null, 0));
                    }
                }
                break;
            case REQUEST_SETTINGS:
                if (resultCode == 1008) {
                    // Passes the settings screen's 1008 to whoever opened this chat, then closes
                    // it.
                    setResult(1008);
                    finish();
                }
                break;
            case REQUEST_FORWARD:
                // After a forward that returned 111 this chat closes too.
                if (resultCode == 111) {
                    finish();
                }
                break;
        }
    }

    // ---------------------------------------------------------------- bubbles

    private void showMenu(View view, final ImMessage msg) {
        chosen = msg;
        PopupMenu popup = new PopupMenu(this, view);
        popup.getMenuInflater().inflate(R.menu.popup_menu_chat, popup.getMenu());
        int type = msg.getType();
        // The time rule below applies only to bubbles isOwnType counts as the user's own.
        boolean own = ChatGroupRecyclerAdapter.isOwnType(type);
        // Own messages younger than three minutes can be withdrawn: sent 120000 ms ago is below
        // 180000, so the item reads "withdraw"; otherwise it reads "delete".
        boolean recent = own && msg.getSendTime() != null && System.currentTimeMillis() - msg.getSendTime() < 3 * 60 * 1000;
        // The item with id search_group serves as delete or withdraw; add_contacts forwards and
        // create_group collects, as the click handler below shows.
        MenuItem deleteItem = popup.getMenu().findItem(R.id.search_group);
        deleteItem.setTitle(recent ? R.string.withdraw_msg : R.string.delete);
        // Copy stays only for types 0, 1, 21 and 22, the types whose text the copy handler can
        // read.
        if (type != 0 && type != 1 && type != 21 && type != 22) {
            popup.getMenu().removeItem(R.id.copy);
        }
        // A long press on a read-once picture (35 or 36) opens it at once and removes forward and
        // collect from the menu.
        if (type == 35 || type == 36) {
            popup.getMenu().removeItem(R.id.add_contacts);
            popup.getMenu().removeItem(R.id.create_group);
            showReadDelete(msg);
        }
        // The withdraw choice is fixed when the menu opens, so a click after the three minutes
        // still withdraws.
        final boolean withdraw = recent;
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.copy) {
                    // Types 0 and 1 hold plain text; the others hold MsgEntity JSON whose
                    // msgString is copied.
                    String text = msg.getType() == 0 || msg.getType() == 1 ? msg.getContent() : new Gson().fromJson(msg.getContent(), MsgEntity.class).getMsgString();
                    ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).setText(text);
                    showToast(getString(R.string.copied));
                } else if (id == R.id.add_contacts) {
                    startActivityForResult(new Intent(ChatlistActivity.this, SelecteLocalFriendActivity.class)
                            .putExtra("tag", SelecteLocalFriendActivity.TAG_FORWARD).putExtra("msg", msg), REQUEST_FORWARD);
                } else if (id == R.id.search_group) {
                    // Withdrawing needs a row id; a message without one is only deleted.
                    if (withdraw && msg.getId() != null) {
                        withdrawMsg(msg.getId());
                    } else {
                        deleteMessage(msg);
                    }
                } else if (id == R.id.create_group) {
                    collect(msg);
                }
                return true;
            }
        });
        popup.show();
    }

    /** Shows a read-once picture while the finger holds it; the server forgets it at once. */
    private void showReadDelete(ImMessage msg) {
        ImageView big = (ImageView) findViewById(R.id.imgdelete);
        big.setVisibility(View.VISIBLE);
        // Loads the local file when it exists, else the content; "" + turns a null path into
        // "null", which does not exist as a file, so the content is used.
        com.bumptech.glide.Glide.with(this).load(new File("" + msg.getFilePath()).exists() ? msg.getFilePath() : msg.getContent()).into(big);
        // The server copy is deleted as soon as the picture is shown.
        deleteOnServer(msg);
    }

    private void deleteOnServer(ImMessage msg) {
        // Without a server msgId nothing is asked of the server; the result and errors are
        // ignored.
        if (msg.getMsgId() != null) {
            pgService.deleteMsg(msg.getMsgId(), fromid).subscribe(new AbsAPICallback<ResultEntity>() {
                @Override
                public void onNext(ResultEntity resultEntity) {
                }

                @Override
                protected void onResultError(ApiException ex) {
                }
            });
        }
    }

    private void deleteMessage(ImMessage msg) {
        // Only the first equal element is removed; a message that is no longer in the list still
        // goes to the server and the database.
        int index = tblist.indexOf(msg);
        if (index >= 0) {
            tblist.remove(index);
            adapter.notifyItemRemoved(index);
        }
        deleteOnServer(msg);
        if (msg.getId() != null) {
            msg.delete();
        }
    }

    private void collect(ImMessage msg) {
        int messageType = msg.getMessageType();
        // Category for collecting, from messageType: 2 or 34 is "1", 3 is "2", 16 is "3", 30 is
        // "4", and any other type sends "".
        String category = messageType == 2 || messageType == 34 ? "1" : messageType == 3 ? "2" : messageType == 16 ? "3" : messageType == 30 ? "4" : "";
        pgService.addcolaction(category, msg.getImageIconUrl(), msg.getContent(), msg.getFromname(), fromid, "" + msg.getFromid())
                .subscribe(new AbsAPICallback<ValidateEntivity>() {
                    @Override
                    public void onNext(ValidateEntivity result) {
                        showToast(result.getInfo());
                    }

                    @Override
                    protected void onResultError(ApiException ex) {
                        showErrorMsgToast(ex);
                    }
                });
    }

    private void openFileOrVideo(final ImMessage msg, int type) {
        // Video bubbles (27, 28): the local video plays if the file still exists, otherwise its
        // URL.
        if (type == 27 || type == 28) {
            VedioEntity video = new Gson().fromJson(msg.getContent(), VedioEntity.class);
            String path = video.getVedioPath() != null && new File(video.getVedioPath()).exists() ? video.getVedioPath() : video.getVedioUrl();
            startActivity(new Intent(this, PlayActivity.class).putExtra("videoUrl", path));
            return;
        }
        // A file already on the device is opened by the intent openFile builds; when it returns
        // null, nothing opens.
        if (ToolsUtils.isExsite(msg.getFilePath())) {
            Intent open = ToolsUtils.openFile(msg.getFilePath());
            if (open != null) {
                startActivity(open);
            }
            return;
        }
        // Otherwise the download URL is read from the FileMsgEntivity JSON in the content; without
        // one the file counts as deleted.
        final String url = new Gson().fromJson(msg.getContent(), FileMsgEntivity.class).getFileUrl();
        if (url == null) {
            showToast(getString(R.string.fileisdelete));
            return;
        }
        new AlertDialog.Builder(this).setTitle(R.string.xuazautishi).setMessage(R.string.dianjiquedingkaishixiazai)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The download runs on a worker thread and the result is handled
                                // on the UI thread. An empty path means the download failed.
                                final String path = HttpAssist.fileDown(url, 0, msg.getMsgId());
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (path.isEmpty()) {
                                            showToast(getString(R.string.download_failed));
                                            return;
                                        }
                                        // The new local path is saved in the database only when
                                        // the message has a row id, and the list redraws.
                                        msg.setFilePath(path);
                                        if (msg.getId() != null) {
                                            msg.save();
                                        }
                                        adapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        }).start();
                    }
                }).show();
    }

    private void translate(final String text, final int position) {
        // Without a network nothing happens, not even a toast.
        if (!ToolsUtils.currentNetState(this)) {
            return;
        }
        // The target language is the device language; for Chinese the country is appended (zh + CN
        // gives "zhCN") so the map can tell the variants apart.
        String language = Locale.getDefault().getLanguage();
        if (language.equals("zh")) {
            language = language + Locale.getDefault().getCountry();
        }
        // The request signature is the MD5 of the app id, the text, the user id and the secret,
        // joined in that order; the same app id and user id go in the request.
        String sign = MD5.MD532("YOUR_FANYI_APP_ID" + text + fromid + "YOUR_FANYI_SECRET");
        pgService.getTextFanYi(text, "auto", ToolsUtils.getMyFanYiMap().get(language), "YOUR_FANYI_APP_ID", fromid, sign)
                .subscribe(new AbsAPICallback<FanYiBean>() {
                    @Override
                    public void onNext(FanYiBean data) {
                        // The result is stored on the bubble at the position captured when the
                        // request was made, and shown at once.
                        ImMessage msg = tblist.get(position);
                        msg.setContent_fy(new Gson().toJson(data));
                        msg.setIsShowFY("1");
                        adapter.notifyItemChanged(position);
                    }

                    @Override
                    protected void onResultError(ApiException ex) {
                        showToast(getString(R.string.commit_translante_defeat));
                    }
                });
    }

    /** A red packet bubble was tapped: open it, or show who got what. */
    private void openRedPacket(final String content) {
        // The packet id is read from the bubble's content, and the history decides between opening
        // and showing details.
        final String id = ToolsUtils.getRedPacketInfo(content);
        showProgress(getString(R.string.opening));
        pgService.getRedPacketHistory(id, fromid).subscribe(new AbsAPICallback<RedPacketHistoryEntivity>() {
            @Override
            public void onNext(final RedPacketHistoryEntivity data) {
                hideProgress();
                // A missing packet or status "3" is reported as expired.
                if (data.getRedPacket() == null || "3".equals(data.getRedPacket().getStatus())) {
                    showToast(getString(R.string.red_package_already_overtime));
                    return;
                }
                // Details are shown instead of opening when the user sent the packet, or every
                // share is taken. With redPacketCount "5" and five history entries, "5" equals "5"
                // and the packet counts as done.
                boolean done = fromid.equals(data.getRedPacket().getUserId())
                        || ("" + (data.getRedPacketHistory() == null ? 0 : data.getRedPacketHistory().size())).equals(data.getRedPacket().getRedPacketCount());
                if (data.getRedPacketHistory() != null) {
                    // A user who already took a share is also sent to the details.
                    for (RedPacketUserEntivity got : data.getRedPacketHistory()) {
                        done |= fromid.equals(got.getUserId());
                    }
                }
                if (done) {
                    showRedPacketDetails(data);
                    return;
                }
                // The dialog offers to open the packet; tapping its image animates it and claims
                // through claimRedPacket.
                redDialog = MyAlertDialogManages.initShowRedPacket(ChatlistActivity.this, data.getRedPacket().getHeadUrl(),
                        data.getRedPacket().getName(), data.getRedPacket().getRedPacketContent(), data.getRedPacket().getRedPacketType(),
                        new MyAlertDialogManages.OnAlertOkImage() {
                            @Override
                            public void onOkImageClick(ImageView mImageView) {
                                ToolsUtils.startAnimal(mImageView);
                                claimRedPacket(id, content);
                            }
                        });
            }

            @Override
            protected void onResultError(ApiException ex) {
                hideProgress();
                showErrorMsgToast(ex);
            }
        });
    }

    private void claimRedPacket(final String id, final String content) {
        // Arguments: packet id, user id, "1" and the friend's id.
        pgService.openRedPacket(id, fromid, "1", "" + destid).subscribe(new AbsAPICallback<OpenRedPacketEntity>() {
            @Override
            public void onNext(OpenRedPacketEntity result) {
                redDialog.dismiss();
                // Every bubble with the same content is marked as opened, and the ones with a row
                // id are saved so the mark survives reloading.
                for (ImMessage msg : tblist) {
                    if (content.equals(msg.getContent())) {
                        msg.setRedPacketGet(true);
                        if (msg.getId() != null) {
                            msg.save();
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                // The history is fetched again after claiming so the details include the user's
                // own share.
                pgService.getRedPacketHistory(id, fromid).subscribe(new AbsAPICallback<RedPacketHistoryEntivity>() {
                    @Override
                    public void onNext(RedPacketHistoryEntivity data) {
                        showRedPacketDetails(data);
                    }

                    @Override
                    protected void onResultError(ApiException ex) {
                        showErrorMsgToast(ex);
                    }
                });
            }

            @Override
            protected void onResultError(ApiException ex) {
                redDialog.dismiss();
                showErrorMsgToast(ex);
            }
        });
    }

    private void showRedPacketDetails(RedPacketHistoryEntivity data) {
        // The history is passed under the key "redPacketId", with type 0, to the details screen.
        Bundle bundle = new Bundle();
        bundle.putSerializable("redPacketId", data);
        bundle.putInt("type", 0);
        startActivity(RedPackageDetailsActivity.class, bundle);
    }
}
