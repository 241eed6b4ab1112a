/*
 * Tests the me tab and the screens it leads to against the stub backend. Static helpers log a new
 * account in, look up its backend user by number, open a row of the tab, press a view and compare
 * the latest toast. Each test works the UI and then waits for backend.accounts or backend.settings
 * to reflect the change. Some tests also check what the screens keep.
 */
package com.cn.zalsarex;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.cn.zalsarex.app.App;
import com.cn.zalsarex.uis.activities.LoginActivity;
import com.cn.zalsarex.uis.activities.MainActivity;
import com.cn.zalsarex.uis.activities.NewsActivity;
import com.cn.zalsarex.uis.activities.NewsDetailActivity;
import com.cn.zalsarex.uis.activities.SetPayPasswordActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "me" tab and the screens reached from it. */
public class MeTest extends ServerTest {
    /**
     * Each call registers a new account with the password secret and logs in with it. Every test
     * therefore uses its own mobile number.
     */
    static MainActivity loggedIn(String mobile) throws Exception {
        return AccountTest.login(AccountTest.register(mobile, "secret"), "secret");
    }

    /**
     * Finds the backend user by mobile number. get() throws NoSuchElementException when none
     * matches.
     */
    static User user(String mobile) {
        return backend.accounts.users.values().stream().filter(u -> u.mobile.equals(mobile)).findFirst().get();
    }

    /** Opens a row of the "me" tab. */
    static Activity open(MainActivity main, int row) throws Exception {
        main.findViewById(R.id.set_layout).performClick();
        // The rows exist only after the tab has been shown, so the lookup is retried until the row
        // is found.
        waitFor(() -> main.findViewById(row) != null);
        main.findViewById(row).performClick();
        return next(main);
    }

    static void press(Activity activity, int id) {
        View view = activity.findViewById(id);
        // The view is marked pressed only for the length of the click, so a listener that reads
        // isPressed sees the click as a user's tap. The pressed state is cleared right after.
        view.setPressed(true);
        view.performClick();
        view.setPressed(false);
    }

    static boolean toasted(String text) {
        // The given text must not be null. When no toast has been shown, the result is false.
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPrivacySwitchReachesTheServerAndSurvivesARestart() throws Exception {
        Activity privacy = open(loggedIn("13900000001"), R.id.set_system);
        assertTrue(((CompoundButton) privacy.findViewById(R.id.is_verify)).isChecked());
        // The switch starts on, and the press turns it off. The backend records this as needAuth
        // 0.
        press(privacy, R.id.is_verify);
        waitFor(() -> "0".equals(user("13900000001").needAuth));

        // launch() starts the app again. The switch being off on the new screen shows the setting
        // survived the restart.
        Activity again = open((MainActivity) launch(), R.id.set_system);
        assertFalse(((CompoundButton) again.findViewById(R.id.is_verify)).isChecked());
    }

    @Test
    public void changeTheLoginPasswordAndLogInWithIt() throws Exception {
        MainActivity main = loggedIn("13900000002");
        Activity privacy = open(main, R.id.set_system);
        privacy.findViewById(R.id.alter_psd).performClick();
        Activity change = next(privacy);
        AccountTest.smsCode(change, "13900000002");
        type(change, R.id.password, "changed2");
        type(change, R.id.again_password, "changed2");
        change.findViewById(R.id.sure).performClick();
        waitFor(change::isFinishing);
        // Logging out from the privacy screen returns the login screen, where the number is typed
        // again before logging in with the new password.
        LoginActivity login = (LoginActivity) AccountTest.logOut(privacy);
        type(login, R.id.user_name, "13900000002");
        AccountTest.login(login, "changed2");
    }

    @Test
    public void setThePayPassword() throws Exception {
        Activity privacy = open(loggedIn("13900000003"), R.id.set_system);
        privacy.findViewById(R.id.alter_pay_psd).performClick();
        Activity pay = next(privacy);
        AccountTest.smsCode(pay, "13900000003");
        type(pay, R.id.password, "123456");
        type(pay, R.id.again_password, "123456");
        pay.findViewById(R.id.sure).performClick();
        waitFor(pay::isFinishing);
        assertEquals("1", user("13900000003").payInfo);
    }

    @Test
    public void realNameVerificationRefusesABadIdNumberAndTakesAGoodOne() throws Exception {
        Activity verify = open(loggedIn("13900000004"), R.id.set_real_name);
        type(verify, R.id.phone_number, "13900000004");
        type(verify, R.id.password, "张三");
        // On this screen the field with id password takes the real name and again_password the id
        // number.
        type(verify, R.id.again_password, "110101199003070000");
        verify.findViewById(R.id.sure).performClick();
        // The refusal leaves the screen open and shows a toast, and isAuth stays 0.
        waitFor(() -> !verify.isFinishing() && ShadowToast.getTextOfLatestToast() != null);
        assertEquals(0, user("13900000004").isAuth);

        // The accepted number differs from the refused one only in its last two digits.
        type(verify, R.id.again_password, "110101199003070011");
        verify.findViewById(R.id.sure).performClick();
        waitFor(verify::isFinishing);
        assertEquals(1, user("13900000004").isAuth);
        assertEquals("张三", user("13900000004").realName);
    }

    @Test
    public void aboutOpensTheHelpPagesAndDownloadsANewerServerVersion() throws Exception {
        // The backend version is set to 2 before the about screen opens, which leads to the
        // download.
        backend.settings.version = 2;
        Activity about = open(loggedIn("13900000005"), R.id.set_about);
        about.findViewById(R.id.tv_yinsi).performClick();
        assertTrue(next(about).getIntent().getStringExtra("url").endsWith("/wmsMobile/help/page04.html"));
        // settle lets the help page's start finish before the update check is clicked.
        settle();
        about.findViewById(R.id.tv_jiance).performClick();
        waitFor(() -> latestDialog() != null && latestDialog().findViewById(R.id.update_commit) != null);
        latestDialog().findViewById(R.id.update_commit).performClick();
        File apk = new File(about.getExternalFilesDir(null), "update.apk");
        // The download is complete when the file's length equals the backend release's length.
        waitFor(() -> apk.length() == backend.settings.release.length);
    }

    @Test
    public void feedbackIsSentAndAnEmptyOneRefused() throws Exception {
        Activity feedback = open(loggedIn("13900000006"), R.id.set_feedback);
        feedback.findViewById(R.id.tb_tj).performClick();
        // An empty feedback is refused with a toast, and the screen stays open.
        assertTrue(toasted("内容为空"));
        settle();
        type(feedback, R.id.tv_text, "聊天记录加载慢");
        feedback.findViewById(R.id.tb_tj).performClick();
        waitFor(feedback::isFinishing);
        // The newest feedback is the last entry, and index 1 holds its text.
        assertEquals("聊天记录加载慢", backend.settings.feedback.get(backend.settings.feedback.size() - 1)[1]);
    }

    @Test
    public void noticesAreListedFromTheMessageListAndOneOpens() throws Exception {
        MainActivity main = loggedIn("13900000007");
        // Notices are published only after the app is online, so the new one reaches it.
        waitFor(() -> backend.online.size() > 0);
        while (backend.settings.notices.size() % 15 != 14) backend.settings.publish("旧通知", "以前的");
        // The loop above fills notices until the count leaves 14 as remainder by 15, so this one
        // makes the count a multiple of 15. For example, starting from 20, the loop stops at 29
        // and this publish makes 30, two full pages.
        backend.settings.publish("系统维护通知", "今晚系统维护");
        waitFor(() -> click(main, "系统维护通知"));
        waitForScreen(main);
        NewsActivity news = (NewsActivity) next(main);
        // The last page is full: a load-more finds nothing and the rows stay; a refresh keeps them until its page comes.
        waitFor(() -> shows(news, "系统维护通知"));
        com.liaoinstan.springview.widget.SpringView spring = news.findViewById(R.id.spring_view);
        // The SpringView keeps its refresh listener in a private field, so reflection reaches it
        // to fire load-more and refresh directly.
        java.lang.reflect.Field listener = spring.getClass().getDeclaredField("listener");
        listener.setAccessible(true);
        com.liaoinstan.springview.widget.SpringView.OnFreshListener pull = (com.liaoinstan.springview.widget.SpringView.OnFreshListener) listener.get(spring);
        // A non-zero offset on the child stands for a pulled list. It going back to 0 marks the
        // load as finished.
        spring.getChildAt(0).setTranslationY(-1);
        pull.onLoadmore();
        // The load-more on a full last page finds nothing, and the existing rows stay.
        waitFor(() -> spring.getChildAt(0).getTranslationY() == 0);
        assertTrue(shows(news, "系统维护通知"));
        spring.getChildAt(0).setTranslationY(1);
        pull.onRefresh();
        // Right after the refresh starts, the list still holds the 15 rows it had.
        assertEquals(15, ((android.widget.ListView) news.findViewById(R.id.listview)).getAdapter().getCount());
        waitFor(() -> spring.getChildAt(0).getTranslationY() == 0);
        waitFor(() -> click(news, "系统维护通知"));
        waitForScreen(news);
        NewsDetailActivity detail = (NewsDetailActivity) next(news);
        assertTrue(((TextView) detail.findViewById(R.id.tv_title)).getText().toString().contains("系统维护通知"));
    }

    @Test
    public void theRedPacketLockGoesOnAndOffAndAWrongCodeFlipsTheSwitchBack() throws Exception {
        Activity privacy = open(loggedIn("13900000008"), R.id.set_system);
        CompoundButton lock = privacy.findViewById(R.id.switch_redpacket_lock);
        press(privacy, R.id.switch_redpacket_lock);
        // The first press turns the lock on without any code.
        waitFor(() -> user("13900000008").redpacketLock);

        press(privacy, R.id.switch_redpacket_lock);
        latestDialog().findViewById(R.id.captcha_verify).performClick();
        waitFor(() -> backend.accounts.codes.containsKey("13900000008") && latestDialog().findViewById(R.id.passwordInputView) != null);
        String code = backend.accounts.codes.get("13900000008");
        EditText input = latestDialog().findViewById(R.id.passwordInputView);
        // The wrong code swaps only the first digit, 1 for 2 and anything else for 1, so it always
        // differs from the right code.
        input.setText(code.charAt(0) == '1' ? "2" + code.substring(1) : "1" + code.substring(1));
        waitFor(lock::isChecked);
        // A wrong code leaves both the switch and the backend lock on.
        assertTrue(user("13900000008").redpacketLock);

        input.setText(code);
        // The right code turns the lock off on the screen and in the backend.
        waitFor(() -> !lock.isChecked() && !user("13900000008").redpacketLock);

        press(privacy, R.id.switch_redpacket_lock);
        waitFor(() -> user("13900000008").redpacketLock);
        press(privacy, R.id.switch_redpacket_lock);
        latestDialog().findViewById(R.id.captcha_verify).performClick();
        waitFor(() -> backend.accounts.codes.containsKey("13900000008") && latestDialog().findViewById(R.id.passwordInputView) != null);
        Dialog sms = latestDialog();
        ((EditText) sms.findViewById(R.id.passwordInputView)).setText("000000".equals(backend.accounts.codes.get("13900000008")) ? "111111" : "000000");
        waitFor(lock::isChecked);
        // Cancelling the dialog after a wrong code must leave the switch on.
        sms.cancel();
        settle();
        assertTrue(lock.isChecked());
    }

    @Test
    public void theIdentityCheckHandsTheSmsCodeOnForTheServerToCheckWithThePayPassword() throws Exception {
        Activity identity = open(loggedIn("13900000009"), R.id.set_identity);
        type(identity, R.id.mobile, "13900000009");
        identity.findViewById(R.id.get_auth_code).performClick();
        waitFor(() -> backend.accounts.codes.containsKey("13900000009"));
        String code = backend.accounts.codes.get("13900000009");
        settle();
        // The wrong code is 111111 when the real one is 000000, and 000000 otherwise, so it never
        // matches.
        type(identity, R.id.auth_code, "000000".equals(code) ? "111111" : "000000");
        setPayPassword(identity);
        waitFor(() -> toasted(identity.getString(R.string.psd_alter_defeat_please_try_again)));
        // After the wrong code, payInfo stays the empty string.
        assertEquals("", user("13900000009").payInfo);
        type(identity, R.id.auth_code, code);
        setPayPassword(identity);
        waitFor(() -> "1".equals(user("13900000009").payInfo));
    }

    /** Goes on from the identity check and types the pay password 123456 twice. */
    private void setPayPassword(Activity identity) throws Exception {
        identity.findViewById(R.id.next).performClick();
        SetPayPasswordActivity pay = (SetPayPasswordActivity) next(identity);
        // Each round types the password, clicks next_finish and settles, so the second round works
        // on the screen as the first left it.
        for (int i = 0; i < 2; i++) {
            type(pay, R.id.password_Input_View, "123456");
            pay.findViewById(R.id.next_finish).performClick();
            settle();
        }
    }

    @Test
    public void theChosenSexBecomesTheProfiles() throws Exception {
        MainActivity main = loggedIn("13900000010");
        main.findViewById(R.id.set_layout).performClick();
        waitFor(() -> main.findViewById(R.id.set_sex) != null);
        main.findViewById(R.id.set_sex).performClick();
        // peek leaves the intent queued for next, and receiveResult later answers that same
        // intent.
        Intent started = shadowOf(main).peekNextStartedActivity();
        Activity sex = next(main);
        sex.findViewById(R.id.select_male).performClick();
        sex.findViewById(R.id.right_commit).performClick();
        // The chosen sex reaches main only through the result passed on by hand.
        shadowOf(main).receiveResult(started, shadowOf(sex).getResultCode(), shadowOf(sex).getResultIntent());
        waitFor(() -> main.getString(R.string.male).equals(user("13900000010").sex));
    }

    @Test
    public void theStoreAndTheWebTabShowTheServersPages() throws Exception {
        MainActivity main = loggedIn("13900000011");
        main.findViewById(R.id.mall_layout).performClick();
        waitFor(() -> main.findViewById(R.id.webview) != null
                && shadowOf((WebView) main.findViewById(R.id.webview)).getLastLoadedUrl() != null);
        // The mall tab loads its page in a web view inside main rather than in a new activity.
        assertTrue(shadowOf((WebView) main.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("/wmsMobile/hall.html"));

        main.findViewById(R.id.shangc_layout).performClick();
        Activity store = next(main);
        waitFor(() -> shadowOf((WebView) store.findViewById(R.id.webview)).getLastLoadedUrl() != null);
        // The store opens its own activity. Its web view loads the server URL and sends App.token
        // in the token header.
        assertTrue(shadowOf((WebView) store.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("/wmsMobile/chat/getH5Url"));
        assertEquals(App.token, shadowOf((WebView) store.findViewById(R.id.webview)).getLastAdditionalHttpHeaders().get("token"));
    }
}
