/*
 * Drives the app's group screens under Robolectric against the stub chat backend, using phones as
 * the other members. Each test sets up a group and its members, and sometimes the creator,
 * directly in backend.chat, then works the UI. It then waits for the backend state, for the
 * messages a phone got, or for what the screens show. The static helpers here make friends, find
 * groups, open a group chat's settings and read a QR code, and other test classes can use them.
 * Each test closes its phones at the end.
 */
package com.cn.zalsarex;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.zalsarex.uis.activities.ChatGroupActivity;
import com.cn.zalsarex.uis.activities.LoginActivity;
import com.cn.zalsarex.uis.activities.MainActivity;
import com.cn.zalsarex.utils.ToolsUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.ConcurrentHashMap;

import stubserver.Chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Groups: made from friends, joined by their code, renamed, moderated and left. */
public class GroupTest extends ServerTest {
    /** Logs the app's user in after the phones' users became the user's friends. */
    static MainActivity loggedInWithFriends(String mobile, Phone... friends) throws Exception {
        // The account is registered first so that MeTest.user can look up its backend id, which
        // the friendship entries need.
        LoginActivity login = AccountTest.register(mobile, "secret");
        long me = MeTest.user(mobile).id;
        for (Phone friend : friends) {
            // Friendship is written straight into the backend, once in each direction, so each
            // side lists the other. computeIfAbsent creates a concurrent set on first use, and
            // adding an id that is already there changes nothing.
            backend.chat.friends.computeIfAbsent(me, k -> Collections.newSetFromMap(new ConcurrentHashMap<>())).add(friend.id);
            backend.chat.friends.computeIfAbsent(friend.id, k -> Collections.newSetFromMap(new ConcurrentHashMap<>())).add(me);
        }
        // Login comes after the friendships are in place, so they already exist when the app logs
        // in.
        return AccountTest.login(login, "secret");
    }

    /**
     * Returns the first backend group whose name equals the given one. get() throws
     * NoSuchElementException when no group has that name.
     */
    static Chat.Group group(String name) {
        return backend.chat.groups.values().stream().filter(g -> g.name.equals(name)).findFirst().get();
    }

    /** Opens the chat's settings once the group is loaded. */
    static Activity settings(ChatGroupActivity chat) throws Exception {
        // The title stays empty until the group has loaded, so a non-empty title is the signal
        // that the settings button can be used.
        waitFor(() -> ((TextView) chat.findViewById(R.id.pre_tv_title)).getText().length() > 0);
        chat.findViewById(R.id.right).performClick();
        return next(chat);
    }

    @Test
    public void aGroupMadeFromTwoFriendsOpensItsChatAndBothReadIt() throws Exception {
        Phone a = ChatTest.phone("13600000001");
        Phone c = ChatTest.phone("13600000002");
        MainActivity main = loggedInWithFriends("13600000003", a, c);
        main.findViewById(R.id.plus_add).performClick();
        // The plus button opens a popup window, and the create-group entry lives in that popup's
        // content view rather than in the activity.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tb_creatgroup).performClick();
        Activity picker = next(main);
        // The picker names end in the last four digits of the phones' numbers, so a's row reads
        // 用户0001 and c's row 用户0002.
        waitFor(() -> shows(picker, "用户0001"));
        click(picker, "用户0001");
        click(picker, "用户0002");
        picker.findViewById(R.id.ok).performClick();
        // waitForScreen runs before next, so the chat that creating the group opens is the
        // activity next returns.
        waitForScreen(picker);
        ChatGroupActivity chat = (ChatGroupActivity) next(picker);
        waitFor(() -> ((TextView) chat.findViewById(R.id.pre_tv_title)).getText().length() > 0);
        // The new group is found by a's membership, because its name is not known here.
        Chat.Group group = backend.chat.groups.values().stream().filter(g -> g.members.contains(a.id)).findFirst().get();
        // The three members are the app's user plus the two picked friends.
        assertEquals(3, group.members.size());
        assertTrue(group.members.contains(c.id));

        ChatTest.send(chat, "新群你好");
        // The content a receives is itself a JSON string, so it is parsed again to reach
        // msgString. The same is checked for c.
        assertEquals("新群你好", new JSONObject(ChatTest.received(a, 34).getString("content")).getString("msgString"));
        assertEquals("新群你好", new JSONObject(ChatTest.received(c, 34).getString("content")).getString("msgString"));
        a.close();
        c.close();
    }

    /** What the code the image view shows says. */
    static String scan(ImageView code) throws Exception {
        // The image view must hold a BitmapDrawable, or the cast fails.
        Bitmap bitmap = ((BitmapDrawable) code.getDrawable()).getBitmap();
        // The pixel array holds one int per pixel, width times height. getPixels fills it row by
        // row with a stride equal to the width.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // ZXing binarizes the luminance and decodes whatever code format it finds. decode throws
        // NotFoundException when the image holds no readable code.
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    @Test
    public void theGroupsCodeBringsInAnApplicantTheOwnerApproves() throws Exception {
        Phone c = ChatTest.phone("13600000004");
        Phone a = ChatTest.phone("13600000005");
        MainActivity main = loggedInWithFriends("13600000006", a);
        long groupId = ChatTest.group(a, main, "扫码群");
        // Making the app's user the backend group's creator lets that user be the owner who
        // approves the request.
        backend.chat.groups.get(groupId).createrId = ToolsUtils.getUser().getId();
        ChatGroupActivity chat = ChatTest.open(main, "扫码群");
        Activity settings = settings(chat);
        settings.findViewById(R.id.group_ewm).performClick();
        Activity code = next(settings);
        String scanned = scan(code.findViewById(R.id.qr_code));
        // The code holds the group id with a b_ prefix, so a group with id 42 scans as b_42.
        assertEquals("b_" + groupId, scanned);

        // substring(2) drops the b_ prefix, so b_42 gives the destId 42. c applies to join through
        // the server directly, as a scanning client would.
        c.call("chat/requestFriend", "destType", "2", "destId", scanned.substring(2), "userId", "" + c.id);
        waitFor(() -> shows(main, main.getString(R.string.group_notice)));
        click(main, main.getString(R.string.group_notice));
        Activity requests = next(main);
        waitFor(() -> shows(requests, requests.getString(R.string.agree_)));
        click(requests, requests.getString(R.string.agree_));
        // Membership is read from the backend, not from the screen, so the approval is shown to
        // have reached the server.
        waitFor(() -> backend.chat.groups.get(groupId).members.contains(c.id));
        ChatTest.received(c, 14);
        waitFor(() -> shows(requests, requests.getString(R.string.already_agree)));
        // A fresh instance of the request screen is built from the same intent, set up and
        // destroyed, to check what destroy leaves behind.
        org.robolectric.android.controller.ActivityController<?> closed = org.robolectric.Robolectric.buildActivity(requests.getClass(), requests.getIntent()).setup().destroy();
        // After destroy, the screen must no longer be registered on the default EventBus.
        assertFalse(org.greenrobot.eventbus.EventBus.getDefault().isRegistered(closed.get()));
        a.close();
        c.close();
    }

    @Test
    public void aScannedGroupCodeOpensItsDetailsAndTheApplicantJoins() throws Exception {
        Phone a = ChatTest.phone("13600000007");
        MainActivity main = MeTest.loggedIn("13600000008");
        // The group is created by a alone, with an empty id list, so a is its only member. That is
        // why the details show one member row further down.
        long groupId = a.call("chat/createGroup", "name", "详情群", "ids", "", "userId", "" + a.id, "devType", "3").getLong("id");
        // The camera, refused once before, is asked for again; refused while storage is allowed, the scanner stays shut.
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(android.Manifest.permission.CAMERA, true);
        main.findViewById(R.id.plus_add).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tb_saoyisao).performClick();
        assertTrue(Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions).contains(android.Manifest.permission.CAMERA));
        // The result reports camera denied and storage granted for request code 127.
        main.onRequestPermissionsResult(127, new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED, android.content.pm.PackageManager.PERMISSION_GRANTED});
        assertTrue(dialogSays("请在权限管理中允许本应用获取相应权限"));
        // Draining every started intent and requiring a null component each time shows that no
        // activity of the app was started. The scanner stays shut.
        for (Intent started; (started = shadowOf(main).getNextStartedActivity()) != null; ) assertEquals(null, started.getComponent());
        // Codes that are not a user's, a group's or a payment's are not recognised.
        main.onActivityResult(1, 256, new Intent().putExtra("destid", "a"));
        // Two unrecognised codes are fed in. Only the latest toast is checked, after the second
        // one.
        main.onActivityResult(1, 256, new Intent().putExtra("destid", "about"));
        assertEquals("无法识别的二维码", ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        main.findViewById(R.id.plus_add).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tb_saoyisao).performClick();
        // The scanner's result is handed back by hand with result code 256 and a group code as
        // destid. This time the group's details should open.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), 256, new Intent().putExtra("destid", "b_" + groupId));
        waitForScreen(main);
        Activity details = next(main);
        waitFor(() -> shows(details, details.getString(R.string.group_details_apply_add)));
        android.support.v7.widget.RecyclerView members = details.findViewById(R.id.group_member);
        // One child row means a is the group's only member.
        waitFor(() -> members.getChildCount() == 1);
        members.getChildAt(0).performClick();
        Intent profile = shadowOf(details).getNextStartedActivity();
        // The profile intent carries the member's id. getLongExtra falls back to 0, so a missing
        // extra fails the check.
        assertEquals(a.id, profile.getLongExtra("id", 0));
        details.findViewById(R.id.apply_add).performClick();
        waitFor(() -> "加群申请已提交".equals(ShadowToast.getTextOfLatestToast()));
        // The join application reaches a as JSON in the content. Its fromId is the applicant that
        // a approves below.
        JSONObject apply = new JSONObject(ChatTest.received(a, 13).getString("content"));
        assertEquals("详情群", apply.getString("groupName"));

        // a accepts through the server with the applicant's id taken from the application, not
        // from the app's state.
        a.call("chat/acceptRequest", "destId", apply.getString("fromId"), "destType", "2", "groupId", "" + groupId, "userId", "" + a.id);
        waitFor(() -> main.getString(R.string.qunzhutongguo).equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> shows(main, "详情群"));
        // Opened by the group's id alone, the details fetch the group.
        Activity byId = start(com.cn.zalsarex.uis.activities.GroupDetailsActivity.class, new Intent().putExtra("type", 11).putExtra("id", groupId));
        // The send-message text appearing shows that the details loaded the group from its id
        // alone.
        waitFor(() -> shows(byId, byId.getString(R.string.send_message)));
        a.close();
    }

    @Test
    public void aRenamedGroupsTitleFollowsInTheOpenChat() throws Exception {
        Phone a = ChatTest.phone("13600000009");
        MainActivity main = MeTest.loggedIn("13600000010");
        long groupId = ChatTest.group(a, main, "旧名群");
        // The app's user is made the group's creator before the chat opens.
        backend.chat.groups.get(groupId).createrId = ToolsUtils.getUser().getId();
        ChatGroupActivity chat = ChatTest.open(main, "旧名群");
        Activity settings = settings(chat);
        settings.findViewById(R.id.linear_group_name).performClick();
        // peek reads the started intent without taking it off the queue, and that intent is the
        // one receiveResult must answer below.
        Intent started = shadowOf(settings).peekNextStartedActivity();
        Activity alter = next(settings);
        ((EditText) alter.findViewById(R.id.et_content)).setText("新名群");
        alter.findViewById(R.id.bt_save).performClick();
        // Robolectric does not deliver the edit screen's result to settings by itself, so its
        // result code and intent are passed on by hand.
        shadowOf(settings).receiveResult(started, shadowOf(alter).getResultCode(), shadowOf(alter).getResultIntent());
        waitFor(() -> "新名群".equals(backend.chat.groups.get(groupId).name));
        // The title shows the name followed by an opening parenthesis, so only the prefix is
        // compared.
        waitFor(() -> ((TextView) chat.findViewById(R.id.pre_tv_title)).getText().toString().startsWith("新名群("));
        assertEquals("新名群", ChatTest.received(a, 25).getString("content"));
        a.close();
    }

    @Test
    public void aKickedMembersOpenChatCloses() throws Exception {
        Phone a = ChatTest.phone("13600000011");
        MainActivity main = MeTest.loggedIn("13600000012");
        long groupId = ChatTest.group(a, main, "踢人群");
        ChatGroupActivity chat = ChatTest.open(main, "踢人群");
        waitFor(() -> ((TextView) chat.findViewById(R.id.pre_tv_title)).getText().length() > 0);
        // a removes the app's user from the group through the server while the chat is open.
        a.call("chat/removeFromGroup", "groupId", "" + groupId, "memberId", "" + ToolsUtils.getUser().getId(), "userId", "" + a.id);
        waitFor(chat::isFinishing);
        // The chat finishing together with this toast shows that the removal was pushed to the app
        // and handled there.
        assertEquals("您已被踢出当前群聊", ShadowToast.getTextOfLatestToast());
        assertFalse(backend.chat.groups.get(groupId).members.contains(ToolsUtils.getUser().getId()));
        a.close();
    }

    @Test
    public void whenTheOwnerMutesAllAMembersMessageGoesNowhere() throws Exception {
        Phone a = ChatTest.phone("13600000013");
        MainActivity main = MeTest.loggedIn("13600000014");
        long groupId = ChatTest.group(a, main, "禁言群");
        backend.chat.groups.get(groupId).createrId = ToolsUtils.getUser().getId();
        ChatGroupActivity chat = ChatTest.open(main, "禁言群");
        Activity settings = settings(chat);
        MeTest.press(settings, R.id.jinyan_bt);
        // Muting all is confirmed in the backend before a tries to speak.
        waitFor(() -> "1".equals(backend.chat.groups.get(groupId).isBanned));

        String[] msgId = {null};
        // emit fills msgId through the one-element array and reports through acked. Both are
        // arrays so the callback can write them.
        boolean[] acked = a.emit(2, groupId, 2, "还能说话吗", msgId);
        Thread.sleep(1000);
        waitFor(() -> true);
        // The check runs only after a one-second wait. A false value means no acknowledgement
        // arrived within that time, and the chat shows nothing of the message either.
        assertFalse(acked[0]);
        assertFalse(shows(chat, "还能说话吗"));
        ChatTest.send(chat, "群主可以说");
        // The owner is not muted, so the owner's message still reaches a.
        assertEquals("群主可以说", new JSONObject(ChatTest.received(a, 34).getString("content")).getString("msgString"));
        a.close();
    }

    @Test
    public void leavingAGroupTakesItOffTheList() throws Exception {
        Phone a = ChatTest.phone("13600000015");
        MainActivity main = MeTest.loggedIn("13600000016");
        long groupId = ChatTest.group(a, main, "退出群");
        ChatGroupActivity chat = ChatTest.open(main, "退出群");
        Activity settings = settings(chat);
        settings.findViewById(R.id.exit_group).performClick();
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !backend.chat.groups.get(groupId).members.contains(ToolsUtils.getUser().getId()));
        // After leaving, the settings screen starts MainActivity. waitForScreen settles that
        // before the started intent is read.
        waitForScreen(settings);
        assertEquals(MainActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // The notice a gets about the leave carries the leaving user's id as fromId.
        assertEquals(ToolsUtils.getUser().getId().longValue(), ChatTest.received(a, 9).getLong("fromId"));
        waitFor(() -> !shows(main, "退出群"));
        // Leaving must not be reported to the user with the removed-from-group toast.
        assertNotEquals("您已被踢出当前群聊", ShadowToast.getTextOfLatestToast());
        a.close();
    }

    @Test
    public void historySearchFindsAMessageAndSaysWhenNoneMatches() throws Exception {
        Phone a = ChatTest.phone("13600000017");
        MainActivity main = MeTest.loggedIn("13600000018");
        long groupId = ChatTest.group(a, main, "记录群");
        a.sendToGroup(groupId, 2, "明天开会");
        a.sendToGroup(groupId, 2, "记得带电脑");
        // Waiting until the later message shows in the main list means both messages have arrived
        // before the chat opens.
        waitFor(() -> shows(main, "记得带电脑"));
        ChatGroupActivity chat = ChatTest.open(main, "记录群");
        Activity settings = settings(chat);
        settings.findViewById(R.id.find_all_chat_message).performClick();
        Activity history = next(settings);
        waitFor(() -> shows(history, "明天开会"));
        EditText search = history.findViewById(R.id.search);
        search.setText("开会");
        // The search runs on the Enter key down event, not as the text changes.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // A match must not produce the none-found toast. The latest toast may also be null here.
        assertFalse(history.getString(R.string.none_find_chat_history).equals(ShadowToast.getTextOfLatestToast()));
        search.setText("出差");
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // No message contains the second term, so the none-found toast appears.
        assertEquals(history.getString(R.string.none_find_chat_history), ShadowToast.getTextOfLatestToast());

        ChatTest.row(history, "明天开会").findViewById(R.id.tv_fy_btn).performClick();
        // After that row's button is clicked, it shows the text prefixed with [en].
        waitFor(() -> shows(history, "[en] 明天开会"));
        a.close();
    }

    @Test
    public void myGroupsListTheGroupAndOpenItsChat() throws Exception {
        Phone a = ChatTest.phone("13600000019");
        MainActivity main = MeTest.loggedIn("13600000020");
        ChatTest.group(a, main, "我的群");
        main.findViewById(R.id.friend_layout).performClick();
        waitFor(() -> shows(main, main.getString(R.string.my_groups)));
        click(main, main.getString(R.string.my_groups));
        Activity mine = next(main);
        waitFor(() -> shows(mine, "我的群"));
        click(mine, "我的群");
        assertEquals(ChatGroupActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
        a.close();
    }

    @Test
    public void theOwnerSearchesMembersAndMutesPromotesAndKicksThem() throws Exception {
        Phone a = ChatTest.phone("13600000021");
        Phone c = ChatTest.phone("13600000022");
        MainActivity main = MeTest.loggedIn("13600000023");
        long groupId = ChatTest.group(a, main, "管理群");
        Chat.Group group = backend.chat.groups.get(groupId);
        // c is added straight into the backend group, without any invite message.
        group.members.add(c.id);
        group.createrId = ToolsUtils.getUser().getId();
        Activity settings = settings(ChatTest.open(main, "管理群"));
        // The members button is only used once it is shown, which the test waits for.
        waitFor(() -> settings.findViewById(R.id.txt_look_users).isShown());
        settings.findViewById(R.id.txt_look_users).performClick();
        Activity members = next(settings);
        waitFor(() -> shows(members, "用户0021") && shows(members, "用户0022"));
        ((EditText) members.findViewById(R.id.search_edit)).setText("0022");
        // The search filters as the text changes. 0022 matches only c's name, and clearing the
        // text brings a's row back.
        waitFor(() -> !shows(members, "用户0021") && shows(members, "用户0022"));
        ((EditText) members.findViewById(R.id.search_edit)).setText("");
        waitFor(() -> shows(members, "用户0021"));

        ChatTest.row(members, "用户0021").findViewById(R.id.btjinyan).performClick();
        waitFor(() -> group.muted.contains(a.id));
        ChatTest.row(members, "用户0022").findViewById(R.id.btguanli).performClick();
        waitFor(() -> group.admins.contains(c.id));
        ChatTest.row(members, "用户0021").findViewById(R.id.delete).performClick();
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !group.members.contains(a.id));
        // Here fromId is the removed member's own id, a's.
        assertEquals(a.id, ChatTest.received(a, 9).getLong("fromId"));
        a.close();
        c.close();
    }

    @Test
    public void aFriendIsInvitedAndMyGroupNicknameReachesTheOthers() throws Exception {
        Phone a = ChatTest.phone("13600000024");
        Phone c = ChatTest.phone("13600000025");
        Phone d = ChatTest.phone("13600000031");
        MainActivity main = loggedInWithFriends("13600000026", c, d);
        long groupId = ChatTest.group(a, main, "邀请群");
        Activity settings = settings(ChatTest.open(main, "邀请群"));
        waitFor(() -> settings.findViewById(R.id.add).isShown());
        // The half-second sleep and the waitFor with a condition that already holds come before
        // the add button is clicked.
        Thread.sleep(500);
        waitFor(() -> true);
        settings.findViewById(R.id.add).performClick();
        Intent started = shadowOf(settings).peekNextStartedActivity();
        Activity picker = next(settings);
        waitFor(() -> shows(picker, "用户0025") && shows(picker, "用户0031"));
        click(picker, "用户0025");
        click(picker, "用户0031");
        picker.findViewById(R.id.ok).performClick();
        shadowOf(settings).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Both invited friends must be members in the backend, and each phone gets an invite
        // notice.
        waitFor(() -> backend.chat.groups.get(groupId).members.containsAll(Arrays.asList(c.id, d.id)));
        ChatTest.received(c, 10);
        ChatTest.received(d, 10);
        waitFor(() -> shows(settings, "用户0031"));
        assertEquals(settings.getString(R.string.invite_send_success), ShadowToast.getTextOfLatestToast());

        settings.findViewById(R.id.linear_group_nick).performClick();
        started = shadowOf(settings).peekNextStartedActivity();
        Activity alter = next(settings);
        ((EditText) alter.findViewById(R.id.et_content)).setText("小明");
        alter.findViewById(R.id.bt_save).performClick();
        shadowOf(settings).receiveResult(started, shadowOf(alter).getResultCode(), shadowOf(alter).getResultIntent());
        // The group nickname reaches the other member a as the message content.
        assertEquals("小明", ChatTest.received(a, 27).getString("content"));
        waitFor(() -> shows(settings, "小明"));
        a.close();
        c.close();
        d.close();
    }

    @Test
    public void theOwnersSwitchesAndDoNotDisturbReachTheServer() throws Exception {
        Phone a = ChatTest.phone("13600000027");
        MainActivity main = MeTest.loggedIn("13600000028");
        long groupId = ChatTest.group(a, main, "开关群");
        Chat.Group group = backend.chat.groups.get(groupId);
        group.createrId = ToolsUtils.getUser().getId();
        Activity settings = settings(ChatTest.open(main, "开关群"));
        MeTest.press(settings, R.id.view_bt);
        // The switch sends 0 for isViewFriend, and a receives the same value as content.
        waitFor(() -> "0".equals(group.isViewFriend));
        assertEquals("0", ChatTest.received(a, 65).getString("content"));
        MeTest.press(settings, R.id.switch_admin_send_redPacket);
        waitFor(() -> "1".equals(group.admin));
        MeTest.press(settings, R.id.switch_admin_open_redPacket);
        waitFor(() -> "1".equals(group.openAdmin));
        ((CompoundButton) settings.findViewById(R.id.is_not_disturb)).toggle();
        // The do-not-disturb switch is toggled rather than pressed. groupsOf(...).get(0) reads the
        // user's first group, which is the only one this new account is in. toString is used
        // because receiveTip is compared as text.
        waitFor(() -> "0".equals(backend.chat.groupsOf(MeTest.user("13600000028")).get(0).get("receiveTip").toString()));
        a.close();
    }

    @Test
    public void clearingTheHistoryEmptiesTheChatAndAReportGoesToFeedback() throws Exception {
        Phone a = ChatTest.phone("13600000029");
        MainActivity main = MeTest.loggedIn("13600000030");
        long groupId = ChatTest.group(a, main, "清空群");
        a.sendToGroup(groupId, 2, "要被清掉");
        waitFor(() -> shows(main, "要被清掉"));
        ChatGroupActivity chat = ChatTest.open(main, "清空群");
        waitFor(() -> shows(chat, "要被清掉"));
        Activity settings = settings(chat);
        settings.findViewById(R.id.clear_chat_message).performClick();
        android.widget.ListView items = ((AlertDialog) latestDialog()).getListView();
        // Clicking the dialog's first list item, position 0, runs the clear.
        items.performItemClick(null, 0, 0);
        waitFor(() -> !shows(chat, "要被清掉"));
        waitFor(() -> backend.chat.cleared.containsKey(ToolsUtils.getUser().getId()));
        // Cleared chats are keyed by user id and then by the text 2: followed by the group id, so
        // group 7 gives 2:7.
        assertTrue(backend.chat.cleared.get(ToolsUtils.getUser().getId()).containsKey("2:" + groupId));

        settings.findViewById(R.id.ll_tip_offs).performClick();
        Intent report = shadowOf(settings).getNextStartedActivity();
        // The report screen is started with tag 12. getIntExtra falls back to 0 when the extra is
        // missing.
        assertEquals(12, report.getIntExtra("tag", 0));
        a.close();
    }
}
