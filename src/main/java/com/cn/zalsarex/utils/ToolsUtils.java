package com.cn.zalsarex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.cn.zalsarex.app.App;
import com.cn.zalsarex.entities.Commonlyentity;
import com.cn.zalsarex.entities.ImFriendEntivity;
import com.cn.zalsarex.entities.ImGroupEntivity;
import com.cn.zalsarex.entities.LoginEntivity;
import com.cn.zalsarex.entities.ReadyEntivity;
import com.cn.zalsarex.entities.UserEntivity;
import com.cn.zalsarex.nets.PGNets;
import com.cn.zalsarex.nets.PGService;
import com.cn.zalsarex.uis.activities.LoginActivity;
import com.cn.zalsarex.uis.activities.MainActivity;
import com.google.gson.Gson;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.utils.data.safe.MD5;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.util.List;
import java.util.regex.Pattern;

public class ToolsUtils {
    public static boolean isDoLogin = false;

    public interface DialognagativeCLicklistener {
        void onclick();
    }

    public interface DialogpositiveCLicklistener {
        void onclick();
    }

    /** The logged-in user saved by ready(), or null. */
    public static UserEntivity getUser() {
        List<UserEntivity> users = UserEntivity.listAll(UserEntivity.class);
        return users.isEmpty() ? null : users.get(0);
    }

    /** mode 1 saves isLogin, mode 2 reads the saved state. */
    public static boolean saveLoginstate(Context context, boolean isLogin, int mode) {
        SharedPreferences sp = context.getSharedPreferences("loginstate", Context.MODE_PRIVATE);
        if (mode == 1) {
            sp.edit().putBoolean("isLogin", isLogin).apply();
            return isLogin;
        }
        return sp.getBoolean("isLogin", false);
    }

    /** mode 1 saves "url___token", mode 2 reads it back. */
    public static String savesocketstr(Context context, String url, String token, int mode) {
        SharedPreferences sp = context.getSharedPreferences("socketstr", Context.MODE_PRIVATE);
        if (mode == 1) {
            sp.edit().putString("socketstr", url + "___" + token).apply();
        }
        return sp.getString("socketstr", "");
    }

    public static void savesb(Context context, String key, String value) {
        context.getSharedPreferences("sb", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getsb(Context context, String key) {
        return context.getSharedPreferences("sb", Context.MODE_PRIVATE).getString(key, "");
    }

    public static void savepf(Context context, String key, String value) {
        context.getSharedPreferences("pf", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getpf(Context context, String key) {
        return context.getSharedPreferences("pf", Context.MODE_PRIVATE).getString(key, "");
    }

    /** mode 1 lists the saved login numbers, mode 2 saves entity's number once. */
    public static List<Commonlyentity> saveloginUser(Commonlyentity entity, int mode) {
        if (mode == 2 && Commonlyentity.find(Commonlyentity.class, "usermoble=?", entity.getUsermoble()).isEmpty()) {
            entity.save();
        }
        return Commonlyentity.listAll(Commonlyentity.class);
    }

    public static void doLogin(final PGService pg, final String prefix, final Context context, final String mobile, final String pwd) {
        pg.doLogin(mobile, MD5.MD532(pwd)).subscribe(loginCallback(pg, prefix, context, mobile, pwd));
    }

    public static void doOneKeyLogin(PGService pg, String prefix, String token, Context context) {
        pg.doOneKeyLogin(token).subscribe(loginCallback(pg, prefix, context, "", ""));
    }

    /** Logs in again with the token saved by the last login; without one, or when the server refuses it, the login screen opens. */
    public static void doTokenLogin(PGService pg, String prefix, final Context context) {
        String[] saved = savesocketstr(context, "", "", 2).split("___");
        if (saved.length < 2) {
            replaceWith(context, LoginActivity.class);
            return;
        }
        App.token = saved[1];
        App.loginUrl = "http://" + saved[0] + "/wms/";
        PGNets.getInstance().setToken(App.token);
        pg.doTokenLogin().subscribe(loginCallback(pg, prefix, context, "", ""));
    }

    private static AbsAPICallback<LoginEntivity> loginCallback(final PGService pg, final String prefix, final Context context,
                                                              final String mobile, final String pwd) {
        return new AbsAPICallback<LoginEntivity>() {
            @Override
            public void onNext(LoginEntivity loginEntivity) {
                isDoLogin = true;
                App.token = loginEntivity.getToken();
                App.loginUrl = "http://" + loginEntivity.getImServerUrl() + "/wms/";
                App.getInstance().initSocket(loginEntivity.getImServerUrl(), loginEntivity.getToken());
                ready(pg, prefix, mobile, pwd, loginEntivity, context);
                saveLoginstate(context, true, 1);
            }

            @Override
            protected void onResultError(ApiException ex) {
                if (!(context instanceof LoginActivity)) {
                    replaceWith(context, LoginActivity.class);
                } else if (ex.getCode() == 2) {
                    EventBus.getDefault().post("32124");
                } else if (ex.getCode() == 3) {
                    EventBus.getDefault().post("32125");
                } else if (ex.getCode() == 7) {
                    EventBus.getDefault().post("32126");
                } else {
                    showToast(context, ex.getInfo());
                }
            }
        };
    }

    /** Loads the user's data after a login, saves it and opens the main screen. */
    public static void ready(PGService pg, final String prefix, final String mobile, final String pwd, final LoginEntivity login, final Context context) {
        PGNets.getInstance().setToken(login.getToken());
        savesocketstr(context, login.getImServerUrl(), login.getToken(), 1);
        pg.ready().subscribe(new AbsAPICallback<ReadyEntivity>() {
            @Override
            public void onNext(ReadyEntivity ready) {
                UserEntivity old = getUser();
                Gson gson = new Gson();
                UserEntivity user = gson.fromJson(gson.toJson(ready.getMyInfo()), UserEntivity.class);
                user.setPassword(!pwd.isEmpty() ? pwd : old != null ? old.getPassword() : "");
                user.setMobilePrefix(prefix);
                user.setPayInfo(ready.getPayInfo());
                user.setBindBank(ready.isBindBank());
                user.setCheckBank(ready.isCheckBank());
                user.setRedpacketLock(ready.isRedpacketLock());
                user.setTraderPwdTip(ready.isTraderPwdTip());
                user.setAutoRedpacket(ready.isAutoRedpacket());
                user.setWithdrawFee(ready.getWithdrawFee());
                UserEntivity.deleteAll(UserEntivity.class);
                user.save();
                App.userEntivity = user;
                App.getInstance().myuserid = user.getId() + "";
                if (ready.getAllFriendsInfo() != null) {
                    for (ImFriendEntivity friend : ready.getAllFriendsInfo()) {
                        friend.setCurrentid(user.getId());
                        friend.save();
                    }
                }
                if (ready.getGroupsInfo() != null) {
                    for (ImGroupEntivity group : ready.getGroupsInfo()) {
                        group.setCurrentid(user.getId());
                        group.save();
                    }
                }
                App.getInstance().halls = ready.getHalls();
                App.getInstance().msgLists = ready.getSessionList();
                Commonlyentity commonly = new Commonlyentity();
                commonly.setUsermoble(user.getMobile());
                saveloginUser(commonly, 2);
                replaceWith(context, MainActivity.class);
            }

            @Override
            protected void onResultError(ApiException ex) {
                showToast(context, ex.getInfo());
            }
        });
    }

    /** Opens the screen cls in place of context's. */
    private static void replaceWith(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /** The wrong pay password dialog: "忘记密码" opens the pay password reset, "重新输入" runs retry. */
    public static void showPayPwdErrorDialog(final Activity activity, DialogpositiveCLicklistener retry) {
        showDialog(activity, "支付密码错误", "忘记密码", "重新输入", new DialognagativeCLicklistener() {
            @Override
            public void onclick() {
                Intent intent = new Intent(activity, com.cn.zalsarex.uis.activities.NewPasswordActivity.class);
                intent.putExtra("change", 121);
                intent.putExtra("type", activity.getString(com.cn.zalsarex.R.string.set_pay_psd));
                activity.startActivity(intent);
            }
        }, retry);
    }

    public static void showDialog(Context context, String msg, String negative, String positive,
                                  final DialognagativeCLicklistener nagativeListener, final DialogpositiveCLicklistener positiveListener) {
        new AlertDialog.Builder(context).setMessage(msg)
                .setNegativeButton(negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        nagativeListener.onclick();
                    }
                })
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        positiveListener.onclick();
                    }
                }).show();
    }

    public static void showErrorDialog(Context context, String msg) {
        new AlertDialog.Builder(context).setMessage(msg).setPositiveButton(android.R.string.ok, null).show();
    }

    public static void closeKeyboard(Activity activity, EditText editText) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow((editText != null ? editText : activity.getWindow().getDecorView()).getWindowToken(), 0);
    }

    public static boolean isMobile(String mobile) {
        return Pattern.matches("^1[3-9]\\d{9}$", mobile);
    }

    /** true while a network is connected. */
    public static boolean currentNetState(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Opens the image picker for up to limit pictures; it answers requestCode with result 1004 and "extra_result_items". */
    public static void chosePics(Activity activity, int requestCode, int limit, boolean isCrop, boolean showCamera) {
        activity.startActivityForResult(new Intent(activity, com.lzy.imagepicker.ui.ImageGridActivity.class).putExtra("limit", limit), requestCode);
    }

    /** Opens the system crop screen on uri, with the given width/height ratio and output size, writing the result back to uri. */
    public static void cropImageUri(Activity activity, android.net.Uri uri, int outputX, int outputY, int requestCode, float ratio) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", Math.round(ratio * 100));
        intent.putExtra("aspectY", 100);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra("outputFormat", "JPEG");
        activity.startActivityForResult(intent, requestCode);
    }

    /** Keeps editText to at most maxLength characters and drops typed punctuation and symbols. */
    public static void setEditTextInhibitInputSpeChat(EditText editText, int maxLength) {
        android.text.InputFilter special = new android.text.InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, android.text.Spanned dest, int dstart, int dend) {
                String text = source.subSequence(start, end).toString();
                String kept = text.replaceAll("[\\p{P}\\p{S}]", "");
                return kept.equals(text) ? null : kept;
            }
        };
        editText.setFilters(new android.text.InputFilter[]{special, new android.text.InputFilter.LengthFilter(maxLength)});
    }

    /** The app's version name, or "" when it cannot be read. */
    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The name to show for a person: the remark (a group's nickname for a member), else the nickname, else the name; "" for null. */
    public static String getNick(ImFriendEntivity friend) {
        if (friend == null) {
            return "";
        }
        String nick = friend.getMarkName();
        if (nick == null || nick.isEmpty()) {
            nick = friend.getNickName();
        }
        if (nick == null || nick.isEmpty()) {
            nick = friend.getName();
        }
        return nick == null ? "" : nick;
    }

    /** The locally saved friend with this id, or null. */
    public static ImFriendEntivity getFriendById(String id) {
        try {
            return ImFriendEntivity.findById(ImFriendEntivity.class, Long.valueOf(id));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The friend with this id saved for the logged-in user, or null. */
    public static ImFriendEntivity getMyFriendForId(long id) {
        ImFriendEntivity friend = ImFriendEntivity.findById(ImFriendEntivity.class, id);
        if (friend == null || !String.valueOf(friend.getCurrentid()).equals(App.getInstance().myuserid)) {
            return null;
        }
        return friend;
    }

    public static boolean isMyFriendForId(long id) {
        return getMyFriendForId(id) != null;
    }

    /** The user id the web pay pages (uid parameter) know the user by: the app user id. */
    public static String getPhpUid() {
        return App.getInstance().myuserid;
    }

    /** A duration in milliseconds as text, e.g. 90000 gives "1分钟". */
    public static String getTimeString(long millis) {
        return getRedPacketFinishTimeString(millis / 1000);
    }

    /** A duration in seconds as text: "N秒", "N分钟", "N小时" or "N天". */
    public static String getRedPacketFinishTimeString(long seconds) {
        if (seconds < 60) {
            return Math.max(seconds, 1) + "秒";
        } else if (seconds < 3600) {
            return seconds / 60 + "分钟";
        } else if (seconds < 86400) {
            return seconds / 3600 + "小时";
        }
        return seconds / 86400 + "天";
    }

    /** A millisecond timestamp string as "yyyy-MM-dd HH:mm"; "" when it is not a number. */
    public static String getStrTimeFlong(String millis) {
        try {
            return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.getDefault())
                    .format(new java.util.Date(Long.parseLong(millis)));
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /** The callbacks of showdialoglist: copy the text, dial it, or open it as a web address. */
    public interface OnDialogClickLisenler {
        void copy(String text);

        void call(String text);

        void fangwen(String url);
    }

    /** Offers to copy text, and also to dial it when it holds a phone number or open it when it holds a web address. */
    public static void showdialoglist(Context context, final String text, final OnDialogClickLisenler listener) {
        final java.util.regex.Matcher url = android.util.Patterns.WEB_URL.matcher(text);
        final java.util.regex.Matcher phone = Pattern.compile("\\+?\\d[\\d-]{4,}\\d").matcher(text);
        final java.util.List<String> items = new java.util.ArrayList<>();
        items.add("复制");
        final boolean hasPhone = phone.find();
        if (hasPhone) {
            items.add("呼叫 " + phone.group());
        }
        final boolean hasUrl = url.find();
        if (hasUrl) {
            items.add("访问 " + url.group());
        }
        new AlertDialog.Builder(context).setItems(items.toArray(new String[0]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String item = items.get(which);
                if (which == 0) {
                    listener.copy(text);
                } else if (hasPhone && item.startsWith("呼叫")) {
                    listener.call(phone.group());
                } else {
                    String address = url.group();
                    listener.fangwen(address.contains("://") ? address : "http://" + address);
                }
            }
        }).show();
    }

    private static long lastClickTime;

    /** true when called again within a second of the last call. */
    public static boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < 1000;
        lastClickTime = now;
        return fast;
    }

    /** The id of the red packet named in a red packet message's content {"redPacketId","msg"}, or "". */
    public static String getRedPacketInfo(String content) {
        try {
            return new JSONObject(content).optString("redPacketId");
        } catch (Exception e) {
            return "";
        }
    }

    /** The members stored for the group, in the order they were saved. */
    public static List<com.cn.zalsarex.entities.GroupFriendEntivity> getStoredGroupMembers(long groupId) {
        return com.cn.zalsarex.entities.GroupFriendEntivity.find(com.cn.zalsarex.entities.GroupFriendEntivity.class,
                "belong_group_id=?", new String[]{"" + groupId}, null, "id", null);
    }

    /** Up to 20 stored members of the group, starting after the first offset ones. */
    public static List<ImFriendEntivity> getGroupUserS(String groupId, int offset) {
        List<ImFriendEntivity> friends = new java.util.ArrayList<>();
        for (com.cn.zalsarex.entities.GroupFriendEntivity member : com.cn.zalsarex.entities.GroupFriendEntivity.find(
                com.cn.zalsarex.entities.GroupFriendEntivity.class, "belong_group_id=?", new String[]{groupId.trim()}, null, "id", offset + ",20")) {
            friends.add(member.getImFriend());
        }
        return friends;
    }

    /** Replaces the stored members of the group by these. */
    public static void saveGroupUserS(List<ImFriendEntivity> friends, long groupId) {
        com.cn.zalsarex.entities.GroupFriendEntivity.deleteAll(com.cn.zalsarex.entities.GroupFriendEntivity.class, "belong_group_id=?", "" + groupId);
        if (friends != null) {
            for (ImFriendEntivity friend : friends) {
                saveGroupUser(friend, groupId);
            }
        }
    }

    /** Stores one member of the group, unless stored already. */
    public static void saveGroupUser(ImFriendEntivity friend, Long groupId) {
        if (com.cn.zalsarex.entities.GroupFriendEntivity.count(com.cn.zalsarex.entities.GroupFriendEntivity.class,
                "belong_group_id=? and uid=?", new String[]{"" + groupId, "" + friend.getId()}) > 0) {
            return;
        }
        com.cn.zalsarex.entities.GroupFriendEntivity member = friend.getGroupFriendEntivity();
        member.setBelongGroupId(groupId);
        member.save();
    }

    /** Removes one stored member of the group. */
    public static void deleteGroupUser(ImFriendEntivity friend, long groupId) {
        com.cn.zalsarex.entities.GroupFriendEntivity.deleteAll(com.cn.zalsarex.entities.GroupFriendEntivity.class,
                "belong_group_id=? and uid=?", "" + groupId, "" + friend.getId());
    }

    /** Stores a group the user belongs to. */
    public static void creatGroup(ImGroupEntivity group) {
        if (group == null) {
            return;
        }
        group.setCurrentid(Long.valueOf(App.getInstance().myuserid));
        group.save();
        EventBus.getDefault().post("1101");
    }

    /** Forgets a group the user left or was removed from: the group, its members, its messages and its conversation row. */
    public static void backGroup(String groupId, String userId) {
        ImGroupEntivity.deleteAll(ImGroupEntivity.class, "id=? and currentid=?", groupId, userId);
        com.cn.zalsarex.entities.GroupFriendEntivity.deleteAll(com.cn.zalsarex.entities.GroupFriendEntivity.class, "belong_group_id=?", groupId);
        com.cn.zalsarex.entities.ImMessage.deleteAll(com.cn.zalsarex.entities.ImMessage.class, "uniqueness=?", userId + "__" + groupId);
        com.cn.zalsarex.entities.MessageEntivity.deleteAll(com.cn.zalsarex.entities.MessageEntivity.class, "fromid=? and destid=? and uniqueness=?", userId, groupId, "__");
        EventBus.getDefault().post("1101");
        EventBus.getDefault().post(1010);
    }

    /**
     * Puts a group into the conversation list: type 1 when the user made the group, 2 when the
     * user was invited into it.
     */
    public static void creatgroupmsg(String name, String headUrl, long groupId, int type) {
        String me = App.getInstance().myuserid;
        List<com.cn.zalsarex.entities.MessageEntivity> rows = com.cn.zalsarex.entities.MessageEntivity.find(com.cn.zalsarex.entities.MessageEntivity.class,
                "fromid=? and destid=? and uniqueness=?", me, "" + groupId, "__");
        com.cn.zalsarex.entities.MessageEntivity row = rows.isEmpty() ? new com.cn.zalsarex.entities.MessageEntivity() : rows.get(0);
        row.setFromid(Long.valueOf(me));
        row.setDestid(groupId);
        row.setFromType(2);
        row.setFromtype(type);
        row.setUniqueness("__");
        row.setType(2);
        row.setGroupname(name);
        row.setImgUrl(headUrl);
        row.setContent(App.getInstance().getString(type == 1 ? com.cn.zalsarex.R.string.group_created : com.cn.zalsarex.R.string.beiyaoqingjiaqun));
        row.setTime(System.currentTimeMillis());
        row.save();
        EventBus.getDefault().post(1003);
    }

    /**
     * A message of the history call as a chat list item: the same reading as a socket message,
     * with the view type of a sent or received bubble. A copy already stored locally lends its
     * row and state; otherwise the message is stored now.
     */
    public static com.cn.zalsarex.entities.ImMessage httpToMsg(com.cn.zalsarex.entities.HttpMsgBean bean) {
        com.cn.zalsarex.entities.ImMessage msg = com.cn.zalsarex.utils.IMMessageToJson.jsonToImMessage(new Gson().toJson(bean));
        boolean mine = ("" + msg.getDestid()).equals(App.getInstance().myuserid);
        int messageType = msg.getMessageType();
        if (messageType == 16) {
            try {
                JSONObject voice = new JSONObject(msg.getContent());
                msg.setUserVoiceUrl(voice.optString("url"));
                msg.setUserVoiceTime((float) voice.optDouble("time", 0));
            } catch (Exception e) {
                // plain content
            }
        }
        msg.setType(chatViewType(messageType, mine, msg.getContent()));
        msg.setRead(true);
        if (mine && msg.getFromType() != null && msg.getFromType() == 1) {
            // Read with the ids swapped, an own message would file under the friend's key.
            msg.setUniqueness(App.getInstance().myuserid + "_" + msg.getFromid());
        }
        List<com.cn.zalsarex.entities.ImMessage> stored = com.cn.zalsarex.entities.ImMessage.find(com.cn.zalsarex.entities.ImMessage.class,
                "msg_id=? and belong_id=?", msg.getMsgId(), App.getInstance().myuserid);
        if (!stored.isEmpty()) {
            com.cn.zalsarex.entities.ImMessage local = stored.get(0);
            msg.setId(local.getId());
            msg.setFilePath(local.getFilePath());
            msg.setRedPacketGet(local.isRedPacketGet());
            msg.setPayed(local.isPayed());
        } else {
            msg.save();
        }
        return msg;
    }

    /** The chat bubble type of a message: messageType and whether the user sent it decide. */
    public static int chatViewType(int messageType, boolean mine, String content) {
        switch (messageType) {
            case 2: return mine ? 1 : 0;
            case 3: return mine ? 3 : 2;
            case 4: return mine ? 25 : 26;
            case 16: return mine ? 5 : 4;
            case 17: return mine ? 7 : 6;
            case 18: return mine ? 9 : 10;
            case 29: return mine ? 15 : 16;
            case 30: return mine ? 27 : 28;
            case 32: return mine ? 17 : 18;
            case 34:
                boolean face;
                try {
                    String codes = new JSONObject(content).optString("msgCodes");
                    face = codes.length() > 0 && !"null".equals(codes);
                } catch (Exception e) {
                    face = false;
                }
                return face ? (mine ? 19 : 20) : (mine ? 21 : 22);
            case 40: return mine ? 33 : 34;
            case 46: return mine ? 35 : 36;
            case 55: return mine ? 40 : 41;
            case 56: return mine ? 42 : 43;
            case 120: return mine ? 44 : 45;
            case 8: return 30;
            case 9: return 31;
            case 10: return 39;
            case 19: return 8;
            case 20: return 11;
            case 21: return 13;
            case 22: return 14;
            case 24: return 32;
            case 33: return 23;
            case 42: case 43: return 105;
            case 44: return 101;
            case 45: return 103;
            case 53: return 37;
            case 54: return 38;
            case 119: return 46;
            case 4444: return 444;
            default: return -1;
        }
    }

    /**
     * Baidu translate's language code for each app language key: the language, plus the country
     * for Chinese ("zhCN", "zhTW").
     */
    public static java.util.Map<String, String> getMyFanYiMap() {
        java.util.Map<String, String> map = new java.util.HashMap<>();
        map.put("zhCN", "zh");
        map.put("zhTW", "cht");
        map.put("zhHK", "cht");
        map.put("en", "en");
        map.put("ja", "jp");
        map.put("ko", "kor");
        map.put("fr", "fra");
        map.put("es", "spa");
        map.put("de", "de");
        map.put("ru", "ru");
        map.put("pt", "pt");
        map.put("it", "it");
        map.put("th", "th");
        map.put("vi", "vie");
        map.put("ar", "ara");
        return map;
    }

    /** The content of a location message: {"url":snapshot,"addr","lat","lut"}. */
    public static String locationEntivityToStr(String file, String addr, double lat, double lut) {
        return new Gson().toJson(new com.cn.zalsarex.entities.model.LocationEntivity(file, addr, lat, lut));
    }

    /** The content of a voice message: {"url":uploaded file,"time":seconds}. */
    public static String voiceEntivityToStr(String url, float time) {
        try {
            return new JSONObject().put("url", url).put("time", time).toString();
        } catch (Exception e) {
            return url;
        }
    }

    /** true when the file at path, or the downloaded file of that address, is on the device. */
    public static boolean isExsite(String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        return new java.io.File(path).exists() || new java.io.File(HttpAssist.localPath(path)).exists();
    }

    /** An intent opening the file with an app for its type, or null when the file is gone. */
    public static Intent openFile(String path) {
        if (path == null || !new java.io.File(path).exists()) {
            return null;
        }
        java.io.File file = new java.io.File(path);
        String extension = android.webkit.MimeTypeMap.getFileExtensionFromUrl(file.getName()).toLowerCase();
        String type = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        android.net.Uri uri = android.support.v4.content.FileProvider.getUriForFile(App.getInstance(),
                App.getInstance().getPackageName() + ".fileprovider", file);
        return new Intent(Intent.ACTION_VIEW).setDataAndType(uri, type == null ? "*/*" : type)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    /** Turns the view round and round (the red packet's open button while opening). */
    public static void startAnimal(android.widget.ImageView view) {
        android.animation.ObjectAnimator animator = android.animation.ObjectAnimator.ofFloat(view, "rotationY", 0, 360);
        animator.setDuration(800);
        animator.setRepeatCount(android.animation.ValueAnimator.INFINITE);
        animator.start();
    }

    /** Lights the screen for a few seconds (an incoming call). */
    @SuppressWarnings("deprecation")
    public static void wakeUpAndUnlock(Context context) {
        android.os.PowerManager pm = (android.os.PowerManager) context.getSystemService(Context.POWER_SERVICE);
        android.os.PowerManager.WakeLock wakeLock = pm.newWakeLock(android.os.PowerManager.ACQUIRE_CAUSES_WAKEUP
                | android.os.PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "zalsarex:call");
        wakeLock.acquire(10000);
    }

    /**
     * Shows a system notification for a received message, unless the user sent it or its chat is
     * open. A tap opens the chat; the notification id is the chat's id.
     */
    public static void notification(com.cn.zalsarex.entities.ImMessage msg, String content) {
        App app = App.getInstance();
        boolean group = msg.getFromType() != null && msg.getFromType() == 2;
        Long chatId = group ? msg.getFromid() : msg.getDestid();
        if (chatId == null || ("" + msg.getDestid()).equals(app.myuserid) || chatId == App.destid) {
            return;
        }
        Intent intent;
        if (group) {
            intent = new Intent().setClassName(app, "com.cn.zalsarex.uis.activities.ChatGroupActivity").putExtra("groupid", (long) chatId);
        } else if (msg.getFromType() != null && msg.getFromType() == 1) {
            intent = new Intent().setClassName(app, "com.cn.zalsarex.uis.activities.ChatlistActivity").putExtra("destid", (long) chatId);
        } else {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        }
        if (intent == null) {
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        android.app.PendingIntent pending = android.app.PendingIntent.getActivity(app, chatId.intValue(), intent,
                android.app.PendingIntent.FLAG_UPDATE_CURRENT | (android.os.Build.VERSION.SDK_INT >= 23 ? android.app.PendingIntent.FLAG_IMMUTABLE : 0));
        android.app.NotificationManager manager = (android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new android.app.NotificationChannel("chat", "聊天消息", android.app.NotificationManager.IMPORTANCE_HIGH));
        }
        String title = group && msg.getGroupName() != null && !msg.getGroupName().isEmpty() ? msg.getGroupName() : msg.getFromname();
        android.app.Notification notification = new android.support.v4.app.NotificationCompat.Builder(app, "chat")
                .setSmallIcon(com.cn.zalsarex.R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .setContentIntent(pending)
                .setDefaults(android.app.Notification.DEFAULT_ALL)
                .build();
        manager.notify(chatId.intValue(), notification);
    }

    /** Saves every key/value of map (e.g. the last location "lat"/"lnt"). */
    public static void saveSf(Context context, java.util.Map<String, String> map) {
        SharedPreferences.Editor editor = context.getSharedPreferences("sf", Context.MODE_PRIVATE).edit();
        for (java.util.Map.Entry<String, String> entry : map.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.apply();
    }

    /** A value saved by saveSf, or "". */
    public static String getSf(Context context, String key) {
        return context.getSharedPreferences("sf", Context.MODE_PRIVATE).getString(key, "");
    }

    /** A person as a row of a letter-sorted list, sorted under the first letter of the name's pinyin. */
    public static com.cn.zalsarex.uis.widgets.sidebar.CountrySortModel changeFriendEntvity(ImFriendEntivity friend,
            com.cn.zalsarex.uis.widgets.sidebar.CharacterParserUtil parser, com.cn.zalsarex.uis.widgets.sidebar.GetCountryNameSort sort) {
        com.cn.zalsarex.uis.widgets.sidebar.CountrySortModel model = new com.cn.zalsarex.uis.widgets.sidebar.CountrySortModel();
        model.setId(friend.getId());
        model.setName(friend.getName());
        model.setNickName(getNick(friend));
        model.setMobile(friend.getMobile());
        model.setHeadUrl(friend.getHeadUrl());
        model.setSign(friend.getSign());
        model.setRole(friend.getRole());
        model.setIsBanned(friend.getIsBanned());
        model.sortLetters = sort.getSortLetter(parser.getSelling(getNick(friend)));
        return model;
    }

    /** The name to show for a row of a letter-sorted list: the nickname, else the name. */
    public static String getNick(com.cn.zalsarex.uis.widgets.sidebar.CountrySortModel model) {
        String nick = model.getNickName();
        if (nick == null || nick.isEmpty()) {
            nick = model.getName();
        }
        return nick == null ? "" : nick;
    }

    /** The distance in metres between two points given as longitude, latitude (great circle). */
    public static double getDistance(double lng1, double lat1, double lng2, double lat2) {
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double a = radLat1 - radLat2;
        double b = Math.toRadians(lng1) - Math.toRadians(lng2);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        return s * 6378137.0;
    }
}
