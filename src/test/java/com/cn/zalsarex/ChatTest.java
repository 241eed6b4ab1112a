/*
 * Robolectric tests of the group chat between the logged-in app user and a second user driven
 * through Phone, which sends group messages, calls the server and records what it receives. A test
 * registers the second user with phone, logs the app user in with MeTest.loggedIn, has the phone
 * create a group with group, and opens the chat with open. It then checks the app's screens, what
 * the phone received, or what backend.chat stored, and closes the phone at the end. The static
 * helpers find rows by their text, drive long-press menus and pickers, and write the files that
 * get uploaded.
 */
package com.cn.zalsarex;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.zalsarex.uis.activities.ChatGroupActivity;
import com.cn.zalsarex.uis.activities.MainActivity;
import com.cn.zalsarex.utils.ToolsUtils;
import com.cn.zalsarex.view.PullToRefreshRecyclerView;
import com.lzy.imagepicker.bean.ImageItem;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Live messaging and the group chat, between the app's user and the other user's phone. */
public class ChatTest extends ServerTest {
    /** Registers the other user from the launcher and logs the phone in. */
    static Phone phone(String mobile) throws Exception {
        // Registration goes through the app's own screens, and every phone uses the password
        // secret.
        AccountTest.register(mobile, "secret");
        return new Phone(mobile, "secret");
    }

    /** The phone's user makes a group with the app's user, which the app's list then shows. */
    static long group(Phone owner, MainActivity main, String name) throws Exception {
        // ids holds only the app user's id, so the group has two members, as the mention test
        // checks; the id field of the response is the group's id.
        long groupId = owner.call("chat/createGroup", "name", name, "ids", "" + ToolsUtils.getUser().getId(), "userId", "" + owner.id, "devType", "3").getLong("id");
        // Seeing the name in the app's list shows that the new group reached the app.
        waitFor(() -> shows(main, name));
        return groupId;
    }

    /** Opens the group's chat from the list, once it has loaded the group (as a user sees its title). */
    static ChatGroupActivity open(MainActivity main, String name) throws Exception {
        click(main, name);
        ChatGroupActivity chat = (ChatGroupActivity) next(main);
        // The title filling in is taken as the sign that the chat has loaded its group.
        waitFor(() -> ((android.widget.TextView) chat.findViewById(R.id.pre_tv_title)).getText().length() > 0);
        return chat;
    }

    static void send(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.mess_et)).setText(text);
        chat.findViewById(R.id.send_btn).performClick();
    }

    /** The message the phone received last with this messageType, once it came. */
    static JSONObject received(Phone phone, int messageType) throws Exception {
        // Returns at once if any message of that type has already arrived, so this call does not
        // wait for a second message of a type already received.
        waitFor(() -> phone.received.stream().anyMatch(m -> m.optInt("messageType") == messageType));
        // reduce keeps the last match, which is the latest message of that type.
        return phone.received.stream().filter(m -> m.optInt("messageType") == messageType).reduce((a, b) -> b).get();
    }

    /** The list row that shows text. */
    static View row(Activity activity, String text) {
        // Climbs from the view showing text until its parent is the RecyclerView, giving the whole
        // row rather than just the text view.
        View view = find(activity.getWindow().getDecorView(), text);
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        return view;
    }

    /** Long-presses the row (a message's bubble) that shows text and picks the menu item titled item. */
    static void menu(Activity activity, String text, String item) {
        // Message rows are long-pressed on their bubble, and rows without one, such as
        // conversation rows, on the whole row.
        View row = row(activity, text);
        (row.findViewById(R.id.bubble) != null ? row.findViewById(R.id.bubble) : row).performLongClick();
        // The menu opens as a popup window, and its items are read from the ListView found inside
        // the popup's content.
        ListView items = listIn(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // Clicks each item whose MenuItem title equals item.
            if (item.equals(((MenuItem) items.getAdapter().getItem(i)).getTitle().toString())) items.performItemClick(null, i, i);
        }
    }

    private static ListView listIn(View view) {
        // Depth-first search that returns the first ListView in layout order, or null when the
        // tree has none.
        if (view instanceof ListView) return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = listIn(((ViewGroup) view).getChildAt(i));
            if (list != null) return list;
        }
        return null;
    }

    static RecyclerView.Adapter<?> rows(Activity chat) {
        // Null until the chat sets its adapter, which several of the waits check for.
        return ((RecyclerView) chat.findViewById(R.id.pulltorefreshrecyclerview)).getAdapter();
    }

    @Test
    public void aGroupMessageReachesTheListWithItsUnreadCountAndTheOpenChat() throws Exception {
        Phone a = phone("13700000001");
        MainActivity main = MeTest.loggedIn("13700000002");
        long groupId = group(a, main, "聊天群");
        a.sendToGroup(groupId, 2, "大家好");
        waitFor(() -> shows(main, "大家好"));
        // One group message gives an unread count of 1 on the row; marking it read from the menu
        // hides the count.
        assertEquals("1", ((TextView) row(main, "大家好").findViewById(R.id.unread_number)).getText().toString());
        menu(main, "大家好", "标为已读");
        waitFor(() -> !row(main, "大家好").findViewById(R.id.unread_number).isShown());

        ChatGroupActivity chat = open(main, "聊天群");
        // The open chat shows the message already received, and a new one arrives while the chat
        // stays open.
        waitFor(() -> shows(chat, "大家好"));
        a.sendToGroup(groupId, 2, "第二条");
        waitFor(() -> shows(chat, "第二条"));

        send(chat, "收到😀");
        // The app's text goes out as type 34, whose content is JSON text holding the message under
        // msgString; the emoji must come through intact.
        assertEquals("收到😀", new JSONObject(received(a, 34).getString("content")).getString("msgString"));

        // The server tells the user of a packet they took (119), after text messages.
        long me = ToolsUtils.getUser().getId();
        // All fields are strings, content is itself JSON text, and ext carries the group's name;
        // backend.chat.deliver hands the map to the app user.
        java.util.Map<String, Object> claim = new java.util.HashMap<>();
        claim.put("msgId", "claim-" + groupId);
        claim.put("fromId", "" + me);
        claim.put("destId", "" + groupId);
        claim.put("fromType", "2");
        claim.put("messageType", "119");
        claim.put("content", new JSONObject().put("msg", "你领取了红包").put("redPacketId", "7").toString());
        claim.put("sendTime", "" + System.currentTimeMillis());
        claim.put("ext", java.util.Collections.singletonMap("name", "聊天群"));
        backend.chat.deliver(me, claim);
        // The msg text of the delivered message must appear in the open chat.
        waitFor(() -> shows(chat, "你领取了红包"));
        a.close();
    }

    @Test
    public void historyLoadsTheNewestPageThenOlderOnesOnPull() throws Exception {
        Phone a = phone("13700000003");
        MainActivity main = MeTest.loggedIn("13700000004");
        long groupId = group(a, main, "历史群");
        for (int i = 1; i <= 20; i++) a.sendToGroup(groupId, 2, "消息" + i);
        waitFor(() -> shows(main, "消息20"));

        ChatGroupActivity chat = open(main, "历史群");
        PullToRefreshRecyclerView list = chat.findViewById(R.id.pulltorefreshrecyclerview);
        // Of the 20 messages the chat first shows 15, and the newest is the last row; pulling to
        // refresh loads the older 5, so the count reaches 20 and message 1 can be scrolled to.
        waitFor(() -> rows(chat).getItemCount() == 15);
        // The newest message sits at position 14, the last of the first 15 rows.
        list.scrollToPosition(14);
        waitFor(() -> shows(chat, "消息20"));
        list.onRefresh();
        waitFor(() -> rows(chat).getItemCount() == 20);
        list.scrollToPosition(0);
        waitFor(() -> shows(chat, "消息1"));
        a.close();
    }

    @Test
    public void anImageAndAFileAreUploadedAndArriveAsTheirRows() throws Exception {
        Phone a = phone("13700000005");
        MainActivity main = MeTest.loggedIn("13700000006");
        long groupId = group(a, main, "文件群");
        ChatGroupActivity chat = open(main, "文件群");
        // The file's text becomes the uploaded bytes, so fetching the URL the phone received must
        // return the same text.
        File image = file(chat, "photo.jpg", "jpeg bytes");
        ImageItem item = new ImageItem();
        item.path = image.getPath();
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(item);
        chat.findViewById(R.id.more_album).performClick();
        // Same result shape as the avatar test: result code 1004 with the picked items under
        // extra_result_items.
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivity(), 1004, new Intent().putExtra("extra_result_items", items));
        // The image arrives at the phone as type 3, with the uploaded URL as its whole content.
        String imageUrl = received(a, 3).getString("content");
        assertEquals("jpeg bytes", fetch(imageUrl));
        // Out of the server's reach the upload fails and the picture is marked unsent, not sent with its local path.
        outOfReach(() -> {
            chat.findViewById(R.id.more_album).performClick();
            shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivity(), 1004, new Intent().putExtra("extra_result_items", items));
            waitFor(() -> lastFailed(chat));
        });

        chat.findViewById(R.id.more_file).performClick();
        // The file picker answers RESULT_OK with the file's Uri as data; the non-ASCII file name
        // must come through as fileName.
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file(chat, "报告.txt", "file bytes"))));
        JSONObject sent = new JSONObject(received(a, 4).getString("content"));
        assertEquals("报告.txt", sent.getString("fileName"));
        assertEquals("file bytes", fetch(sent.getString("fileUrl")));

        // Rows are counted before the phone replies, so exactly two new rows are expected.
        int before = rows(chat).getItemCount();
        a.sendToGroup(groupId, 3, imageUrl);
        // Reuses the received file JSON with only fileName changed, so the reply points at the
        // same uploaded file.
        a.sendToGroup(groupId, 4, sent.put("fileName", "回复.txt").toString());
        waitFor(() -> rows(chat).getItemCount() == before + 2);
        RecyclerView list = chat.findViewById(R.id.pulltorefreshrecyclerview);
        list.scrollToPosition(before + 1);
        // A RecyclerView has view holders only for rows that are laid out, hence the scroll and
        // the wait before reading them.
        waitFor(() -> list.findViewHolderForAdapterPosition(before + 1) != null);
        // The image reply shows its picture view, and the file reply names its file.
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(before).itemView.findViewById(R.id.img_content).getVisibility());
        assertTrue(((TextView) list.findViewHolderForAdapterPosition(before + 1).itemView.findViewById(R.id.tv_content)).getText().toString().contains("回复.txt"));
        a.close();
    }

    @Test
    public void aRecallRemovesTheMessageOnBothSides() throws Exception {
        Phone a = phone("13700000007");
        MainActivity main = MeTest.loggedIn("13700000008");
        long groupId = group(a, main, "撤回群");
        ChatGroupActivity chat = open(main, "撤回群");
        send(chat, "说错了");
        // The message id the phone received is the id the recall must name.
        String msgId = received(a, 34).getString("msgId");
        waitFor(() -> shows(chat, "说错了"));
        menu(chat, "说错了", "撤回");
        // A recall goes out as type 32 whose JSON content names the message under msgid, in lower
        // case, unlike the msgId field.
        assertEquals(msgId, new JSONObject(received(a, 32).getString("content")).getString("msgid"));
        waitFor(() -> !shows(chat, "说错了"));

        String theirs = a.sendToGroup(groupId, 2, "我也说错了");
        waitFor(() -> shows(chat, "我也说错了"));
        // The phone recalls its own message the same way, using the id that sendToGroup returned.
        a.sendToGroup(groupId, 32, new JSONObject().put("msgid", theirs).toString());
        waitFor(() -> !shows(chat, "我也说错了"));
        // Neither recalled message may remain in the backend's history.
        assertFalse(backend.chat.history.stream().anyMatch(m -> m.get("msgId").equals(msgId) || m.get("msgId").equals(theirs)));
        a.close();
    }

    @Test
    public void aSendThatFailedWhileTheServerWasUnreachableIsResent() throws Exception {
        Phone a = phone("13700000011");
        MainActivity main = MeTest.loggedIn("13700000012");
        long groupId = group(a, main, "重发群");
        ChatGroupActivity chat = open(main, "重发群");
        // With 2 as the last argument the call returns the saved server string, which splits on
        // ___ into the address and a second part. The calls with 1 save the two parts: first with
        // an address nothing answers on, later with the saved values again.
        String[] server = ToolsUtils.savesocketstr(chat, "", "", 2).split("___");
        // The phone loses the server: its socket drops and the saved address leads nowhere.
        ToolsUtils.savesocketstr(chat, "127.0.0.1:1", server[1], 1);
        com.cn.zalsarex.app.App.socket.disconnect();
        send(chat, "断网时发的");
        // The message sent while cut off must show its error mark on its own row.
        waitFor(40, () -> row(chat, "断网时发的").findViewById(R.id.iv_send_error).isShown());

        ToolsUtils.savesocketstr(chat, server[0], server[1], 1);
        send(chat, "后来发的");
        waitFor(() -> backend.chat.history.stream().anyMatch(m -> String.valueOf(m.get("content")).contains("后来发的")));
        // Only one message reached the group in the backend, the new one, so the failed message
        // was not sent on its own once the address came back.
        assertEquals(1, backend.chat.history.stream().filter(m -> m.get("destId").equals("" + groupId)).count());

        // Tapping the error mark resends: the text reaches the backend and the mark hides.
        row(chat, "断网时发的").findViewById(R.id.iv_send_error).performClick();
        waitFor(() -> backend.chat.history.stream().anyMatch(m -> String.valueOf(m.get("content")).contains("断网时发的")));
        waitFor(() -> !row(chat, "断网时发的").findViewById(R.id.iv_send_error).isShown());
        a.close();
    }

    @Test
    public void aDraftComesBackAndADeletedConversationLeavesTheList() throws Exception {
        Phone a = phone("13700000009");
        MainActivity main = MeTest.loggedIn("13700000010");
        a.sendToGroup(group(a, main, "草稿群"), 2, "先说一句");
        waitFor(() -> shows(main, "先说一句"));
        click(main, "草稿群");
        // Built with an ActivityController instead of next, so the test can pause, stop and
        // destroy the chat one step at a time.
        ActivityController<ChatGroupActivity> chat = Robolectric.buildActivity(ChatGroupActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        waitFor(() -> shows(chat.get(), "先说一句"));
        ((EditText) chat.get().findViewById(R.id.mess_et)).setText("还没写完");
        // The draft goes to the list while the screen pauses, before it stops and clears the unread count.
        chat.pause();
        // The draft already shows in the list, with its draft prefix, after pause.
        waitFor(() -> shows(main, "[草稿]还没写完"));
        chat.stop().destroy();
        // The draft is still shown after stop and destroy have run.
        waitFor(() -> shows(main, "[草稿]还没写完"));

        ChatGroupActivity again = open(main, "草稿群");
        // Reopening the chat puts the draft back into the input field.
        waitFor(() -> "还没写完".equals(((EditText) again.findViewById(R.id.mess_et)).getText().toString()));
        again.finish();

        // Deleting the conversation from the list's menu removes its row.
        menu(main, "草稿群", "删除该聊天");
        waitFor(() -> !shows(main, "草稿群"));
        a.close();
    }

    @Test
    public void aMentionPicksAMemberAndTheMentionedSeeItInTheList() throws Exception {
        Phone a = phone("13700000013");
        MainActivity main = MeTest.loggedIn("13700000014");
        long groupId = group(a, main, "提醒群");
        ChatGroupActivity chat = open(main, "提醒群");
        // Waits for the chat's adapter and for both group members to be stored.
        waitFor(() -> rows(chat) != null && ToolsUtils.getStoredGroupMembers(groupId).size() == 2);
        ((EditText) chat.findViewById(R.id.mess_et)).setText("@");
        // Typing @ starts the member picker; its intent is peeked before next so the same intent
        // can be matched by receiveResult.
        Intent started = shadowOf(chat).peekNextStartedActivity();
        Activity pick = next(chat);
        // The phone's user is listed under the nickname registration gave it: the prefix plus
        // 0013.
        waitFor(() -> pick(pick, "用户0013"));
        shadowOf(chat).receiveResult(started, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        chat.findViewById(R.id.send_btn).performClick();
        JSONObject sent = new JSONObject(received(a, 34).getString("content"));
        // The sent JSON lists the mentioned user's id first in aiteId.
        assertEquals(a.id, sent.getJSONArray("aiteId").getLong(0));

        // A mention of the app user sent from the phone is shown in the chat.
        a.sendToGroup(groupId, 34, new JSONObject().put("msgString", "@你 看这里").put("aiteId", new org.json.JSONArray().put(ToolsUtils.getUser().getId())).toString());
        waitFor(() -> shows(chat, "@你 看这里"));
        a.close();
    }

    @Test
    public void aStickerADiceAndAnAACollectionGoOutFromThePanels() throws Exception {
        Phone a = phone("13700000015");
        MainActivity main = MeTest.loggedIn("13700000016");
        group(a, main, "面板群");
        ChatGroupActivity chat = open(main, "面板群");
        // The sticker grid is the first child of the keyboard panel; a long press on item 2 sends
        // that sticker.
        android.widget.GridView faces = (android.widget.GridView) ((ViewGroup) chat.findViewById(R.id.bqmm_keyboard)).getChildAt(0);
        faces.getOnItemLongClickListener().onItemLongClick(faces, null, 2, 2);
        // Stickers go out as type 34 with msgType facetype in their content.
        assertEquals("facetype", new JSONObject(received(a, 34).getString("content")).getString("msgType"));

        chat.findViewById(R.id.more_voicecall).performClick();
        // The more_voicecall button sends a type 56 message whose content is a single digit from 1
        // to 6.
        assertTrue(received(a, 56).getString("content").matches("[1-6]"));

        chat.findViewById(R.id.more_aa).performClick();
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) latestDialog();
        List<EditText> fields = new ArrayList<>();
        // edits collects the dialog's fields in layout order, which the indexes below rely on for
        // 30, 3 and the note.
        edits(dialog.getWindow().getDecorView(), fields);
        fields.get(0).setText("30");
        fields.get(1).setText("3");
        fields.get(2).setText("午饭");
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        JSONObject aa = new JSONObject(received(a, 40).getString("content"));
        // The amount sent is the total divided by the count, with two decimals: 30 / 3 gives
        // 10.00.
        assertEquals("10.00", aa.getString("amt"));
        assertEquals("午饭", aa.getString("msg"));
        a.close();
    }

    @Test
    public void copyCollectAndDeleteFromTheLongPressMenu() throws Exception {
        Phone a = phone("13700000017");
        MainActivity main = MeTest.loggedIn("13700000018");
        long groupId = group(a, main, "菜单群");
        a.sendToGroup(groupId, 2, "值得收藏");
        waitFor(() -> shows(main, "值得收藏"));
        ChatGroupActivity chat = open(main, "菜单群");
        waitFor(() -> shows(chat, "值得收藏"));
        menu(chat, "值得收藏", "复制");
        // Copy puts the message text on the clipboard.
        assertEquals("值得收藏", ((android.content.ClipboardManager) chat.getSystemService(android.content.Context.CLIPBOARD_SERVICE)).getText().toString());
        menu(chat, "值得收藏", "收藏");
        // Collect stores the message in the backend's favourites under the app user's id.
        waitFor(() -> backend.chat.favorites.containsKey(ToolsUtils.getUser().getId()));
        assertEquals("值得收藏", backend.chat.favorites.get(ToolsUtils.getUser().getId()).get(0).get("content"));
        menu(chat, "值得收藏", "删除");
        waitFor(() -> !shows(chat, "值得收藏"));
        chat.finish();
        ChatGroupActivity again = open(main, "菜单群");
        // Waits for the reopened chat's loading view to go away, so the check below sees the
        // loaded rows.
        waitFor(() -> rows(again) != null && again.findViewById(R.id.loading).getVisibility() != View.VISIBLE);
        // A message deleted in the chat stays gone after the chat is reopened.
        assertFalse(shows(again, "值得收藏"));
        a.close();
    }

    @Test
    public void aForwardedMessageIsSentInThePickedChat() throws Exception {
        Phone a = phone("13700000019");
        MainActivity main = MeTest.loggedIn("13700000020");
        long first = group(a, main, "来源群");
        long second = group(a, main, "目标群");
        a.sendToGroup(first, 2, "转给大家");
        ChatGroupActivity chat = open(main, "来源群");
        waitFor(() -> shows(chat, "转给大家"));
        menu(chat, "转给大家", "转发");
        Activity pick = next(chat);
        // The target group is listed under its name formatted with the group_prefix string.
        assertTrue(pick(pick, pick.getString(R.string.group_prefix, "目标群")));
        ((android.support.v7.app.AlertDialog) latestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitForScreen(pick);
        next(pick);
        // The forward lands in the backend's history with the second group as destId and the same
        // text.
        waitFor(() -> backend.chat.history.stream().anyMatch(m -> m.get("destId").equals("" + second) && "转给大家".equals(m.get("content"))));
        a.close();
    }

    @Test
    public void aMembersProfileOpensFromTheirPicture() throws Exception {
        Phone a = phone("13700000021");
        MainActivity main = MeTest.loggedIn("13700000022");
        long groupId = group(a, main, "资料群");
        a.sendToGroup(groupId, 2, "点我头像");
        ChatGroupActivity chat = open(main, "资料群");
        waitFor(() -> shows(chat, "点我头像"));
        // The avatar in the message row opens the sender's profile screen, which is checked by
        // class name.
        row(chat, "点我头像").findViewById(R.id.img_user_icon).performClick();
        Activity profile = next(chat);
        assertEquals("com.cn.zalsarex.uis.activities.FriendDetailActivity", profile.getClass().getName());
        waitFor(() -> shows(profile, MeTest.user("13700000021").nickName));
        a.close();
    }

    @Test
    public void aMessageIsTranslatedAndTheTranslationToggles() throws Exception {
        Phone a = phone("13700000023");
        MainActivity main = MeTest.loggedIn("13700000024");
        long groupId = group(a, main, "翻译群");
        a.sendToGroup(groupId, 2, "你好世界");
        ChatGroupActivity chat = open(main, "翻译群");
        waitFor(() -> shows(chat, "你好世界"));
        row(chat, "你好世界").findViewById(R.id.tv_fy_btn).performClick();
        // The test expects the translation as [en] followed by the original text; a second tap
        // hides it again.
        waitFor(() -> shows(chat, "[en] 你好世界"));
        row(chat, "你好世界").findViewById(R.id.tv_fy_btn).performClick();
        waitFor(() -> !shows(chat, "[en] 你好世界"));
        a.close();
    }

    @Test
    public void aReadOnceImageGoesOutAndAReceivedOneBurnsWhenReleased() throws Exception {
        Phone a = phone("13700000025");
        MainActivity main = MeTest.loggedIn("13700000026");
        long groupId = group(a, main, "阅后群");
        ChatGroupActivity chat = open(main, "阅后群");
        ImageItem item = new ImageItem();
        item.path = file(chat, "secret.jpg", "secret bytes").getPath();
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(item);
        chat.findViewById(R.id.more_readdelete).performClick();
        // The read-once panel uses the same picker result, and the image goes out as type 46 with
        // the URL as content.
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivity(), 1004, new Intent().putExtra("extra_result_items", items));
        String url = received(a, 46).getString("content");
        assertEquals("secret bytes", fetch(url));

        int before = rows(chat).getItemCount();
        a.sendToGroup(groupId, 46, url);
        waitFor(() -> rows(chat).getItemCount() == before + 1);
        RecyclerView list = chat.findViewById(R.id.pulltorefreshrecyclerview);
        waitFor(() -> list.findViewHolderForAdapterPosition(before) != null);
        View bubble = list.findViewHolderForAdapterPosition(before).itemView.findViewById(R.id.bubble);
        // Long-pressing the received read-once image shows the imgdelete view.
        bubble.performLongClick();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.imgdelete).getVisibility());
        // Releasing the press removes the row and shows the toast checked below.
        bubble.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
        waitFor(() -> rows(chat).getItemCount() == before);
        assertEquals("图片已被焚毁", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        a.close();
    }

    @Test
    public void aReceivedFileDownloadsAndAReceivedVideoPlays() throws Exception {
        Phone a = phone("13700000027");
        MainActivity main = MeTest.loggedIn("13700000028");
        long groupId = group(a, main, "下载群");
        ChatGroupActivity chat = open(main, "下载群");
        waitFor(() -> rows(chat) != null);
        // The phone uploads the file itself, so both rows point at that URL.
        String url = a.upload(file(chat, "clip.mp4", "video bytes"));
        int before = rows(chat).getItemCount();
        // Type 4 carries the file JSON, and type 30 carries the video under vedioUrl, spelled as
        // in the rest of these tests.
        a.sendToGroup(groupId, 4, new JSONObject().put("fileName", "clip.mp4").put("fileSize", "0.01MB").put("fileUrl", url).toString());
        a.sendToGroup(groupId, 30, new JSONObject().put("vedioUrl", url).toString());
        waitFor(() -> rows(chat).getItemCount() == before + 2);
        RecyclerView list = chat.findViewById(R.id.pulltorefreshrecyclerview);
        waitFor(() -> list.findViewHolderForAdapterPosition(before + 1) != null);

        list.findViewHolderForAdapterPosition(before).itemView.findViewById(R.id.bubble).performClick();
        ((android.support.v7.app.AlertDialog) latestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The download must land at HttpAssist.localPath for the URL and hold all 11 bytes of the
        // text.
        File local = new File(com.cn.zalsarex.utils.HttpAssist.localPath(url));
        waitFor(() -> local.exists() && local.length() == "video bytes".length());

        list.findViewHolderForAdapterPosition(before + 1).itemView.findViewById(R.id.img_content).performClick();
        // Opening the video first shows a dialog asking whether to play over mobile data.
        assertTrue(dialogSays("WIFI已断开，是否使用流量观看视频?"));
        ((android.support.v7.app.AlertDialog) latestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitForScreen(chat);
        Intent play = shadowOf(chat).getNextStartedActivity();
        assertEquals("com.cn.zalsarex.uis.activities.PlayActivity", play.getComponent().getClassName());
        // The player screen is started with the URL under videoUrl, and start then runs that
        // screen.
        assertEquals(url, play.getStringExtra("videoUrl"));
        start(Class.forName(play.getComponent().getClassName()).asSubclass(Activity.class), play);
        a.close();
    }

    @Test
    public void aVoiceHeldForMoreThanASecondGoesOutAndAReceivedOneShowsItsLength() throws Exception {
        Phone a = phone("13700000029");
        MainActivity main = MeTest.loggedIn("13700000030");
        long groupId = group(a, main, "语音群");
        ChatGroupActivity chat = open(main, "语音群");
        View hold = chat.findViewById(R.id.bt_audio);
        // Touching down on the hold button starts recording into a file in voice_dir whose name
        // begins with recording.
        hold.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        File[] recorded = new File(com.cn.zalsarex.utils.FileSaveUtil.voice_dir).listFiles((dir, name) -> name.startsWith("recording"));
        // The newest such file is this recording; known bytes are written into it so the upload
        // can be checked.
        File recording = java.util.Arrays.stream(recorded).max(java.util.Comparator.comparing(File::lastModified)).get();
        try (FileOutputStream out = new FileOutputStream(recording)) {
            out.write("amr bytes".getBytes("UTF-8"));
        }
        // Both real time and the main looper's clock advance 1.2 seconds, past the one second the
        // test name gives.
        Thread.sleep(1200);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1200));
        hold.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        JSONObject voice = new JSONObject(received(a, 16).getString("content"));
        assertEquals("amr bytes", fetch(voice.getString("url")));
        // The voice goes out as type 16 with its uploaded url and a time of at least 1.
        assertTrue(voice.getDouble("time") >= 1);

        a.sendToGroup(groupId, 16, new JSONObject().put("url", voice.getString("url")).put("time", 3).toString());
        // A received voice with time 3 shows as 3″.
        waitFor(() -> shows(chat, "3″"));
        a.close();
    }

    @Test
    public void newMessagesWhileReadingAboveShowABadgeThatJumpsToThem() throws Exception {
        Phone a = phone("13700000031");
        MainActivity main = MeTest.loggedIn("13700000032");
        long groupId = group(a, main, "新消息群");
        for (int i = 1; i <= 12; i++) a.sendToGroup(groupId, 2, "旧" + i);
        waitFor(() -> shows(main, "旧12"));
        ChatGroupActivity chat = open(main, "新消息群");
        RecyclerView list = chat.findViewById(R.id.pulltorefreshrecyclerview);
        waitFor(() -> rows(chat).getItemCount() == 12);
        // A touch down followed by a scroll to the top puts the list where a user reading older
        // messages would be.
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        list.scrollToPosition(0);
        a.sendToGroup(groupId, 2, "新1");
        a.sendToGroup(groupId, 2, "新2");
        // 12 + 2 rows, after which the new-message badge is shown.
        waitFor(() -> rows(chat).getItemCount() == 14);
        assertTrue(chat.findViewById(R.id.layout_view_new_message).isShown());

        // Tapping the badge brings the newest message into view and hides the badge.
        chat.findViewById(R.id.button_view_new_message).performClick();
        waitFor(() -> shows(chat, "新2"));
        assertFalse(chat.findViewById(R.id.layout_view_new_message).isShown());
        a.close();
    }

    @Test
    public void aRecordedVideoGoesOutWithItsPicture() throws Exception {
        Phone a = phone("13700000033");
        MainActivity main = MeTest.loggedIn("13700000034");
        group(a, main, "视频群");
        ChatGroupActivity chat = open(main, "视频群");
        // The camera permission is granted before the video panel is used.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        record(chat);
        JSONObject sent = new JSONObject(received(a, 30).getString("content"));
        assertEquals("mp4 bytes", fetch(sent.getString("vedioUrl")));
        // Along with the video URL, the content carries an http URL for the video's picture.
        assertTrue(sent.getString("getVedioBitmapUrl").startsWith("http"));

        // Out of the server's reach the upload fails and the video is marked unsent.
        outOfReach(() -> {
            record(chat);
            waitFor(() -> lastFailed(chat));
        });
        a.close();
    }

    /** Records a video from the chat's panel, with its first frame. */
    static void record(ChatGroupActivity chat) throws Exception {
        chat.findViewById(R.id.more_video).performClick();
        Intent capture = shadowOf(chat).getNextStartedActivity();
        // The capture intent names its output under EXTRA_OUTPUT; the test writes the video under
        // that file name in FileSaveUtil.image_dir.
        Uri output = capture.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        File video = new File(com.cn.zalsarex.utils.FileSaveUtil.image_dir, output.getLastPathSegment());
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write("mp4 bytes".getBytes("UTF-8"));
        }
        // A frame at time 1 for that path lets the shadow media retriever return a picture for the
        // video.
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1,
                android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888));
        // RESULT_OK with an empty intent, the answer of a camera that wrote to the output Uri.
        shadowOf(chat).receiveResult(capture, Activity.RESULT_OK, new Intent());
    }

    /** Whether the list's last row shows its send error mark. */
    static boolean lastFailed(Activity chat) {
        RecyclerView list = chat.findViewById(R.id.pulltorefreshrecyclerview);
        RecyclerView.ViewHolder last = list.findViewHolderForAdapterPosition(rows(chat).getItemCount() - 1);
        // False while the last row has no view holder, so a wait keeps polling until that row is
        // laid out.
        return last != null && last.itemView.findViewById(R.id.iv_send_error).isShown();
    }

    @Test
    public void aConversationPinnedInItsSettingsStaysOnTopOfTheList() throws Exception {
        Phone a = phone("13700000035");
        MainActivity main = MeTest.loggedIn("13700000036");
        long first = group(a, main, "甲群");
        long second = group(a, main, "乙群");
        a.sendToGroup(first, 2, "甲的消息");
        waitFor(() -> shows(main, "甲的消息"));
        a.sendToGroup(second, 2, "乙的消息");
        waitFor(() -> shows(main, "乙的消息"));
        RecyclerView list = (RecyclerView) row(main, "甲的消息").getParent();
        // Without pinning, the group messaged later sits above the other one.
        assertTrue(list.getChildAdapterPosition(row(main, "乙的消息")) < list.getChildAdapterPosition(row(main, "甲的消息")));

        ChatGroupActivity chat = open(main, "甲群");
        waitFor(() -> shows(chat, "甲的消息"));
        chat.findViewById(R.id.right).performClick();
        Activity settings = next(chat);
        // The switch is set only once it is enabled.
        waitFor(() -> settings.findViewById(R.id.is_top_chat).isEnabled());
        ((android.widget.CompoundButton) settings.findViewById(R.id.is_top_chat)).setChecked(true);
        waitFor(() -> backend.chat.tops.get(ToolsUtils.getUser().getId()) != null);
        // The backend stores the pin as 2: followed by the group id.
        assertTrue(backend.chat.tops.get(ToolsUtils.getUser().getId()).contains("2:" + first));
        // Pinning moves the older group above the newer one; unchecking then removes the entry
        // again.
        waitFor(() -> list.getChildAdapterPosition(row(main, "甲的消息")) < list.getChildAdapterPosition(row(main, "乙的消息")));
        ((android.widget.CompoundButton) settings.findViewById(R.id.is_top_chat)).setChecked(false);
        waitFor(() -> !backend.chat.tops.get(ToolsUtils.getUser().getId()).contains("2:" + first));
        a.close();
    }

    /** Picks the row of the picker's list that shows text; false while there is none. */
    static boolean pick(Activity picker, String text) {
        ListView list = picker.findViewById(R.id.list_friend);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView builds a fresh row for position i, so the name can be read even for rows
            // that are not laid out.
            View item = list.getAdapter().getView(i, null, list);
            // Returns what performItemClick reports, which is true when the list has an item click
            // listener.
            if (text.equals(((TextView) item.findViewById(R.id.name)).getText().toString())) return list.performItemClick(item, i, i);
        }
        return false;
    }

    static void edits(View view, List<EditText> found) {
        // Pre-order: a field is added before anything inside it, so the fields come in layout
        // order.
        if (view instanceof EditText) found.add((EditText) view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) edits(((ViewGroup) view).getChildAt(i), found);
    }

    static File file(Activity activity, String name, String text) throws Exception {
        // Written in the activity's cache directory as UTF-8; an existing file of that name is
        // overwritten.
        File file = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
        return file;
    }

    static String fetch(String url) throws Exception {
        return read(new URL(url).openStream());
    }

    /** The whole of a response body, as UTF-8 text. */
    static String read(InputStream stream) throws Exception {
        try (InputStream in = stream) {
            java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
            // Reads one byte at a time until the end of the stream, and try-with-resources closes
            // the stream passed in.
            for (int b; (b = in.read()) != -1; ) body.write(b);
            return body.toString("UTF-8");
        }
    }
}
