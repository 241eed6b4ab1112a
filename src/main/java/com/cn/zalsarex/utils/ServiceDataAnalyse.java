/*
 * Routes each incoming push payload into local storage and app-wide EventBus events. onMessage
 * takes the raw string, or the first extra argument when the string is null, and parses it into an
 * ImMessage. A few types are posted at once, before any duplicate check. Every other message is
 * dropped if a stored message has the same msgId and sender/recipient key, or if isBlack matches
 * it. A survivor with type 26 turns into an EventEntity. Otherwise it goes to one of two switches
 * on messageType: the first remaps the display type and posts, saves or opens screens, and the
 * second fixes type, read state and uniqueness for messages addressed to the current user before
 * one save and post.
 */
package com.cn.zalsarex.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cn.zalsarex.app.App;
import com.cn.zalsarex.entities.AiteEntivity;
import com.cn.zalsarex.entities.CircleNums;
import com.cn.zalsarex.entities.EventEntity;
import com.cn.zalsarex.entities.FileMsgEntivity;
import com.cn.zalsarex.entities.GroupFriendEntivity;
import com.cn.zalsarex.entities.ImFriendEntivity;
import com.cn.zalsarex.entities.ImGroupEntivity;
import com.cn.zalsarex.entities.ImMessage;
import com.cn.zalsarex.entities.MessageEntivity;
import com.cn.zalsarex.entities.MsgEntity;
import com.cn.zalsarex.entities.ReadedEntity;
import com.cn.zalsarex.entities.UserEntivity;
import com.cn.zalsarex.entities.VoiceEntivity;
import com.cn.zalsarex.uis.activities.AScallActivity;
import com.cn.zalsarex.uis.activities.PayActivity;
import com.cn.zalsarex.utils.Logger.CustomerReportException;
import com.cn.zalsarex.utils.Logger.Logger;
import com.google.gson.Gson;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance state; all members are static, and work runs on the caller's thread except in
 * case 9 of the first switch, which starts a background thread.
 */
public class ServiceDataAnalyse {

    /**
     * Log tag for most calls here; several branches log under the literal tag "info" instead.
     */
    private static String TAG = ServiceDataAnalyse.class.getSimpleName();
    /**
     * Caches whatever App.getInstance() returned when this class was first loaded; the rest of the
     * code mixes this cached value with fresh App.getInstance() calls.
     */
    private static App mApp = App.getInstance();

    /**
     * 收到推送消息时的回调
     */
    public static void onMessage(String jpushmessage, Object... args) {

        // jpushmessage takes priority; args is read only when it is null, so a null string with an
        // empty args array throws ArrayIndexOutOfBoundsException, and a null args[0] throws
        // NullPointerException.
        String message = null;
        if (jpushmessage != null) {
            message = jpushmessage;
        } else {
            message = args[0].toString();
        }

        Log.i(TAG, "onMessage: " + message);
        // If the JSON cannot be turned into an ImMessage the result is null and the whole method
        // does nothing beyond the log above.
        ImMessage imMessage = IMMessageToJson.jsonToImMessage(message);
        if (imMessage != null) {
            Log.i(TAG, "onMessage: 转换后" + imMessage.toString());
            // Ids are Longs while myuserid is a String, so each side is concatenated with ""
            // before equals; a null id becomes "null" and simply fails to match instead of
            // throwing.
            if (imMessage.getMessageType() == 9 && imMessage.getFromType() == 3 && ("" + imMessage.getDestid()).equals(App.getInstance().myuserid)) {
                // This branch runs before the duplicate and blacklist checks, so a repeated
                // delivery of the same message posts this EventEntity and the raw message again.
                EventEntity eventEntity = new EventEntity("" + imMessage.getFromid(), "1");
                EventBus.getDefault().post(eventEntity);
                EventBus.getDefault().post(imMessage);
            } else if (imMessage.getMessageType() == 10) {
                EventBus.getDefault().post(imMessage);
            } else if (imMessage.getMessageType() == 14 && imMessage.getFromType() == 3) {
                EventBus.getDefault().post(imMessage);
            } else {
                //消息去重和消息接收过滤
                List<ImMessage> storedPrivate = ImMessage.find(ImMessage.class, "msg_id=? and uniqueness=?", imMessage.getMsgId(), imMessage.getFromid() + "_" + imMessage.getDestid());
                // The stored key uses a single underscore for private chats and a double one for
                // groups; for fromid 12 and destid 34 the queries look for "12_34" and "12__34"
                // with the same msgId.
                List<ImMessage> storedGroup = ImMessage.find(ImMessage.class, "msg_id=? and uniqueness=?", imMessage.getMsgId(), imMessage.getFromid() + "__" + imMessage.getDestid());
                // A match on either key only logs and returns, so nothing is posted or saved for a
                // repeated message.
                if (storedPrivate.size() > 0) {
                    Log.i("info", "消息重复了");
                } else if (storedGroup.size() > 0){
                    Log.i("info", "消息重复了");
                } else {
                    //是否被拉黑
                    boolean isblack = isBlack(imMessage);
                    // A message that isBlack matches falls through every branch below without a
                    // log line.
                    if (!isblack) {//不在黑名单里
                        // Type 26 sent from the current user to themselves becomes an EventEntity
                        // with flag "3" carrying the raw content; it is neither posted as an
                        // ImMessage nor saved.
                        if (imMessage.getFromid().equals(imMessage.getDestid()) && ("" + imMessage.getFromid()).equals(App.getInstance().myuserid) && imMessage.getMessageType() == 26) {
                            EventEntity eventEntity = new EventEntity("", "3");
                            eventEntity.setGroupcontent(imMessage.getContent());
                            EventBus.getDefault().post(eventEntity);
                        } else if (("" + imMessage.getDestid()).equals(App.getInstance().myuserid) && !("" + imMessage.getFromid()).equals(App.getInstance().myuserid) && imMessage.getMessageType() == 26) {
                            EventEntity eventEntity = new EventEntity("", "4");
                            eventEntity.setGroupcontent(imMessage.getContent());
                            EventBus.getDefault().post(eventEntity);
                        } else {
                            Integer imtype = imMessage.getMessageType();
                            // The first switch takes types 8, 25, 17 and 19 for any recipient,
                            // plus every type whose destid is not the current user. For example, a
                            // type 2 message with destid 7 while myuserid is "7" skips this switch
                            // and goes to the second one below. The same message with destid 8 is
                            // handled here.
                            if (imMessage.getMessageType() == 8 || imtype == 25 || imtype == 17 || imtype == 19 || !("" + imMessage.getDestid()).equals(App.getInstance().myuserid)) {
                                // Captured before any case changes the content, so cases 16 and 34
                                // parse the payload as it arrived.
                                String msgContent = imMessage.getContent();
                                // imtype is an Integer; the switch unboxes it, and any value with
                                // no case falls to default and is ignored.
                                switch (imtype) {
                                    case 1:
                                        EventBus.getDefault().post(imMessage);
                                        break;
                                    case 2://文字消息
                                        // Most storable cases follow this order: set the display
                                        // type, post the ImMessage, post the MessageEntivity made
                                        // from it with mode 2, and save the ImMessage last.
                                        imMessage.setType(0);
                                        EventBus.getDefault().post(imMessage);
                                        MessageEntivity messageEntivity2 = IMMessageToJson.ImMessageToMessageEntivity(imMessage, 2);
                                        EventBus.getDefault().post(messageEntivity2);
                                        imMessage.save();
                                        break;
                                    case 3:
                                        imMessage.setType(2);
                                        EventBus.getDefault().post(imMessage);
                                        MessageEntivity messageEntivity3 = IMMessageToJson.ImMessageToMessageEntivity(imMessage, 2);
                                        EventBus.getDefault().post(messageEntivity3);
                                        imMessage.save();
                                        break;
                                    case 4://文件消息类型
                                        // The content is rewritten before anything is posted so
                                        // that subscribers and the saved row both carry the
                                        // FileMsgEntivity with its finished flag cleared; there is
                                        // no try/catch, so content that Gson cannot parse
                                        // propagates out of onMessage.
                                        imMessage.setType(26);
                                        String content = imMessage.getContent();
                                        FileMsgEntivity fileMsgEntivity = new Gson().fromJson(content, FileMsgEntivity.class);
                                        fileMsgEntivity.setFilished(false);
                                        String js = new Gson().toJson(fileMsgEntivity);
                                        imMessage.setContent(js);
                                        EventBus.getDefault().post(imMessage);
                                        MessageEntivity messageEntivity4 = IMMessageToJson.ImMessageToMessageEntivity(imMessage, 2);
                                        EventBus.getDefault().post(messageEntivity4);
                                        imMessage.save();
                                        break;
                                    case 7://删除好友，并从会话列表中删除
                                        // The friend row is looked up by primary key equal to
                                        // destid, and "1101" is posted only when such a row
                                        // existed.
                                        ImFriendEntivity imFriendEntivity = ImFriendEntivity.findById(ImFriendEntivity.class, imMessage.getDestid());
                                        if (imFriendEntivity != null) {
                                            imFriendEntivity.delete();
                                            EventBus.getDefault().post("1101");
                                        }
                                        // The first conversation row with this from/dest pair and
                                        // private key "_" is deleted explicitly so that 1003 is
                                        // posted only when one existed. The deleteAll just below
                                        // then removes any further rows matching the same
                                        // criteria.
                                        List<MessageEntivity> messageEntivities = MessageEntivity.find(MessageEntivity.class, "fromid=? and destid=? and uniqueness =?", "" + imMessage.getFromid(), "" + imMessage.getDestid(), "_");
                                        if (messageEntivities.size() > 0) {
                                            MessageEntivity messageEntivity = messageEntivities.get(0);
                                            messageEntivity.delete();
                                            EventBus.getDefault().post(1003);
                                        }
                                        MessageEntivity.deleteAll(MessageEntivity.class, "fromid=? and destid=? and uniqueness=?", "" + imMessage.getFromid(), "" + imMessage.getDestid(), "_");
                                        // Posted even when nothing above was found or deleted.
                                        EventBus.getDefault().post("1105");
                                        break;
                                    case 8:
                                        imMessage.setType(30);
                                        EventBus.getDefault().post(imMessage);
                                        MessageEntivity messageEntivity8 = IMMessageToJson.ImMessageToMessageEntivity(imMessage, 2);
                                        EventBus.getDefault().post(messageEntivity8);
                                        imMessage.save();
                                        break;
                                    case 9://被踢出群
                                        Log.i(TAG, "run: MESSAGE_TYPR_BYE_GROUP");
                                        // Removal of the current user runs on a new thread, so the
                                        // database deletes and the three posts below happen after
                                        // onMessage has returned and on that thread.
                                        if (("" + imMessage.getDestid()).equals(App.getInstance().myuserid)) {//踢自己
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // In this type the group id arrives as fromid; the
                                                    // loop deletes the first of the current user's
                                                    // groups with that id and stops.
                                                    List<ImGroupEntivity> imGroupEntivities = ImGroupEntivity.find(ImGroupEntivity.class, "currentid=?", App.getInstance().myuserid);
                                                    for (int i = 0; i < imGroupEntivities.size(); i++) {
                                                        ImGroupEntivity imGroupEntivity = imGroupEntivities.get(i);
                                                        if (("" + imGroupEntivity.getId()).equals("" + imMessage.getFromid())) {
                                                            imGroupEntivities.get(i).delete();
                                                            break;
                                                        }
                                                    }

                                                    // The group conversation row has the current user as
                                                    // fromid, the group as destid and key "__"; only the
                                                    // first match is deleted.
                                                    List<MessageEntivity> messageEntivities = MessageEntivity.find(MessageEntivity.class, "fromid=? and destid=? and uniqueness=?", App.getInstance().myuserid, "" + imMessage.getFromid(), "__");
                                                    if (messageEntivities.size() > 0) {
                                                        MessageEntivity.delete(messageEntivities.get(0));
                                                    }

                                                    //删除群聊天记录
                                                    List<ImMessage> pagelists = ImMessage.find(ImMessage.class, "uniqueness=?", App.getInstance().myuserid + "__" + imMessage.getFromid());
                                                    // Removes every stored chat message whose key is
                                                    // myuserid + "__" + group id, which is the key the
                                                    // second switch gives to group messages received by
                                                    // the current user.
                                                    if (pagelists.size() > 0) {
                                                        for (int i = 0; i < pagelists.size(); i++) {
                                                            pagelists.get(i).delete();
                                                        }
                                                    }
                                                    // These three posts run only after all deletes on
                                                    // the background thread have finished.
                                                    EventBus.getDefault().post("1101");
                                                    EventBus.getDefault().post(1010);
                                                    EventBus.getDefault().post(imMessage);
                                                }
                                            }).start();
                                        } else {//踢别人
                                            // When another member is removed, this thread drops
                                            // that member's GroupFriendEntivity row for the group
                                            // and stores a type 31 notice in the group's chat.
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {

                                                    GroupFriendEntivity.deleteAll(GroupFriendEntivity.class, "belong_group_id=? and uid=?", "" + imMessage.getFromid(), "" + imMessage.getDestid());
                                                    imMessage.setType(31);
                                                    UserEntivity myuser = ToolsUtils.getUser();
                                                    // The key is rebuilt from the logged-in user's id
                                                    // and the group id, for example user 7 and group 90
                                                    // give "7__90", so the notice lands in the same
                                                    // thread as other group messages.
                                                    imMessage.setUniqueness(myuser.getId() + "__" + imMessage.getFromid());
                                                    imMessage.save();
                                                    EventBus.getDefault().post(imMessage);

                                                }
                                            }).start();
                                        }
                                        break;

                                    case 10://被邀请
                                        // When the invite targets the current user, fromid and
                                        // destid are swapped so that fromid holds the current user
                                        // and destid the sender, matching the stored key order
                                        // used elsewhere.
                                        if (("" + imMessage.getDestid()).equals(App.getInstance().myuserid)) {
                                            Long fromid = imMessage.getDestid();
                                            Long destid = imMessage.getFromid();
                                            imMessage.setFromid(fromid);
                                            imMessage.setDestid(destid);
                                        }
                                        Log.i("info", "MESSAGE_TYPR_INVITE_GROUP====" + imMessage.toString());
                                        // The notice is forced into a group message with version
                                        // 0, display type 39 and fixed invitation text, and it is
                                        // saved before being posted.
                                        imMessage.setFromType(2);
                                        imMessage.setVersion(0);
                                        imMessage.setType(39);
                                        imMessage.setContent("您被邀请加入群");
                                        imMessage.save();
                                        EventBus.getDefault().post(imMessage);
                                        MessageEntivity messageEntivity10 = IMMessageToJson.ImMessageToMessageEntivity(imMessage, 2);
                                        EventBus.getDefault().post(messageEntivity10);
                                        break;

                                    case 11:
                                        // Types 11, 13 and 51 post only a MessageEntivity; the
                                        // ImMessage itself is neither posted nor saved.
                                        MessageEntivity messageEntivity11 = IMMessageToJson.ImMessageToMessageEntivity(imMessage, 2);
                                        EventBus.getDefault().post(messageEntivity11);
                                        break;
                                    case 12:
                                        // Types 1, 12, 14, 23, 25, 27 and 65 are posted raw,
                                        // without a display type change and without saving.
                                        EventBus.getDefault().post(imMessage);
                                        break;
                                    case 13:
                                        MessageEntivity messageEntivity13 = IMMessageToJson.ImMessageToMessageEntivity(imMessage, 2);
                                        EventBus.getDefault().post(messageEntivity13);
                                        break;
                                    case 14:
                                        EventBus.getDefault().post(imMessage);
                                        break;

                                    case 16://语音消息
                                        Log.i("info", "Service++语音消息");
                                        Log.i("info", "json==" + msgContent);
                                        // A voice payload that parses sets display type 4 with its
                                        // URL and duration; if parsing or getUrl throws, the catch
                                        // turns the message into plain text type 0 with the
                                        // original content, so it is still posted and saved.
                                        try {
                                            imMessage.setType(4);
                                            VoiceEntivity voiceEntivity = new Gson().fromJson(msgContent, VoiceEntivity.class);
                                            imMessage.setUserVoiceUrl(voiceEntivity.getUrl());
                                            imMessage.setUserVoiceTime(voiceEntivity.getTime());
                                        } catch (Exception e) {
                                            imMessage.setType(0);
                                            imMessage.setContent(msgContent);
                                        }
                                        EventBus.getDefault().post(imMessage);
                                        MessageEntivity messageEntivity16 = IMMessageToJson.ImMessageToMessageEntivity(imMessage, 2);
                                        EventBus.getDefault().post(messageEntivity16);
                                        imMessage.save();
                                        break;
                                    case 17:
                                        // The display type depends on direction: 7 when the
                                        // current user is the recipient, 6 otherwise. The receive
                                        // time is the local clock at handling.
                                        if (("" + imMessage.getDestid()).equals(App.getInstance().myuserid)) {
                                            imMessage.setType(7);
                                        } else {
                                            imMessage.setType(6);
                                        }
                                        imMessage.setReceiveTime(System.currentTimeMillis());
                                        // Unlike most cases this one saves before posting, and it
                                        // checks the MessageEntivity for null; a null result is
                                        // logged and reported instead of posted.
                                        imMessage.save();
                                        EventBus.getDefault().post(imMessage);
                                        MessageEntivity messageEntivity17 = IMMessageToJson.ImMessageToMessageEntivity(imMessage, 2);
                                        if (messageEntivity17 != null) {
                                            EventBus.getDefault().post(messageEntivity17);
                                        } else {
                                            Logger.w(TAG, "ImMessage:" + imMessage.toString());
                                            Logger.log(new CustomerReportException("ImMessageToEntivityError"));
                                        }
                                        break;
                                    case 18:
                                        // Types 18, 20, 21, 22 and 24 map to display types 10, 11,
                                        // 13, 14 and 32 respectively and stamp the local receive
                                        // time before the usual post and save sequence.
                                        imMessage.setType(10);
                                        imMessage.setReceiveTime(System.currentTimeMillis());
                                        EventBus.getDefault().post(imMessage);
                                        MessageEntivity messageEntivity18 = IMMessageToJson.ImMessageToMessageEntivity(imMessage, 2);
                                        EventBus.getDefault().post(messageEntivity18);
                                        imMessage.save();
                                        break;
                                    case 19:
                                        if (("" + imMessage.getDestid()).equals(App.getInstance().myuserid)) {
                                            imMessage.setType(7);
                                        } else {
                                            imMessage.setType(6);
                                        }
                                        imMessage.setType(8);
                                        imMessage.setReceiveTime(System.currentTimeMillis());
                                        EventBus.getDefault().post(imMessage);
                                        MessageEntivity messageEntivity19 = IMMessageToJson.ImMessageToMessageEntivity(imMessage, 2);
                                        EventBus.getDefault().post(messageEntivity19);
                                        imMessage.save();
                                        break;
                                    case 20:
                                        imMessage.setType(11);
                                        imMessage.setReceiveTime(System.currentTimeMillis());
                                        EventBus.getDefault().post(imMessage);
                                        MessageEntivity messageEntivity20 = IMMessageToJson.ImMessageToMessageEntivity(imMessage, 2);
                                        EventBus.getDefault().post(messageEntivity20);
                                        imMessage.save();
                                        break;
                                    case 21:
                                        imMessage.setType(13);
                                        imMessage.setReceiveTime(System.currentTimeMillis());
                                        EventBus.getDefault().post(imMessage);
                                        MessageEntivity messageEntivity21 = IMMessageToJson.ImMessageToMessageEntivity(imMessage, 2);
                                        EventBus.getDefault().post(messageEntivity21);
                                        imMessage.save();
                                        break;
                                    case 22:
                                        imMessage.setType(14);
                                        imMessage.setReceiveTime(System.currentTimeMillis());
                                        EventBus.getDefault().post(imMessage);
                                        MessageEntivity messageEntivity22 = IMMessageToJson.ImMessageToMessageEntivity(imMessage, 2);
                                        EventBus.getDefault().post(messageEntivity22);
                                        imMessage.save();
                                        break;
                                    case 23:
                                        EventBus.getDefault().post(imMessage);
                                        break;
                                    case 24:
                                        imMessage.setType(32);
                                        imMessage.setReceiveTime(System.currentTimeMillis());
                                        EventBus.getDefault().post(imMessage);
                                        MessageEntivity messageEntivity24 = IMMessageToJson.ImMessageToMessageEntivity(imMessage, 2);
                                        EventBus.getDefault().post(messageEntivity24);
                                        imMessage.save();
                                        break;
                                    case 25:
                                        Log.i(TAG, "onMessage: MESSAGE_TYPR_GROUP_CHANGE" + imMessage.toString());
                                        EventBus.getDefault().post(imMessage);
                                        break;
                                    // Only logs; as noted above, a type 26 message reaching this
                                    // switch is not addressed to the current user.
                                    case 26:
                                        Log.i("info", "fromid===" + imMessage.getFromid());
                                        break;
                                    case 27:
                                        EventBus.getDefault().post(imMessage);
                                        break;
                                    case 30:
                                        // Types 30, 29, 40, 56 and 55 map to display types 28, 16,
                                        // 34, 43 and 41 with the usual post and save sequence.
                                        imMessage.setType(28);
                                        EventBus.getDefault().post(imMessage);
                                        MessageEntivity messageEntivity30 = IMMessageToJson.ImMessageToMessageEntivity(imMessage, 2);
                                        EventBus.getDefault().post(messageEntivity30);
                                        imMessage.save();
                                        break;
                                    case 29:
                                        imMessage.setType(16);
                                        EventBus.getDefault().post(imMessage);
                                        MessageEntivity messageEntivity29 = IMMessageToJson.ImMessageToMessageEntivity(imMessage, 2);
                                        EventBus.getDefault().post(messageEntivity29);
                                        imMessage.save();
                                        break;
                                    // Here the MessageEntivity is posted and the row saved before
                                    // the ImMessage itself is posted.
                                    case 32:
                                        imMessage.setType(18);
                                        MessageEntivity messageEntivity32 = IMMessageToJson.ImMessageToMessageEntivity(imMessage, 2);
                                        EventBus.getDefault().post(messageEntivity32);
                                        imMessage.save();
                                        EventBus.getDefault().post(imMessage);
                                        break;
                                    case 33://消息已读
                                        imMessage.setType(23);

                                        ReadedEntity readedEntity = new ReadedEntity();
                                        try {
                                            // The content must be a JSON array; only the "id" of
                                            // the first element is recorded, together with the
                                            // message's own uniqueness. An empty array records
                                            // nothing.
                                            JSONArray jsonArray = new JSONArray(imMessage.getContent());
                                            if (jsonArray.length() > 0) {
                                                JSONObject jsobj = jsonArray.getJSONObject(0);
                                                String readedid = jsobj.getString("id");
                                                readedEntity.setMsgid(readedid);
                                                readedEntity.setUniqueness(imMessage.getUniqueness());
                                                readedEntity.save();
                                            }

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        // The read receipt is posted whether or not parsing
                                        // succeeded, but the ImMessage itself is never saved in
                                        // this case.
                                        EventBus.getDefault().post(imMessage);
                                        break;
                                    case 34:
                                        Log.i("info", "====" + imMessage.toString());
                                        try {
                                            MsgEntity receirvemsg = new Gson().fromJson(msgContent, MsgEntity.class);
                                            // A non-empty msgCodes gives display type 20,
                                            // otherwise 22. For example, if msgCodes is null or ""
                                            // and aiteId contains the current user's id, an
                                            // AiteEntivity is stored and "isaiting" posted.
                                            if (receirvemsg.getMsgCodes() != null && !"".equals(receirvemsg.getMsgCodes())) {
                                                imMessage.setType(20);
                                            } else {
                                                imMessage.setType(22);
                                                if (receirvemsg.getAiteId() != null && receirvemsg.getAiteId().size() > 0) {
                                                    // myuserid is parsed as a Long for the list lookup;
                                                    // a non-numeric id would throw
                                                    // NumberFormatException, which the catch below
                                                    // absorbs along with any parse failure.
                                                    if (receirvemsg.getAiteId().contains(Long.valueOf(App.getInstance().myuserid))) {
                                                        AiteEntivity aiteEntivity = new AiteEntivity();
                                                        aiteEntivity.setMsgId(imMessage.getMsgId());
                                                        aiteEntivity.setDestId(imMessage.getFromid());
                                                        aiteEntivity.save();
                                                        aiteEntivity.getId();
                                                        EventBus.getDefault().post("isaiting");
                                                    }
                                                }
                                            }
                                            // Reached only when parsing succeeded; any exception
                                            // in this block skips the post and the save and just
                                            // logs.
                                            EventBus.getDefault().post(imMessage);
                                            MessageEntivity messageEntivity34 = IMMessageToJson.ImMessageToMessageEntivity(imMessage, 2);
                                            if (messageEntivity34 != null) {
                                                EventBus.getDefault().post(messageEntivity34);
                                            }
                                            imMessage.save();
                                        } catch (Exception e) {
                                            Log.i(TAG, "onMessage: 消息解析异常", e);
                                        }
                                        break;
                                    case 36:
                                    case 37:
                                    case 38:
                                        // Types 36, 37 and 38 are converted into a CircleNums
                                        // count event and posted; nothing is stored.
                                        CircleNums circleNums = IMMessageToJson.ImMessageToCircleNum(imMessage);
                                        EventBus.getDefault().post(circleNums);
                                        break;
                                    case 39:
                                        // Type 39 keeps the type it was parsed with and goes
                                        // through the post and save sequence.
                                        EventBus.getDefault().post(imMessage);
                                        MessageEntivity messageEntivity39 = IMMessageToJson.ImMessageToMessageEntivity(imMessage, 2);
                                        EventBus.getDefault().post(messageEntivity39);
                                        imMessage.save();
                                        break;
                                    case 40:
                                        imMessage.setType(34);
                                        EventBus.getDefault().post(imMessage);
                                        MessageEntivity messageEntivity40 = IMMessageToJson.ImMessageToMessageEntivity(imMessage, 2);
                                        EventBus.getDefault().post(messageEntivity40);
                                        imMessage.save();
                                        break;
                                    case 56:
                                        imMessage.setType(43);
                                        EventBus.getDefault().post(imMessage);
                                        MessageEntivity messageEntivity56 = IMMessageToJson.ImMessageToMessageEntivity(imMessage, 2);
                                        EventBus.getDefault().post(messageEntivity56);
                                        imMessage.save();
                                        break;
                                    case 41://打开支付
                                        Intent intent = new Intent(mApp, PayActivity.class);
                                        // Starting an activity from the application object rather
                                        // than an Activity requires FLAG_ACTIVITY_NEW_TASK on
                                        // Android; the whole message travels to PayActivity as the
                                        // "topay" extra.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.putExtra("topay", imMessage);
                                        mApp.startActivity(intent);
                                        break;
                                    case 53://被拉黑
                                        Log.i(TAG, "onMessage: 被拉黑" + imMessage.toString());
                                        // Blocked and removed-friend notices map to display types
                                        // 37 and 38; the MessageEntivity is null-checked and
                                        // posted before the ImMessage, then the row is saved.
                                        imMessage.setType(37);
                                        MessageEntivity messageEntivity53 = IMMessageToJson.ImMessageToMessageEntivity(imMessage, 2);
                                        if (messageEntivity53 != null) {
                                            EventBus.getDefault().post(messageEntivity53);
                                        }
                                        EventBus.getDefault().post(imMessage);
                                        imMessage.save();
                                        break;
                                    case 54://被删好友
                                        Log.i(TAG, "onMessage: 被删除" + imMessage.toString());
                                        imMessage.setType(38);
                                        MessageEntivity messageEntivity54 = IMMessageToJson.ImMessageToMessageEntivity(imMessage, 2);
                                        if (messageEntivity54 != null) {
                                            EventBus.getDefault().post(messageEntivity54);
                                        }
                                        EventBus.getDefault().post(imMessage);
                                        imMessage.save();
                                        break;
                                    case 42:
                                        Log.i("info", "imessage==aaaaa=806==" + imMessage.toString());
                                        imMessage.getSendTime();
                                        long currenttime = System.currentTimeMillis();
                                        // Elapsed milliseconds since App.starttime. For example,
                                        // if starttime was set 1200 ms ago, timeC is 1200 and the
                                        // call is ignored unless App.messageType is already 42; at
                                        // 3500 ms it is processed.
                                        long timeC = currenttime - App.starttime;
                                        Log.i("info", "时间差===" + timeC);
                                        if (timeC > 3000 || App.messageType == 42) {
                                            // The call record is stored as display type 105, and
                                            // App.rtcdestid is set even when no screen is opened.
                                            imMessage.setType(105);
                                            imMessage.save();
                                            App.rtcdestid = "" + imMessage.getDestid();
                                            // With no video or voice call in progress, content "1"
                                            // opens the call screen with type "2"; other content
                                            // values do nothing here.
                                            if (!App.iscallvideoing && !App.iscallvoiceing) {
                                                String type = imMessage.getContent();
                                                if (type.equals("1")) {

                                                    Intent videoIntent = new Intent(mApp, AScallActivity.class);
                                                    videoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    videoIntent.putExtra("userid", App.getInstance().myuserid);
                                                    videoIntent.putExtra("destid", "" + imMessage.getDestid());
                                                    videoIntent.putExtra("type", "2");
                                                    videoIntent.putExtra("name", imMessage.getFromname());
                                                    videoIntent.putExtra("headurl", imMessage.getImageIconUrl());
                                                    App.rtcdestid = "" + imMessage.getDestid();
                                                    mApp.startActivity(videoIntent);
                                                }

                                            } else {
                                                // While a call is already active, the message is
                                                // only posted, and only for content "0" or "1".
                                                String type = imMessage.getContent();
                                                if (type.equals("0") | type.equals("1")) {
                                                    EventBus.getDefault().post(imMessage);
                                                }
                                            }
                                        }
                                        break;
                                    case 43:
                                        Log.i("info", "imessage==aaaaa=838==" + imMessage.toString());
                                        imMessage.setType(105);
                                        imMessage.save();
                                        Intent intent43 = new Intent("easy.message");
                                        intent43.putExtra("immessage", imMessage);
                                        EventBus.getDefault().post(imMessage);
                                        break;
                                    case 44:
                                        Log.i("info", "imessage==aaaaa=745==" + imMessage.toString());
                                        imMessage.getSendTime();
                                        long currenttime2 = System.currentTimeMillis();
                                        long timeC2 = currenttime2 - App.starttime;
                                        // Follows the same 3000 ms and App.messageType rule as
                                        // type 42, but stores display type 101 and also posts a
                                        // MessageEntivity.
                                        if (timeC2 > 3000 || App.messageType == 44) {
                                            imMessage.setType(101);
                                            imMessage.save();
                                            MessageEntivity messageEntivity44 = IMMessageToJson.ImMessageToMessageEntivity(imMessage, 2);
                                            EventBus.getDefault().post(messageEntivity44);
                                            App.rtcdestid = "" + imMessage.getDestid();
                                            if (!App.iscallvideoing && !App.iscallvoiceing) {
                                                String type = imMessage.getContent();
                                                if (type.equals("1")) {

                                                    // Before the call screen opens, the device is woken
                                                    // and unlocked through ToolsUtils using the
                                                    // application context, and the screen is opened with
                                                    // type "1".
                                                    Context context = App.getInstance().getApplicationContext();  //获取上下文对象
                                                    //点亮屏,开屏,解锁
                                                    ToolsUtils.wakeUpAndUnlock(context);
                                                    Intent videoIntent = new Intent(mApp, AScallActivity.class);
                                                    videoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    videoIntent.putExtra("userid", App.getInstance().myuserid);
                                                    videoIntent.putExtra("destid", "" + imMessage.getDestid());
                                                    videoIntent.putExtra("type", "1");
                                                    videoIntent.putExtra("name", imMessage.getFromname());
                                                    videoIntent.putExtra("headurl", imMessage.getImageIconUrl());
                                                    App.rtcdestid = "" + imMessage.getDestid();
                                                    mApp.startActivity(videoIntent);
                                                }

                                            } else {
                                                // When a call is already running, the message is
                                                // sent as an app-wide broadcast with action
                                                // "easy.message" and the ImMessage as extra, and is
                                                // then posted for content "0" or "1".
                                                Intent fakeIntent = new Intent("easy.message");
                                                fakeIntent.putExtra("immessage", imMessage);
                                                App.getInstance().sendBroadcast(fakeIntent);
                                                String type = imMessage.getContent();
                                                if (type.equals("0") | type.equals("1")) {
                                                    EventBus.getDefault().post(imMessage);
                                                }
                                            }
                                        }
                                        break;
                                    case 45:
                                        Log.i("info", "imessage==aaaaa=778==" + imMessage.toString());
                                        imMessage.setType(103);
                                        imMessage.save();
                                        Intent intent45 = new Intent("easy.message");
                                        intent45.putExtra("immessage", imMessage);
                                        EventBus.getDefault().post(imMessage);

                                        break;
                                    case 46:
                                        // Display type 36 follows the usual sequence, and the
                                        // extra 1003 post that ends this case is also sent when a
                                        // friend's conversation is deleted in case 7.
                                        imMessage.setType(36);
                                        EventBus.getDefault().post(imMessage);
                                        MessageEntivity messageEntivity46 = IMMessageToJson.ImMessageToMessageEntivity(imMessage, 2);
                                        EventBus.getDefault().post(messageEntivity46);
                                        imMessage.save();
                                        EventBus.getDefault().post(1003);
                                        break;
                                    case 48:
                                        // Types 48 and 49 are only logged.
                                        Log.i("info", "onMessage: ===48");
                                        break;
                                    case 49:

                                        Log.i("info", "onMessage: ===49");
                                        break;
                                    case 50:
                                        // Type 50 is only broadcast under action "easy.message"
                                        // with the message as extra; it is not posted or saved.
                                        Intent fakeIntent50 = new Intent("easy.message");
                                        fakeIntent50.putExtra("immessage", imMessage);
                                        App.getInstance().sendBroadcast(fakeIntent50);
                                        break;
                                    case 51:
                                        MessageEntivity messageEntivity51 = IMMessageToJson.ImMessageToMessageEntivity(imMessage, 2);
                                        EventBus.getDefault().post(messageEntivity51);
                                        break;
                                    case 55:
                                        imMessage.setType(41);
                                        EventBus.getDefault().post(imMessage);
                                        MessageEntivity messageEntivity55 = IMMessageToJson.ImMessageToMessageEntivity(imMessage, 2);
                                        EventBus.getDefault().post(messageEntivity55);
                                        imMessage.save();
                                        break;
                                    case 119:
                                        // A group message (fromType 2) becomes display type 46
                                        // with a null-checked entity posted first; any other
                                        // fromType becomes display type 8 with a local receive
                                        // time and the usual order.
                                        if (imMessage.getFromType() == 2) {
                                            imMessage.setType(46);
                                            MessageEntivity messageEntivity119 = IMMessageToJson.ImMessageToMessageEntivity(imMessage, 2);
                                            if (messageEntivity119 != null) {
                                                EventBus.getDefault().post(messageEntivity119);
                                            }
                                            EventBus.getDefault().post(imMessage);
                                            imMessage.save();
                                        } else {
                                            imMessage.setType(8);
                                            imMessage.setReceiveTime(System.currentTimeMillis());
                                            EventBus.getDefault().post(imMessage);
                                            MessageEntivity messageEntivity119 = IMMessageToJson.ImMessageToMessageEntivity(imMessage, 2);
                                            EventBus.getDefault().post(messageEntivity119);
                                            imMessage.save();
                                        }
                                        break;
                                    case 120:
                                        // Display type 45, with the MessageEntivity null-checked
                                        // and posted before the ImMessage and the save.
                                        imMessage.setType(45);
                                        MessageEntivity messageEntivity120 = IMMessageToJson.ImMessageToMessageEntivity(imMessage, 2);
                                        if (messageEntivity120 != null) {
                                            EventBus.getDefault().post(messageEntivity120);
                                        }
                                        EventBus.getDefault().post(imMessage);
                                        imMessage.save();
                                        break;
                                    case 15://用户在其他设备登陆
                                        // Types 15 and 57 only hand control to the App object;
                                        // nothing is posted or stored.
                                        mApp.otherLoginTokenInvalid();
                                        break;
                                    case 57://token失效
                                        mApp.tokenInvalid();
                                        break;
                                    case 65:
                                        EventBus.getDefault().post(imMessage);
                                        break;
                                    default:
                                        break;
                                }
                            } else if (("" + imMessage.getDestid()).equals(App.getInstance().myuserid)) {
                                Log.i("info", "接收小心消息 id= " + imMessage.getFromid() + "destid==" + imMessage.getDestid());
                                int imtype1 = imMessage.getMessageType();
                                switch (imtype1) {
                                    case 2://文字消息，包装成MsgEntity后按类型34保存
                                        // The text is wrapped in a MsgEntity, serialised back to
                                        // JSON, and the message is relabelled as type 34 with
                                        // display type 21, so it is stored in the same shape as a
                                        // received type 34 message without msgCodes.
                                        String text2 = imMessage.getContent();
                                        MsgEntity textEntity = new MsgEntity();
                                        textEntity.setMsgString(text2);
                                        String textJson = new Gson().toJson(textEntity);
                                        imMessage.setContent(textJson);
                                        imMessage.setMessageType(34);
                                        imMessage.setType(21);
                                        break;
                                    case 3:
                                        // Types 3, 4, 16, 22, 29 and 30 map to display types 3,
                                        // 25, 5, 14, 15 and 27; 17 and 19 are listed but never
                                        // reach this switch because the condition above sends them
                                        // to the first one.
                                        imMessage.setType(3);
                                        break;
                                    case 4://文件消息类型
                                        imMessage.setType(25);
                                        break;
                                    case 15://用户在其他设备登陆
                                        mApp.otherLoginTokenInvalid();
                                        // Returns straight away, so the shared save and post at
                                        // the end of this branch are skipped.
                                        return;
                                    case 16:
                                        imMessage.setType(5);
                                        break;
                                    case 17:
                                        imMessage.setType(7);
                                        break;
                                    case 19:
                                        imMessage.setType(7);
                                        break;
                                    case 22:
                                        imMessage.setType(14);
                                        break;
                                    case 29:
                                        imMessage.setType(15);
                                        break;
                                    case 30:
                                        imMessage.setType(27);
                                        break;
                                    case 32:
                                    // These types keep the display type they were parsed with and
                                    // still go through the shared save and post.
                                    case 42:
                                    case 43:
                                    case 44:
                                    case 45:
                                        break;
                                    case 34:
                                        String json34 = imMessage.getContent();
                                        try {
                                            MsgEntity msgEntity = new Gson().fromJson(json34, MsgEntity.class);
                                            // Same msgCodes rule as the first switch, but with
                                            // display types 19 and 21; a parse failure returns
                                            // without saving or posting.
                                            if (msgEntity.getMsgCodes() != null && !"".equals(msgEntity.getMsgCodes())) {
                                                imMessage.setType(19);
                                            } else {
                                                imMessage.setType(21);
                                            }
                                        } catch (Exception e) {
                                            Log.i("info", "解析失败");
                                            return;
                                        }
                                        break;
                                    case 57://token失效
                                        mApp.tokenInvalid();
                                        return;
                                    // Type 4444 maps to display type 444.
                                    case 4444:
                                        imMessage.setType(444);
                                        break;
                                    default:
                                        // Any other type is still saved and posted, with display
                                        // type -1.
                                        imMessage.setType(-1);
                                        break;
                                }
                                // Every message that reaches this point is stored as received and
                                // unread.
                                imMessage.setSendState(1);
                                imMessage.setRead(false);
                                // The key puts the recipient first: for destid 7 and fromid 42 a
                                // private message gets "7_42" and a group message "7__42"; any
                                // other fromType keeps the uniqueness it was parsed with.
                                if (imMessage.getFromType() == 1) {//私聊消息
                                    imMessage.setUniqueness(imMessage.getDestid() + "_" + imMessage.getFromid());
                                } else if (imMessage.getFromType() == 2) {//群聊消息
                                    imMessage.setUniqueness(imMessage.getDestid() + "__" + imMessage.getFromid());
                                }
                                // Saved before the conversion and post, so the row exists when
                                // MessageEntivity is built; the returned MessageEntivity is
                                // discarded and only the ImMessage is posted.
                                imMessage.save();
                                IMMessageToJson.ImMessageToMessageEntivity(imMessage, 1);
                                EventBus.getDefault().post(imMessage);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 获取正在运行的Activity的名字
     */
    private static String getRunningActivityName(Context context) {
        // getRunningTasks(1) returns at most one task, and this reads the class name of its top
        // activity; an empty list would throw IndexOutOfBoundsException.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return activityManager.getRunningTasks(1).get(0).topActivity.getClassName();
    }

    /**
     * 是否为黑名单
     */
    private static boolean isBlack(ImMessage immessage) {

        // Loads the friend rows whose currentid is the sender and whose is_black column is "1",
        // then returns true once one of them has an id equal to the recipient. For example, sender
        // 5 with blacklisted rows of ids 9 and 12 gives true for destid 9 and false for destid 3;
        // no rows gives false.
        List<ImFriendEntivity> imFriendEntivities = ImFriendEntivity.find(ImFriendEntivity.class, "currentid=? and is_black=?", "" + immessage.getFromid(), "1");
        for (int i = 0; i < imFriendEntivities.size(); i++) {
            ImFriendEntivity imFriendEntivity = imFriendEntivities.get(i);
            if (("" + imFriendEntivity.getId()).equals("" + immessage.getDestid())) {
                return true;
            }
        }
        return false;
    }


}
