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

import java.util.Collections;
import java.util.concurrent.ConcurrentHashMap;

import stubserver.Chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Groups: made from friends, joined by their code, renamed, moderated and left. */
public class GroupTest extends ServerTest {
    /** Logs the app's user in after the phones' users became the user's friends. */
    static MainActivity loggedInWithFriends(String mobile, Phone... friends) throws Exception {
        LoginActivity login = AccountTest.register(mobile, "secret");
        long me = MeTest.user(mobile).id;
        for (Phone friend : friends) {
            backend.chat.friends.computeIfAbsent(me, k -> Collections.newSetFromMap(new ConcurrentHashMap<>())).add(friend.id);
            backend.chat.friends.computeIfAbsent(friend.id, k -> Collections.newSetFromMap(new ConcurrentHashMap<>())).add(me);
        }
        return AccountTest.login(login, "secret");
    }

    static Chat.Group group(String name) {
        return backend.chat.groups.values().stream().filter(g -> g.name.equals(name)).findFirst().get();
    }

    /** Opens the chat's settings once the group is loaded. */
    static Activity settings(ChatGroupActivity chat) throws Exception {
        waitFor(() -> ((TextView) chat.findViewById(R.id.pre_tv_title)).getText().length() > 0);
        chat.findViewById(R.id.right).performClick();
        return next(chat);
    }

    static void press(Activity activity, int id) {
        CompoundButton button = activity.findViewById(id);
        button.setPressed(true);
        button.toggle();
        button.setPressed(false);
    }

    @Test
    public void aGroupMadeFromTwoFriendsOpensItsChatAndBothReadIt() throws Exception {
        Phone a = ChatTest.phone("13600000001");
        Phone c = ChatTest.phone("13600000002");
        MainActivity main = loggedInWithFriends("13600000003", a, c);
        main.findViewById(R.id.plus_add).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tb_creatgroup).performClick();
        Activity picker = next(main);
        waitFor(() -> shows(picker, "用户0001"));
        click(picker, "用户0001");
        click(picker, "用户0002");
        picker.findViewById(R.id.ok).performClick();
        waitForScreen(picker);
        ChatGroupActivity chat = (ChatGroupActivity) next(picker);
        Chat.Group group = backend.chat.groups.values().stream().filter(g -> g.members.contains(a.id)).findFirst().get();
        assertEquals(3, group.members.size());
        assertTrue(group.members.contains(c.id));

        ChatTest.send(chat, "新群你好");
        assertEquals("新群你好", new JSONObject(ChatTest.received(a, 34).getString("content")).getString("msgString"));
        assertEquals("新群你好", new JSONObject(ChatTest.received(c, 34).getString("content")).getString("msgString"));
        a.close();
        c.close();
    }

    @Test
    public void theGroupsCodeBringsInAnApplicantTheOwnerApproves() throws Exception {
        Phone c = ChatTest.phone("13600000004");
        Phone a = ChatTest.phone("13600000005");
        MainActivity main = loggedInWithFriends("13600000006", a);
        long groupId = ChatTest.group(a, main, "扫码群");
        backend.chat.groups.get(groupId).createrId = ToolsUtils.getUser().getId();
        ChatGroupActivity chat = ChatTest.open(main, "扫码群");
        Activity settings = settings(chat);
        settings.findViewById(R.id.group_ewm).performClick();
        Activity code = next(settings);
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) code.findViewById(R.id.qr_code)).getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String scanned = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        assertEquals("b_" + groupId, scanned);

        c.call("chat/requestFriend", "destType", "2", "destId", scanned.substring(2), "userId", "" + c.id);
        waitFor(() -> shows(main, main.getString(R.string.group_notice)));
        click(main, main.getString(R.string.group_notice));
        Activity requests = next(main);
        waitFor(() -> shows(requests, requests.getString(R.string.agree_)));
        click(requests, requests.getString(R.string.agree_));
        waitFor(() -> backend.chat.groups.get(groupId).members.contains(c.id));
        ChatTest.received(c, 14);
        waitFor(() -> shows(requests, requests.getString(R.string.already_agree)));
        a.close();
        c.close();
    }
}
