/*
 * Robolectric tests drive the app's friend screens against the backend kept by ServerTest, while a
 * second user's Phone sends and receives messages alongside. Each test logs in a user with
 * MeTest.loggedIn or GroupTest.loggedInWithFriends and clicks through activities with next, click
 * and waitFor. It then checks both what the screens show and the backend.chat state: friends,
 * blocked, tops, tips and cleared. profile and chatWith are the shared ways into a friend's
 * screens, and PhoneBook serves fixed contacts for the phone-book test. The assertions expect a
 * user registered with a number to be shown as 用户 plus its last four digits, and each test closes
 * its Phone at the end.
 */
package com.cn.zalsarex;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.cn.zalsarex.uis.activities.ChatlistActivity;
import com.cn.zalsarex.uis.activities.MainActivity;
import com.cn.zalsarex.utils.ToolsUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Friends and the one-to-one chat, between the app's user and the other user's phone. */
public class FriendTest extends ServerTest {
    /** Opens the friends tab and a friend's profile. */
    static Activity profile(MainActivity main, String name) throws Exception {
        // Switches main to the friends tab, waits for the row to render, clicks it, and returns
        // the activity that click started.
        main.findViewById(R.id.friend_layout).performClick();
        waitFor(() -> shows(main, name));
        click(main, name);
        return next(main);
    }

    static ChatlistActivity chatWith(MainActivity main, String name) throws Exception {
        Activity profile = profile(main, name);
        // The send button appears only once the profile has loaded, so clicking earlier would do
        // nothing.
        waitFor(() -> profile.findViewById(R.id.bt_send).isShown());
        profile.findViewById(R.id.bt_send).performClick();
        ChatlistActivity chat = (ChatlistActivity) next(profile);
        // What arrives while the history loads would come again with it.
        waitFor(() -> !chat.findViewById(R.id.loading).isShown());
        return chat;
    }

    @Test
    public void aUserFoundByPhoneAcceptsTheRequestAndBecomesAFriend() throws Exception {
        Phone b = ChatTest.phone("13500000001");
        MainActivity main = MeTest.loggedIn("13500000002");
        main.findViewById(R.id.plus_add).performClick();
        // The add menu is a popup window, not part of main's layout, so its button is found
        // through the application's latest popup.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tb_addcontact).performClick();
        Activity add = next(main);
        add.findViewById(R.id.layout_search_user).performClick();
        Activity search = next(add);
        ((EditText) search.findViewById(R.id.search_edit)).setText("13500000001");
        search.findViewById(R.id.tv_search).performClick();
        waitFor(() -> shows(search, "用户0001"));
        click(search, "用户0001");
        Activity profile = next(search);
        waitFor(() -> profile.findViewById(R.id.bt_add).isShown());
        profile.findViewById(R.id.bt_add).performClick();
        // The request reaches b as a type 11 message whose content is itself a JSON string, hence
        // the second parse for the sender's name.
        JSONObject request = ChatTest.received(b, 11);
        assertEquals("用户0002", new JSONObject(request.getString("content")).getString("name"));

        // b accepts through the backend with destId set to the requester's fromId; destType "1" is
        // the same value used for users in the other calls here.
        b.call("chat/acceptRequest", "destId", request.getString("fromId"), "destType", "1", "userId", "" + b.id);
        main.findViewById(R.id.friend_layout).performClick();
        waitFor(() -> shows(main, "用户0001"));
        // The backend's friend list for b must now hold the logged-in user's id.
        assertTrue(backend.chat.friends.get(b.id).contains(ToolsUtils.getUser().getId()));
        b.close();
    }

    @Test
    public void aRequestWaitsInNewFriendsAndIsAgreedThere() throws Exception {
        Phone b = ChatTest.phone("13500000003");
        MainActivity main = MeTest.loggedIn("13500000004");
        // b asks the logged-in user to be friends, and main lists the request under the formatted
        // friend_request_from text.
        b.call("chat/requestFriend", "destType", "1", "destId", "" + ToolsUtils.getUser().getId(), "userId", "" + b.id);
        String request = main.getString(R.string.friend_request_from, "用户0003");
        waitFor(() -> shows(main, request));
        click(main, request);
        // The click starts the requests screen only after main has settled, so next is called
        // after waitForScreen.
        waitForScreen(main);
        Activity requests = next(main);
        waitFor(() -> shows(requests, "用户0003"));
        ChatTest.row(requests, "用户0003").findViewById(R.id.agree).performClick();
        // Agreeing tells b with a type 12 message from the logged-in user.
        assertEquals(ToolsUtils.getUser().getId().longValue(), ChatTest.received(b, 12).getLong("fromId"));
        assertTrue(backend.chat.friends.get(b.id).contains(ToolsUtils.getUser().getId()));
        main.findViewById(R.id.friend_layout).performClick();
        waitFor(() -> shows(main, "用户0003"));
        // The header's entries, hidden, come back with it.
        com.cn.zalsarex.uis.adapters.FriendAdpter friends = (com.cn.zalsarex.uis.adapters.FriendAdpter) ((android.support.v7.widget.RecyclerView) main.findViewById(R.id.list_friend)).getAdapter();
        // true hides the new_friends header entry and false restores it, which the two waits
        // confirm in turn.
        friends.setHintHeadview(true);
        waitFor(() -> !main.findViewById(R.id.new_friends).isShown());
        friends.setHintHeadview(false);
        waitFor(() -> main.findViewById(R.id.new_friends).isShown());
        b.close();
    }

    @Test
    public void friendsChatOneToOneAndReadReceiptsComeBack() throws Exception {
        Phone b = ChatTest.phone("13500000005");
        // b is already a friend here, so its messages arrive as a one-to-one chat.
        MainActivity main = GroupTest.loggedInWithFriends("13500000006", b);
        long me = ToolsUtils.getUser().getId();
        b.send(1, me, 2, "先到列表");
        // The message shows first in main's conversation list, and clicking it opens the chat.
        waitFor(() -> shows(main, "先到列表"));
        click(main, "先到列表");
        waitForScreen(main);
        ChatlistActivity chat = (ChatlistActivity) next(main);
        waitFor(() -> shows(chat, "先到列表"));
        ChatTest.send(chat, "你好朋友");
        // Text sent from the chat reaches b as type 34 with fromType "1", and msgString holds the
        // text inside the content JSON.
        JSONObject sent = ChatTest.received(b, 34);
        assertEquals("1", sent.getString("fromType"));
        assertEquals("你好朋友", new JSONObject(sent.getString("content")).getString("msgString"));

        String theirs = b.send(1, me, 2, "你也好");
        waitFor(() -> shows(chat, "你也好"));
        // With the chat open, receiving b's message makes the app answer with a type 33 message
        // whose content contains the value b.send returned.
        waitFor(() -> b.received.stream().anyMatch(m -> m.optInt("messageType") == 33 && m.optString("content").contains(theirs)));

        // b returns a type 33 receipt listing main's msgId, after which the chat shows the read
        // label.
        b.send(1, me, 33, new JSONArray().put(new JSONObject().put("id", sent.getString("msgId"))).toString());
        waitFor(() -> shows(chat, chat.getString(R.string.msg_read)));
        b.close();
    }

    @Test
    public void aBlockedFriendIsRefusedAndADeletedOneIsTold() throws Exception {
        Phone b = ChatTest.phone("13500000007");
        MainActivity main = GroupTest.loggedInWithFriends("13500000008", b);
        long me = ToolsUtils.getUser().getId();
        Activity profile = profile(main, "用户0007");
        waitFor(() -> profile.findViewById(R.id.bt_black).isShown());
        profile.findViewById(R.id.bt_black).performClick();
        // Blocking is stored in the backend under the blocker's id, holding the blocked user's id.
        waitFor(() -> backend.chat.blocked.containsKey(me) && backend.chat.blocked.get(me).contains(b.id));
        b.send(1, me, 2, "在吗");
        // After the block, b's message is refused with a type 53 message from the logged-in user.
        assertEquals(me, ChatTest.received(b, 53).getLong("fromId"));

        profile.findViewById(R.id.bt_delete).performClick();
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // b learns of the deletion by a type 7 message, and the backend drops the friendship from
        // b's list as well.
        assertEquals(me, ChatTest.received(b, 7).getLong("fromId"));
        assertFalse(backend.chat.friends.get(b.id).contains(me));
        b.close();
    }

    /** The phone's contacts: a name and a number each. */
    public static class PhoneBook extends android.content.ContentProvider {
        /**
         * The middle contact has no number, so only the first and third can be matched with users.
         */
        static final String[][] CONTACTS = {{"小红", "13500000009"}, {"没号码", null}, {"小蓝", "13900009999"}};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(projection);
            // Each row is name, number, 0 and a 1-based id, in the order the caller's projection
            // gives; MatrixCursor.addRow rejects an array whose length differs from the column
            // count, so the projection must have exactly four columns.
            for (int i = 0; i < CONTACTS.length; i++) cursor.addRow(new Object[]{CONTACTS[i][0], CONTACTS[i][1], 0, i + 1});
            return cursor;
        }

        @Override
        public String getType(android.net.Uri uri) {
            // Only query serves data; the write methods change nothing and report nothing done.
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void thePhoneBookMarksWhoIsRegistered() throws Exception {
        Phone b = ChatTest.phone("13500000009");
        MainActivity main = MeTest.loggedIn("13500000010");
        // Registering under the contacts authority makes the app's contact queries reach
        // PhoneBook, and the permission lets it ask.
        org.robolectric.Robolectric.setupContentProvider(PhoneBook.class, android.provider.ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        main.findViewById(R.id.plus_add).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tb_addcontact).performClick();
        Activity add = next(main);
        add.findViewById(R.id.layout_phone_contact).performClick();
        Activity book = next(add);
        waitFor(() -> shows(book, "小红") && shows(book, "小蓝"));
        // 小红's number belongs to b, so that row offers adding, while 小蓝's unregistered number
        // offers an invitation.
        waitFor(() -> shows(ChatTest.row(book, "小红"), book.getString(R.string.phone_user_add)));
        assertTrue(shows(ChatTest.row(book, "小蓝"), book.getString(R.string.phone_user_yaoqing)));
        ChatTest.row(book, "小蓝").performClick();
        // Clicking an unregistered contact starts an activity carrying its number, which is then
        // started by hand.
        android.content.Intent invite = shadowOf(book).getNextStartedActivity();
        assertEquals("13900009999", invite.getStringExtra("number"));
        start(com.cn.zalsarex.uis.activities.PhoneUserDetailsActivity.class, invite);
        ChatTest.row(book, "小红").performClick();
        waitForScreen(book);
        // Clicking a registered contact opens a screen for that user's id once the lookup has
        // settled.
        assertEquals(b.id, shadowOf(book).getNextStartedActivity().getLongExtra("id", 0));
        b.close();
    }

    @Test
    public void theChatSettingsMutePinClearAndReport() throws Exception {
        Phone b = ChatTest.phone("13500000011");
        MainActivity main = GroupTest.loggedInWithFriends("13500000012", b);
        long me = ToolsUtils.getUser().getId();
        ChatlistActivity chat = chatWith(main, "用户0011");
        b.send(1, me, 2, "聊过的话");
        waitFor(() -> shows(chat, "聊过的话"));
        View conversations = main.findViewById(R.id.message_list);
        // The conversation list in main must show the chat before the clearing below can be seen
        // to remove it.
        waitFor(() -> shows(conversations, "用户0011"));
        chat.findViewById(R.id.right).performClick();
        Activity settings = next(chat);
        ((android.widget.CompoundButton) settings.findViewById(R.id.is_top_chat)).toggle();
        // Pinned chats are stored per user as "1:" plus the partner's id.
        waitFor(() -> backend.chat.tops.containsKey(me) && backend.chat.tops.get(me).contains("1:" + b.id));
        ((android.widget.CompoundButton) settings.findViewById(R.id.is_not_disturb)).toggle();
        // Muting sets the local friend's receiveTip to "0".
        waitFor(() -> "0".equals(ToolsUtils.getFriendById("" + b.id).getReceiveTip()));

        settings.findViewById(R.id.clear_chat_message).performClick();
        ((AlertDialog) latestDialog()).getListView().performItemClick(null, 0, 0);
        waitFor(() -> backend.chat.cleared.containsKey(me) && backend.chat.cleared.get(me).containsKey("1:" + b.id));
        // Clearing empties the open chat and removes the conversation from main's list.
        waitFor(() -> !shows(chat, "聊过的话") && !shows(conversations, "用户0011"));

        settings.findViewById(R.id.tv_complaint).performClick();
        // The complaint screen is started with tag 12.
        assertEquals(12, shadowOf(settings).getNextStartedActivity().getIntExtra("tag", 0));

        // Without a local friend row the settings still name the chat partner.
        ToolsUtils.getFriendById("" + b.id).delete();
        chat.findViewById(R.id.right).performClick();
        Activity stranger = next(chat);
        ((android.widget.CompoundButton) stranger.findViewById(R.id.is_top_chat)).toggle();
        // A second toggle removes the pin added above.
        waitFor(() -> !backend.chat.tops.get(me).contains("1:" + b.id));
        // Removing the stored tip first means the following wait can pass only on the value this
        // toggle writes.
        backend.chat.tips.get(me).remove("1:" + b.id);
        ((android.widget.CompoundButton) stranger.findViewById(R.id.is_not_disturb)).toggle();
        waitFor(() -> "0".equals(backend.chat.tips.get(me).get("1:" + b.id)));
        stranger.findViewById(R.id.find_all_chat_message).performClick();
        // The message search gets the partner's id as a string under uid.
        assertEquals("" + b.id, shadowOf(stranger).getNextStartedActivity().getStringExtra("uid"));
        b.close();
    }

    @Test
    public void aRemarkNamesTheFriendAndTheBlockListLetsThemBack() throws Exception {
        Phone b = ChatTest.phone("13500000013");
        MainActivity main = GroupTest.loggedInWithFriends("13500000014", b);
        long me = ToolsUtils.getUser().getId();
        Activity profile = profile(main, "用户0013");
        waitFor(() -> profile.findViewById(R.id.layout_remark).isShown());
        profile.findViewById(R.id.layout_remark).performClick();
        // The intent is peeked before next takes it, because Robolectric does not return the
        // editor's result to the profile by itself; receiveResult hands it back below.
        android.content.Intent started = shadowOf(profile).peekNextStartedActivity();
        Activity alter = next(profile);
        ((EditText) alter.findViewById(R.id.et_content)).setText("老同学");
        alter.findViewById(R.id.bt_save).performClick();
        shadowOf(profile).receiveResult(started, shadowOf(alter).getResultCode(), shadowOf(alter).getResultIntent());
        waitFor(() -> shows(profile, "老同学"));
        // The remark is saved on the backend as markName on the user's first friend entry.
        assertEquals("老同学", backend.chat.friendsOf(MeTest.user("13500000014")).get(0).get("markName"));

        profile.findViewById(R.id.bt_black).performClick();
        // Blocking also marks the local friend with isBlack "1".
        waitFor(() -> "1".equals(ToolsUtils.getFriendById("" + b.id).getIsBlack()));
        assertTrue(backend.chat.blocked.get(me).contains(b.id));
        Activity privacy = MeTest.open(main, R.id.set_system);
        privacy.findViewById(R.id.black_list).performClick();
        Activity blackList = next(privacy);
        waitFor(() -> shows(blackList, "老同学"));
        // Deleting the row from the block list unblocks b on the backend.
        ChatTest.row(blackList, "老同学").findViewById(R.id.delete).performClick();
        waitFor(() -> !backend.chat.blocked.get(me).contains(b.id));
        b.close();
    }
}
