/*
 * Converts chat messages between the ImMessage model, JSON text and the local records behind the
 * conversation list and the circle notice list. changeJSONObject and changeJSONObjectEncode write
 * the same keys; the second returns the JSON gzipped and Base64-encoded. jsonToImMessage reads a
 * received JSON string back into an ImMessage, with sender and destination swapped and a
 * uniqueness key built from the signed-in user. ImMessageToMessageEntivity then merges such a
 * message into one MessageEntivity row per conversation, setting the preview, unread count, pin
 * flag and notification, while ImMessageToCircleNum stores circle notices. The synchronized
 * methods share the class lock, so they run one at a time.
 */
package com.cn.zalsarex.utils;

import android.util.Log;

import com.cn.zalsarex.R;
import com.cn.zalsarex.app.App;
import com.cn.zalsarex.entities.CircleEntivity;
import com.cn.zalsarex.entities.CircleNums;
import com.cn.zalsarex.entities.GroupName;
import com.cn.zalsarex.entities.ImFriendEntivity;
import com.cn.zalsarex.entities.ImGroupEntivity;
import com.cn.zalsarex.entities.ImMessage;
import com.cn.zalsarex.entities.MessageEntivity;
import com.cn.zalsarex.entities.RedPacketEntivity;
import com.cn.zalsarex.entities.ShengqingGroupBean;
import com.cn.zalsarex.entities.TipEntity;
import com.cn.zalsarex.entities.UserEntivity;
import com.cn.zalsarex.nets.PGService;
import com.google.gson.Gson;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields; the converters read shared state from App.getInstance().myuserid and
 * ToolsUtils.getUser() and persist through the entity classes' find and save.
 */
public class IMMessageToJson {

	/**
	 * imMessage将对象的转JSONObject对象
	 * @param imMessage 消息类
	 * @return JSONObject对象
	 */
    public static JSONObject changeJSONObject(ImMessage imMessage) {
        JSONObject jsonObject = new JSONObject();
        // A null message yields null, the same result as a failed put, so callers must null-check
        // either way.
        if (imMessage == null) return null;
        try {
            // Every value except ext is prefixed with "" so it is stored as a string: a version of
            // 1 becomes "1", and a null getter becomes the text "null" rather than a missing key.
            jsonObject.put("version", "" + imMessage.getVersion());
            jsonObject.put("devType","" + imMessage.getDevType());
            jsonObject.put("geoId","" +  imMessage.getGeoId());
            jsonObject.put("msgId","" +  imMessage.getMsgId());
            jsonObject.put("fromId","" +  imMessage.getFromid());
            jsonObject.put("fromType","" +  imMessage.getFromType());
            jsonObject.put("destId","" +  imMessage.getDestid());
            jsonObject.put("content","" +  imMessage.getContent());
            jsonObject.put("messageType","" +  imMessage.getMessageType());
            jsonObject.put("sendTime","" +  imMessage.getSendTime());
            jsonObject.put("receiveTime","" +  imMessage.getReceiveTime());
            jsonObject.put("status","" +  imMessage.getStatus());
            jsonObject.put("imageIconUrl","" +  imMessage.getImageIconUrl());
            jsonObject.put("fromName","" +imMessage.getFromname());
            jsonObject.put("groupurl","" +imMessage.getGroupUrl());
            jsonObject.put("groupName","" +imMessage.getGroupName());
            // ext goes in as is; with org.json a null value removes the key, so a message without
            // ext has no "ext" entry at all.
            jsonObject.put("ext",imMessage.getExt());
        } catch (Exception e) {
            Log.i("IMMessageToJson", "changeJSONObject: ", e);
            // Any failure discards the partly filled object, so callers get either the complete
            // object or null.
            jsonObject = null;
        }
        return jsonObject;
    }
    /**
     * Builds the same keys as changeJSONObject, then returns the JSON text passed through
     * GZIPUtil.compressToByte and Base64.encode; null input or any exception gives null. Keep both
     * key lists identical, since jsonToImMessage reads these names.
     */
    public static String changeJSONObjectEncode(ImMessage imMessage) {
        JSONObject jsonObject = new JSONObject();
        String msg=null;
        if (imMessage == null) return msg;
        try {
            jsonObject.put("version", "" + imMessage.getVersion());
            jsonObject.put("devType","" + imMessage.getDevType());
            jsonObject.put("geoId","" +  imMessage.getGeoId());
            jsonObject.put("msgId","" +  imMessage.getMsgId());
            jsonObject.put("fromId","" +  imMessage.getFromid());
            jsonObject.put("fromType","" +  imMessage.getFromType());
            jsonObject.put("destId","" +  imMessage.getDestid());
            jsonObject.put("content","" +  imMessage.getContent());
            jsonObject.put("messageType","" +  imMessage.getMessageType());
            jsonObject.put("sendTime","" +  imMessage.getSendTime());
            jsonObject.put("receiveTime","" +  imMessage.getReceiveTime());
            jsonObject.put("status","" +  imMessage.getStatus());
            jsonObject.put("imageIconUrl","" +  imMessage.getImageIconUrl());
            jsonObject.put("fromName","" +imMessage.getFromname());
            jsonObject.put("groupurl","" +imMessage.getGroupUrl());
            jsonObject.put("groupName","" +imMessage.getGroupName());
            jsonObject.put("ext",imMessage.getExt());
            // Compression and encoding sit inside the try, so a failure there also leaves msg null
            // instead of returning plain JSON.
            byte[] compress = GZIPUtil.compressToByte("" + jsonObject.toString());
             msg = Base64.encode(compress);
         } catch (Exception e) {
            Log.i("IMMessageToJson", "changeJSONObject: ", e);

        }
        return msg;
    }
    /**
     * JSONObject 转回ImMessage
     * @param jsonstr
     * @return
     */
    public synchronized static ImMessage jsonToImMessage(String jsonstr) {
        // Only a JSONException from parsing the text makes the result null; every opt read falls
        // back to 0 or "" for a missing key, so sparse JSON still yields a message.
        ImMessage imMessage = new ImMessage();
        // Read once up front; with no signed-in user, the fromType 2, fromType 3 and type 39 key
        // assignments below are skipped.
        UserEntivity user = ToolsUtils.getUser();
        try {
            JSONObject jsonObject= new JSONObject(jsonstr);
            imMessage.setBelongId(App.getInstance().myuserid);
            // Ids are swapped relative to the JSON: destid takes fromId and fromid takes destId,
            // e.g. fromId 7 and destId 3 give fromid 3 and destid 7.
            imMessage.setDestid(jsonObject.optLong("fromId"));
            imMessage.setFromid(jsonObject.optLong("destId"));
            imMessage.setFileUrl(jsonObject.optString("fileUrl"));
            imMessage.setVersion(jsonObject.optInt("version"));
            imMessage.setGeoId(jsonObject.optInt("geoId"));
            imMessage.setMsgId(jsonObject.optString("msgId"));
            imMessage.setFromType(jsonObject.optInt("fromType"));
            imMessage.setExt(jsonObject.optString("ext"));
            String contentstr = jsonObject.optString("content");
            imMessage.setContent(contentstr);
            imMessage.setGroupName(jsonObject.optString("groupName"));
            imMessage.setGroupUrl(jsonObject.optString("groupurl"));
            imMessage.setUserVoicePath(jsonObject.optString("content"));
            // This overwrites the fileUrl read earlier, so after parsing fileUrl and userVoicePath
            // both hold the content string.
            imMessage.setFileUrl(jsonObject.optString("content"));
            imMessage.setUserVoicePath(jsonObject.optString("content"));
            imMessage.setMessageType(jsonObject.optInt("messageType"));
            imMessage.setSendTime(jsonObject.optLong("sendTime"));
            imMessage.setReceiveTime(jsonObject.optLong("receiveTime"));
            imMessage.setStatus(jsonObject.optInt("status"));
            imMessage.setImageIconUrl(jsonObject.optString("imageIconUrl"));
            imMessage.setFromname(jsonObject.optString("fromName"));
            Log.e("群消息======", "====设置消息 RRRRRRRRRRRRRRRRR===" + imMessage.toString());
                // Uniqueness key, checked in this order: fromType 1 gives "fromid_destid" (fromid
                // 3, destid 7 give "3_7"); fromType 2, or fromType 3 with messageType 8, gives
                // "userId__fromid"; otherwise messageType 39 or 1111111 gives "userId___". Any
                // other combination leaves uniqueness as constructed.
                if(imMessage.getFromType()==1){
                    imMessage.setUniqueness(imMessage.getFromid()+"_"+imMessage.getDestid());
                }else if(imMessage.getFromType()==2 || (imMessage.getFromType()==3 && 8 == imMessage.getMessageType())){
                    if(user!=null) {
                        imMessage.setUniqueness(user.getId() + "__" + imMessage.getFromid());
                    }
                }else if(imMessage.getMessageType() == 39 ||  imMessage.getMessageType() == 1111111){
                    if(user!=null) {
                        imMessage.setUniqueness(user.getId() + "___");
                    }
                }
            // Type 22 replaces any key set above with "userId__destid", keyed on destid instead of
            // fromid; user 5 and destid 7 give "5__7".
            if(22 ==imMessage.getMessageType()){
                ImFriendEntivity currentUser = ToolsUtils.getUser();
                if(currentUser!=null){
                    imMessage.setUniqueness(currentUser.getId()+"__"+imMessage.getDestid());
                }

            }
            // A local friend record for destid supplies the avatar and replaces imageIconUrl from
            // the JSON; with no record the JSON value stays.
            ImFriendEntivity bydes = ImFriendEntivity.findById(ImFriendEntivity.class, imMessage.getDestid());
            if(bydes!=null) {
                imMessage.setImageIconUrl(bydes.getHeadUrl());
            }
            Log.e("群消息======", "====设置消息 BBBBBBBBBBBBBBBBBBBBBBBBBBBBB===" + imMessage.toString());
        } catch (JSONException e) {
            imMessage=null;
            e.printStackTrace();
        }
        return imMessage;
    }
    /**
     * Same as the three-argument form with isSend false, so a group message's destid comes from
     * fromid unless the type is 22.
     */
    public synchronized static MessageEntivity ImMessageToMessageEntivity(ImMessage imMessage, int fromtype) {
        return ImMessageToMessageEntivity(imMessage, fromtype, false);
    }

     /**
      * @param imMessage ImMessage为非空
      * @param fromtype 回话为单聊：1， 群聊2 系统消息：3
      * @return
      */
     public synchronized static MessageEntivity ImMessageToMessageEntivity(ImMessage imMessage, int fromtype, boolean isSend) {
        // Builds a candidate list entry and merges it into storage: a stored row with the same
        // fromid, destid and uniqueness is updated and saved, otherwise the candidate is saved
        // with count 1. imMessage must not be null. Returns null only when no user is signed in;
        // whenever a stored row is updated instead, the returned object is the unsaved candidate.
        MessageEntivity messageEntivity = null;
         UserEntivity user = ToolsUtils.getUser();
         if(user == null) return messageEntivity;
         messageEntivity = new MessageEntivity();
         messageEntivity.setType(imMessage.getMessageType());
         messageEntivity.setContent(imMessage.getContent());
         messageEntivity.setFromType(imMessage.getFromType());
         // For group messages ext must be JSON carrying name and url. A parse failure, or a null
         // result from Gson for null or empty ext, throws inside the try and leaves group name and
         // image unset.
         if (2 == messageEntivity.getFromType()) {
             try{
                 String ext = imMessage.getExt();
                 GroupName groupName = new Gson().fromJson(ext, GroupName.class);
                 messageEntivity.setGroupname(groupName.getName());
                 messageEntivity.setImgUrl(groupName.getUrl());
             }catch(Exception e){
                 e.printStackTrace();
             }
         }
         messageEntivity.setNick(imMessage.getFromname());
         // fromtype is the caller's conversation kind, kept apart from the message's own fromType;
         // later branches test one or the other, so check which before changing a condition.
         messageEntivity.setFromtype(fromtype);
         Log.i("info", "ImMessageToMessageEntivity: ===设置前"+imMessage.toString());
         // receiveTime wins unless it is null or 0; sendTime 1000 with receiveTime 0 gives time
         // 1000.
         if (imMessage.getReceiveTime() == null || imMessage.getReceiveTime()==0) {
             messageEntivity.setTime(imMessage.getSendTime());
         } else {
             messageEntivity.setTime(imMessage.getReceiveTime());
         }
         /**
          * 个人：1
          * 群：2
          * 系统：3
          */
         if (imMessage.getFromType() == 1) {
            // Single chat keeps the ids as given with marker "_". The markers "_", "__", "___" and
            // "____" keep rows of different kinds apart when they share a fromid and destid pair
            // in the lookup below.
            messageEntivity.setFromid(imMessage.getFromid());
            messageEntivity.setDestid(imMessage.getDestid());
            messageEntivity.setUniqueness("_");
         } else if (imMessage.getFromType() == 2) {
             // In a group the row belongs to the local user and sendId keeps the message's destid;
             // if the user's id is null, fromid stays unset and only a log line records it.
             if(user.getId()!=null) {
                 messageEntivity.setFromid(user.getId());
             }else{
                 Log.i("IMMessageToJson", "ImMessageToMessageEntivity: id is null");
             }
             messageEntivity.setSendId(imMessage.getDestid());
             // Both branches set destid to the message's fromid; only type 22 or isSend switch it
             // to the message's destid.
             if(messageEntivity.getFromtype()==1){
                 //调取发给好友的聊天
                 messageEntivity.setDestid(imMessage.getFromid());
             }else {//聊天记录
                 messageEntivity.setDestid(imMessage.getFromid());//destid是发送到的地址
             }

             if(22==imMessage.getMessageType()){
                 messageEntivity.setDestid(imMessage.getDestid());
             }
             // isSend is checked last, so it decides destid even for type 22, and both lead to the
             // message's destid.
             if(isSend){
                 messageEntivity.setDestid(imMessage.getDestid());//destid是发送到的地址
             }
             messageEntivity.setUniqueness("__");
         } else if (imMessage.getFromType() == 3) { // 系统消息保存一个最新的一条
             Log.i("info", "系统消息  fromid=" + imMessage.getFromid()+" destid=="+ imMessage.getDestid());
             // For type 13 the row is owned by the local user, destid is kept and the message's
             // fromid is stored as groupid; myuserid must be a numeric string or Long.parseLong
             // throws.
             if(imMessage.getMessageType() ==13){ //加入群聊的通知，系统消息, : fromid为创建群的id
                 messageEntivity.setFromid(Long.parseLong(App.getInstance().myuserid));
                 messageEntivity.setDestid(imMessage.getDestid());
                 messageEntivity.setGroupid(imMessage.getFromid());
             }else {
                 messageEntivity.setFromid(imMessage.getFromid());
                 messageEntivity.setDestid(imMessage.getDestid());
             }
             // Types 39 and 1111111 get a per-user marker, user 5 giving "5___"; type 51 gets
             // "____" and every other system message "___".
             if(imMessage.getMessageType()==39 || imMessage.getMessageType()== 1111111){
                 Log.i("info", "进入了===");
                 messageEntivity.setUniqueness(user.getId()+"___");
             }else if(imMessage.getMessageType()==51){
                 messageEntivity.setUniqueness("____");
             }else {
                 messageEntivity.setUniqueness("___");
             }
         }
         // setTop has to run after fromid and destid are final, since it matches pins on exactly
         // those two ids.
         setTop(messageEntivity);
         // Friend lookup by destid: a match replaces the nick taken from fromname and, for
         // non-group messages, the avatar. Without a match, non-group messages use imageIconUrl
         // and group rows keep the url from ext.
         ImFriendEntivity imf = ToolsUtils.getFriendById("" + messageEntivity.getDestid());
         if(imf != null){
             String nick = ToolsUtils.getNick(imf);
             messageEntivity.setNick(nick);
             if(imMessage.getFromType()!=2) {
                 messageEntivity.setImgUrl(imf.getHeadUrl());
             }
         }else{
             if(imMessage.getFromType()!=2) {
                 messageEntivity.setImgUrl(imMessage.getImageIconUrl());
             }
         }
         Log.i("immessagetojson", "ImMessageToMessageEntivity: "+messageEntivity.toString());
         // Finds the stored row for this conversation by fromid, destid and uniqueness, skipping
         // rows of type 39 and 1111111, which live in the separate per-user row below. Ids are
         // passed as strings, so a null id is matched as "null".
         List<MessageEntivity> messageEntivities = MessageEntivity.find(MessageEntivity.class, "fromid=? and destid=? and uniqueness =? and type!=? and type!=?","" + messageEntivity.getFromid(),"" + messageEntivity.getDestid(),messageEntivity.getUniqueness(),"39","1111111");
         Log.i("immessagetojson", "ImMessageToMessageEntivity: 本地已有："+messageEntivities.toString());
         // Types 39 and 1111111 never take this update branch even if a row matched; they always
         // go to the else branch.
         if (messageEntivities.size() > 0 &&imMessage.getMessageType()!=39 && imMessage.getMessageType()!=1111111) {
             MessageEntivity messageEntivity1 = messageEntivities.get(0);
             // The raw content is copied first; the group branch then replaces it with a preview,
             // and the other branch replaces it only for type 119.
             messageEntivity1.setContent(messageEntivity.getContent());

             // The unread count comes from the stored row and rises only inside the group branch,
             // so when fromtype is not 2 an update changes neither the count nor the
             // notifications.
             long messageNum = messageEntivity1.getMessageNum();
             Log.i("info", "type==" + messageEntivity.getFromtype());
             // The outer test uses the caller's fromtype, while the nested count rules below test
             // the message's own fromType.
             if (messageEntivity.getFromtype() == 2) {//类型2表示群消息
                 String c = "";
                 // Summary text for the list preview. Types not matched leave c empty, so the row
                 // shows a blank preview. The chain for a first message below maps the same types, so
                 // keep the two in step when adding a type.
                 if(3 == imMessage.getMessageType()){
                     c = App.getInstance().getResources().getString(R.string.imgforlist);
                 } else if (imMessage.getMessageType() == 2 || imMessage.getMessageType() == 11 || imMessage.getMessageType()==34 ||imMessage.getMessageType()== 51) {
                     c = imMessage.getContent();
                 } else if (imMessage.getMessageType() == 119) {
                     // Content is parsed as RedPacketEntivity JSON and its msg becomes the
                     // preview.
                     RedPacketEntivity mRed = new Gson().fromJson(imMessage.getContent(), RedPacketEntivity.class);
                     c = mRed.getMsg();
                 } else if (imMessage.getMessageType() == 13) {
                     // For type 13 the stored row records the group id, and the preview is the
                     // content JSON rewritten with fromId set to the message's destid, so destid 7
                     // gives fromId "7". A parse failure is logged and leaves the preview empty.
                     try {
                         String content = imMessage.getContent();
                         //保存了群id
                         messageEntivity1.setGroupid(imMessage.getFromid());
                         Long myid = imMessage.getDestid();
                         ShengqingGroupBean shengqingGroupBean = new Gson().fromJson(content, ShengqingGroupBean.class);
                         shengqingGroupBean.setFromId(""+myid);
                         content = new Gson().toJson(shengqingGroupBean);
                         c = content;
                     } catch (Exception e) {
                         Log.i("info", "ImMessageToMessageEntivity: e", e);
                     }
                 } else if (imMessage.getMessageType() == 53) {
                     c = App.getInstance().getString(R.string.xiaoxibeijushou);
                 } else if (imMessage.getMessageType() == 54) {
                     c = App.getInstance().getString(R.string.bushiduifanghaoyou);
                 } else if (imMessage.getMessageType() == 10) {
                     c = App.getInstance().getString(R.string.beiyaoqingjiaqun);
                 } else if (imMessage.getMessageType() == 8) {
                     c = App.getInstance().getString(R.string.yourenjiaruqun);
                 } else if (imMessage.getMessageType() == 16) {
                     c = App.getInstance().getString(R.string.voiceforlist);
                 } else if (imMessage.getMessageType() == 29) {
                     c = App.getInstance().getString(R.string.locaktion);
                 } else if (imMessage.getMessageType() == 22) {
                     c = App.getInstance().getString(R.string.nidehongbaobeituihuan);
                 } else if (imMessage.getMessageType() == 21) {
                     c = App.getInstance().getString(R.string.nidezhuanzhangbeituihuan);
                 } else if (imMessage.getMessageType() == 20) {
                     c = App.getInstance().getString(R.string.nidzhuanzhangbeilingqu);
                 } else if (imMessage.getMessageType() == 19) {
                     c = App.getInstance().getString(R.string.nidehongbaobeilingqu);
                 } else if (imMessage.getMessageType() == 18) {
                     c = App.getInstance().getString(R.string.transforlist);
                 } else if (imMessage.getMessageType() == 17) {
                     c = App.getInstance().getString(R.string.redpackegeforlist);
                 } else if (imMessage.getMessageType() == 32) {
                     c = App.getInstance().getString(R.string.returnmsg);
                 } else if (imMessage.getMessageType() == 4) {
                     c = App.getInstance().getString(R.string.fileforlist);
                 } else if (imMessage.getMessageType() == 56) {
                     c = App.getInstance().getString(R.string.touziforlist);
                 } else if (imMessage.getMessageType() == 30) {
                     c = App.getInstance().getString(R.string.videolist);
                 }  else if (imMessage.getMessageType() == 120) {
                     c = "[名片]";
                 } else if (imMessage.getMessageType() == 1111111) {
                     c = App.getInstance().getString(R.string.付款);
                 } else if (imMessage.getMessageType() == 40) {
                     c = App.getInstance().getString(R.string.aashoukuan);
                 } else if (imMessage.getMessageType() == 46) {
                     c = App.getInstance().getString(R.string.yuehoujifen2);
                 } else if (imMessage.getMessageType()==43 || imMessage.getMessageType()==42){
                     c = App.getInstance().getString(R.string.yuyincallist);
                 }else if (imMessage.getMessageType()==44 || imMessage.getMessageType()==45){
                     c = App.getInstance().getString(R.string.shipincalllist);
                 }
                 // The preview replaces the content on every group update, even when c stayed
                 // empty.
                 messageEntivity1.setContent(c);
                 if (imMessage.getFromType() == 1) {

                     ImFriendEntivity friend = ImFriendEntivity.findById(ImFriendEntivity.class, imMessage.getDestid());
                     // Single chat: a missing friend record counts as notifications on; only a
                     // receiveTip of exactly "0" suppresses both the count and the notification.
                     if (friend == null ||(!"0".equals(friend.getReceiveTip()))) {
                         messageNum++;
                         messageEntivity1.setMessageNum(messageNum);
                         ToolsUtils.notification(imMessage, c);
                     }

                 } else if (imMessage.getFromType() == 2) {

                     ImGroupEntivity myimGroup = ImGroupEntivity.findById(ImGroupEntivity.class, imMessage.getFromid());
                     if (myimGroup != null) {
                         // Group: a null or 0 receiveTip means neither the count nor a
                         // notification changes; a missing group record skips both as well.
                         if (myimGroup.getReceiveTip() == null || myimGroup.getReceiveTip() == 0) {

                         } else {
                             messageNum++;
                             messageEntivity1.setMessageNum(messageNum);
                             // For type 17 the notification is skipped when the message's destid
                             // is the local user, but the count still rises.
                             if (imMessage.getMessageType() == 17) {

                                 if (!("" + imMessage.getDestid()).equals(App.getInstance().myuserid)) {
                                     ToolsUtils.notification(imMessage, c);
                                 }

                             } else {
                                 ToolsUtils.notification(imMessage, c);
                             }
                         }
                     }

                 } else if (imMessage.getFromType() == 3) {
                     // System messages always raise the count and notify.
                     messageNum++;
                     messageEntivity1.setMessageNum(messageNum);
                     ToolsUtils.notification(imMessage, c);
                 }

             } else {
                 //类型的不是群消息
                 if (imMessage.getMessageType() == 119) {
                     RedPacketEntivity mRed = new Gson().fromJson(imMessage.getContent(), RedPacketEntivity.class);
                     messageEntivity1.setContent(mRed.getMsg());
                 }
             }
             messageEntivity1.setFromType(2);
             // The stored row takes the candidate's type, caller fromtype, nick, time and pin
             // flag, so the list shows the newest message. The avatar is copied only when fromtype
             // is not 2, so a group row keeps its fetched avatar.
             messageEntivity1.setType(messageEntivity.getType());
             messageEntivity1.setFromtype(fromtype);
             if (messageEntivity.getFromtype() != 2) {//如果不是群发消息就要升级头像
                 messageEntivity1.setImgUrl(messageEntivity.getImgUrl());
             }
             messageEntivity1.setFromType(messageEntivity.getFromType());
             messageEntivity1.setNick(messageEntivity.getNick());
             messageEntivity1.setTime(messageEntivity.getTime());
             messageEntivity1.setIstop(messageEntivity.getIstop());
             // Ids and marker are rewritten per fromType as for the candidate; for fromType 3 the
             // stored row keeps its own ids and marker.
             if (imMessage.getFromType() == 1) {
                 messageEntivity1.setFromid(imMessage.getFromid());
                 messageEntivity1.setDestid(imMessage.getDestid());
                 messageEntivity1.setUniqueness(messageEntivity.getUniqueness());
             } else if (imMessage.getFromType() == 2) {
                 ImFriendEntivity currentUser = ToolsUtils.getUser();
                 // For groups the stored row is assigned to the current user, who was non-null at
                 // the start, and the destid choice repeats the candidate's rules, including the
                 // isSend override.
                 messageEntivity1.setFromid(currentUser.getId());
                 messageEntivity1.setSendId(messageEntivity.getSendId());
                 if(messageEntivity.getFromtype()==1){
                     Log.i("info", "发送的消息 id= "+imMessage.getFromid()+"destid=="+imMessage.getDestid());
                     messageEntivity1.setDestid(imMessage.getFromid());
                 }else {
                     messageEntivity1.setDestid(imMessage.getFromid());
                 }
                 if(isSend){
                     messageEntivity1.setDestid(imMessage.getDestid());
                 }
                 messageEntivity1.setUniqueness(messageEntivity.getUniqueness());
             }

             // One save commits every change made to the stored row in this branch.
             MessageEntivity.save(messageEntivity1); //更新保存消息列表
         } else {//第一次消息入库
             // All of this user's messages of type 39 and 1111111 share one row: the newest such row
             // by time. Its count rises by one and its type and uniqueness are rewritten. A
             // notification with fixed text is always sent.
             if(imMessage.getMessageType()==39 || imMessage.getMessageType()== 1111111) {
                 // The marker searched here is built from App's myuserid, while the candidate's
                 // comes from ToolsUtils.getUser().getId(); both must render to the same text,
                 // such as "5___", for the row to be found again.
                 List<MessageEntivity> all = MessageEntivity.find(MessageEntivity.class, "uniqueness=? and (type=? or type=?)", new String[]{App.getInstance().myuserid + "___", "39","1111111"},null,"time desc",null);
                 Log.i("info", "mesagesize==" + all.size());
                 if (all.size() > 0) {
                     MessageEntivity messageEntivity1 = all.get(0);
                     long messageNum = messageEntivity1.getMessageNum();
                     long lastnum = messageNum + 1L;
                     messageEntivity1.setMessageNum(lastnum);
                     messageEntivity1.setType(imMessage.getMessageType());
                     messageEntivity1.setUniqueness(App.getInstance().myuserid+"___");
                     MessageEntivity.save(messageEntivity1);
                 } else {
                     // With no such row yet, the candidate itself is saved with count 1; when
                     // fromType is 3 it already carries the per-user marker set above.
                     messageEntivity.setMessageNum(1L);
                     messageEntivity.save();
                 }
                 ToolsUtils.notification(imMessage, "您有一笔款项到账");
             }else {
                 Log.i("info", "ImMessageToMessageEntivity: 第一次消息"+messageEntivity.toString());
                 // A new conversation row starts at count 1 and is saved before the group avatar
                 // fetch, so the fetch only updates a row that already exists.
                 messageEntivity.setMessageNum(1L);
                 messageEntivity.save();
                 // The message's fromType decides the fetch, while the preview and notification
                 // below depend on the caller's fromtype.
                 if(messageEntivity.getFromType()==2){
                 final MessageEntivity entivity = messageEntivity;
                    String myuserid = App.getInstance().myuserid;
                    // The candidate's destid is used as the group id for the fetch.
                    String groupid = ""+messageEntivity.getDestid();
                    PGService.getInstance().getGroupById(groupid,myuserid).subscribe(new AbsAPICallback<ImGroupEntivity>() {
                        @Override
                        public void onNext(ImGroupEntivity groupEntivity) {
                            Log.i( "IMMessageToJson", "onNext: 群头像url"+groupEntivity.toString());
                            entivity.setImgUrl(groupEntivity.getHeadUrl());
                            entivity.save();
                        }
                        @Override
                        protected void onResultError(ApiException ex) {
                            Log.i("-----", "--001ex.getDisplayMessage()--" + ex.getDisplayMessage());
                        }
                    });
                 }// 新消息存入数据库
                 // Only group conversations (caller fromtype 2) build a preview and notify on a
                 // first message. The stored content stays the raw message content, except for
                 // type 13, whose rewritten JSON is stored too.
                 if (messageEntivity.getFromtype() == 2) {
                    String c = "";
                    if(3 == imMessage.getMessageType()){
                        c = App.getInstance().getString(R.string.imgforlist);
                    } else if (imMessage.getMessageType() == 2 || imMessage.getMessageType() == 11 || imMessage.getMessageType() ==34) {
                        if(imMessage.getFromType()!=2){
                            messageEntivity.setImgUrl(imMessage.getImageIconUrl());
                        }
                        c = imMessage.getContent();
                    } else if (imMessage.getMessageType() == 13) {
                        try {
                            String content = imMessage.getContent();
                            Long myid = imMessage.getDestid();
                            ShengqingGroupBean shengqingGroupBean = new Gson().fromJson(content, ShengqingGroupBean.class);
                            shengqingGroupBean.setFromId(""+myid);
                            content = new Gson().toJson(shengqingGroupBean);
                            c = content;
                            messageEntivity.setContent(content);
                            // A second save so the stored content holds the rewritten JSON with
                            // fromId set to the message's destid.
                            messageEntivity.save();
                        } catch (Exception e) {
                            Log.i("info", "ImMessageToMessageEntivity: e", e);
                        }
                    } else if (imMessage.getMessageType() == 53) {
                        c = App.getInstance().getString(R.string.xiaoxibeijushou);
                    } else if (imMessage.getMessageType() == 54) {
                        c = App.getInstance().getString(R.string.bushiduifanghaoyou);
                    }else if (imMessage.getMessageType() == 8) {
                        c = App.getInstance().getString(R.string.yourenjiaruqun);
                    }else if (imMessage.getMessageType() == 16) {
                        c = App.getInstance().getString(R.string.voiceforlist);
                    }else if (imMessage.getMessageType() == 10) {
                        c = App.getInstance().getString(R.string.beiyaoqingjiaqun);
                    }else if (imMessage.getMessageType() == 29) {
                        c = App.getInstance().getString(R.string.locaktion);
                    }else if (imMessage.getMessageType() == 22) {
                        c = App.getInstance().getString(R.string.nidehongbaobeituihuan);
                    }else if (imMessage.getMessageType() == 21) {
                        c = App.getInstance().getString(R.string.nidezhuanzhangbeituihuan);
                    }else if (imMessage.getMessageType() == 20) {
                        c = App.getInstance().getString(R.string.nidzhuanzhangbeilingqu);
                    }else if (imMessage.getMessageType() == 19) {
                        c = App.getInstance().getString(R.string.nidehongbaobeilingqu);
                    }else if (imMessage.getMessageType() == 18) {
                        c = App.getInstance().getString(R.string.transforlist);
                    }else if (imMessage.getMessageType() == 17) {
                        c = App.getInstance().getString(R.string.redpackegeforlist);
                    }else if (imMessage.getMessageType() == 32) {
                        c = App.getInstance().getString(R.string.returnmsg);
                    }else if (imMessage.getMessageType() == 4) {
                        c = App.getInstance().getString(R.string.fileforlist);

                    }else if (imMessage.getMessageType() == 56) {
                        c = App.getInstance().getString(R.string.touziforlist);
                    }  else if (imMessage.getMessageType() == 120) {
                        c = "[名片]";
                    }else if (imMessage.getMessageType() == 30) {
                        c = App.getInstance().getString(R.string.videolist);
                    }else if (imMessage.getMessageType() == 1111111) {
                        c = App.getInstance().getString(R.string.fukuanma);
                    }else if (imMessage.getMessageType() == 40) {
                        c = App.getInstance().getString(R.string.aashoukuan);
                    } else if (imMessage.getMessageType() == 46) {
                        c = App.getInstance().getString(R.string.readanddelete);
                    }else if (imMessage.getMessageType() == 42 ||imMessage.getMessageType() == 43){
                        c = App.getInstance().getString(R.string.yuyincallist);
                    }else if (imMessage.getMessageType() == 45 || imMessage.getMessageType() == 44){
                        c = App.getInstance().getString(R.string.shipincalllist);
                    }else if (imMessage.getMessageType()==51) {
                        c = imMessage.getContent();
                    }
                    // The notification is sent with whatever c holds, including an empty preview
                    // for types not matched above.
                    ToolsUtils.notification(imMessage, c);
                }

             }
         }
         return messageEntivity;
     }

    /**
     * Sets istop to 1 only when the first TipEntity row with user_id = fromid and dest_id = destid
     * has destType 1 or 2 and its ids equal the entity's as strings; every other case leaves 0. A
     * tip with userId 5, destId 7 and destType 2 pins the row with fromid 5 and destid 7.
     */
    private static void setTop(MessageEntivity messageEntivity) {
        List<TipEntity> all = TipEntity.find(TipEntity.class, "user_id=? and dest_id=?", "" + messageEntivity.getFromid(), "" + messageEntivity.getDestid());
        messageEntivity.setIstop(0);
            if (all.size() > 0) {
                TipEntity tipEntity = all.get(0);
                if (tipEntity.getDestType() == 1) {
                    //单聊置顶
                    if (("" + tipEntity.getDestId()).equals(""+messageEntivity.getDestid())&&("" + tipEntity.getUserId()).equals(""+messageEntivity.getFromid())) {
                        messageEntivity.setIstop(1);
                    }else {
                        messageEntivity.setIstop(0);
                    }
                }else if(tipEntity.getDestType() == 2){
                    //群聊置顶
                    if (("" + tipEntity.getDestId()).equals("" + messageEntivity.getDestid())&&("" + tipEntity.getUserId()).equals(""+messageEntivity.getFromid())) {
                        messageEntivity.setIstop(1);
                    } else {
                        messageEntivity.setIstop(0);
                    }
                }
            }
    }



    public synchronized static CircleEntivity ImMessageToCircleEntivity(ImMessage imMessage, int fromtype) {
        CircleEntivity circleEntivity = new CircleEntivity();
        circleEntivity.setType(imMessage.getType());

        circleEntivity.setNick(imMessage.getFromname());
        return null;
    }
    public synchronized static void saveCircleNum(){

    }

    /**
     * Builds and saves a CircleNums row from a message whose content is JSON with feedId, msg,
     * imgs and feedmsg, marked unread as "0" and owned by the local user.
     */
    public synchronized static CircleNums ImMessageToCircleNum(ImMessage imMessage) {
        String content = imMessage.getContent();
        Integer messageType = imMessage.getMessageType();
        String fromname = imMessage.getFromname();
        imMessage.getFromid();
        imMessage.getDestid();
        String imageIconUrl = imMessage.getImageIconUrl();
        imMessage.getReceiveTime();
        Long sendTime = imMessage.getSendTime();
        CircleNums circleNums = new CircleNums();
        circleNums.setType(messageType);
        circleNums.setCreattime(sendTime);
        circleNums.setIsread("0");
        circleNums.setUnicid(App.getInstance().myuserid);
        circleNums.setFromusername(fromname);
        circleNums.setFromuserimgurl(imageIconUrl);
        try {
            // getString throws on a missing key, so the first missing key stops the remaining
            // fields: with "imgs" missing, msg is set but imgurl, feedid and feedmsg stay unset.
            // Type 38 skips msg, so its content needs no msg key.
            JSONObject jsonObject = new JSONObject(content);
            String feedId = jsonObject.getString("feedId");
            if(messageType !=38){
                String msg = jsonObject.getString("msg");
                circleNums.setMsg(msg);
            }
            String imgs = jsonObject.getString("imgs");
            circleNums.setImgurl(imgs);
            circleNums.setFeedid(feedId);

            String feedmsg  = jsonObject.getString("feedmsg");
            circleNums.setFeedmsg(feedmsg);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Saved even when content parsing failed, so each call stores a notice row.
        circleNums.save();

        return circleNums;
    }
}
