/*
 * Drives screens that sit off the app's main paths, each started directly with an Intent against
 * the shared backend: the guide pages with a fingerprint-capable device, the emoji test screen,
 * the pull-to-refresh test list, the read-once image viewer and the chat row test screen. Tests
 * that need a user log in first through MeTest.loggedIn, and the guide test also changes the
 * backend's advertised version for one step.
 */
package com.cn.zalsarex;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.TextView;

import com.cn.zalsarex.app.App;
import com.cn.zalsarex.chatrow.ChatRowActivity;
import com.cn.zalsarex.entities.ImMessage;
import com.cn.zalsarex.uis.activities.ReadDeleteActivity;
import com.cn.zalsarex.uis.activities.StartActivity;
import com.cn.zalsarex.uis.activities.TestBQAcivity;
import com.cn.zalsarex.uis.activities.TestPullToRefreshActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens outside the app's main paths: the guide, and the test and viewer screens. */
public class ScreensTest extends ServerTest {

    @Test
    public void theGuidePagesCheckForUpdatesAndWaitForTheFingerprintThenGoToTheLogin() throws Exception {
        // Grants the fingerprint permission and gives the shadow manager hardware and one enrolled
        // fingerprint, so the start screen can begin listening for a fingerprint instead of
        // skipping it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        ShadowFingerprintManager fingerprint = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        fingerprint.setIsHardwareDetected(true);
        fingerprint.setDefaultFingerprints(1);
        StartActivity start = start(StartActivity.class, new Intent());
        ((ViewPager) start.findViewById(R.id.viewpager)).setCurrentItem(2);
        settle();
        assertTrue(start.findViewById(R.id.tv_into).isShown());
        // Reaching the last page starts nothing by itself; the login opens only after the
        // fingerprint is accepted below.
        assertNull(shadowOf(start).getNextStartedActivity());
        int version = backend.settings.version;
        // Raises the backend's version to 2 just for the update check that focusing the window
        // sets off, and restores it straight after so other tests are not offered an update.
        backend.settings.version = 2;
        start.onWindowFocusChanged(true);
        backend.settings.version = version;
        assertTrue(dialogSays("发现新版本 2"));
        // Only after a successful fingerprint does the start screen open the login screen.
        fingerprint.authenticationSucceeds();
        assertEquals("com.cn.zalsarex.uis.activities.LoginActivity", shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theEmojiTestScreenShowsWhatIsSent() {
        TestBQAcivity test = start(TestBQAcivity.class, new Intent());
        type(test, R.id.chatbox_message, "你好");
        test.findViewById(R.id.chatbox_send).performClick();
        assertEquals("你好", ((TextView) test.findViewById(R.id.bv_messagetext)).getText().toString());
    }

    @Test
    public void theTestListFillsOnItsFirstRefresh() throws Exception {
        MeTest.loggedIn("13200000001");
        TestPullToRefreshActivity test = start(TestPullToRefreshActivity.class, new Intent());
        RecyclerView list = test.findViewById(R.id.recycler_view);
        // The first refresh is expected to fill exactly 20 items, with the first row's text
        // showing testName:0.
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        waitFor(() -> shows(test, "testName:0"));
    }

    @Test
    public void aReadOnceImageClosesWhenTheFingerLifts() {
        ReadDeleteActivity viewer = start(ReadDeleteActivity.class, new Intent().putExtra("img", "http://127.0.0.1/none.png"));
        long now = SystemClock.uptimeMillis();
        // A down touch alone keeps the viewer open; the up event that follows must finish it.
        viewer.findViewById(R.id.backgroud).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(!viewer.isFinishing());
        viewer.findViewById(R.id.backgroud).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void theChatRowTestScreenShowsTheConversationsStoredTextMessages() throws Exception {
        MeTest.loggedIn("13200000002");
        // A text message (2) and an image (4), which the screen has no row for.
        for (int kind : new int[]{2, 4}) {
            ImMessage message = new ImMessage();
            // The uniqueness ends in _1 to match the destid 1 the screen is opened with, so both
            // stored messages belong to the conversation it loads.
            message.setUniqueness(App.getInstance().myuserid + "_1");
            message.setMessageType(kind);
            message.setType(1);
            message.setContent(kind == 2 ? "你好" : "http://127.0.0.1/none.png");
            message.setSendTime(System.currentTimeMillis());
            message.save();
        }
        Activity rows = start(ChatRowActivity.class, new Intent().putExtra("destid", 1L));
        assertTrue(shows(rows, "聊天测试"));
        waitFor(() -> shows(rows, "你好"));
    }
}
