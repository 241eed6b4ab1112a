/*
 * Robolectric tests that drive the account screens end to end: registering, logging in, resetting
 * a password, logging out and the main screen's tabs. The static helpers chain the screens:
 * register leaves a login screen holding the new number, login turns that screen into the main
 * screen, and logOut returns whatever opens after the settings screen's exit. ChatTest reuses
 * register. SMS codes are read from backend.accounts.codes, which the backend fills per mobile
 * number once a code is requested. Each test registers a mobile number of its own.
 */
package com.cn.zalsarex;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.zalsarex.uis.activities.LoginActivity;
import com.cn.zalsarex.uis.activities.MainActivity;
import com.cn.zalsarex.uis.activities.NewPasswordActivity;
import com.cn.zalsarex.uis.activities.RegisterActivity;
import com.cn.zalsarex.utils.ToolsUtils;
import com.lzy.imagepicker.bean.ImageItem;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends ServerTest {
    /** Fills the SMS code the backend sent to mobile after passing the captcha. */
    static void smsCode(Activity activity, String mobile) throws Exception {
        // Removing any earlier code first means the wait below ends only when a fresh code
        // arrives; the reset test asks again for a number that already got a code at registration.
        backend.accounts.codes.remove(mobile);
        activity.findViewById(R.id.get_sign).performClick();
        // get_sign opens a dialog whose captcha button must be pressed before a code shows up in
        // the map.
        latestDialog().findViewById(R.id.captcha_verify).performClick();
        waitFor(() -> backend.accounts.codes.containsKey(mobile));
        type(activity, R.id.auth_code, backend.accounts.codes.get(mobile));
    }

    /** Fills the register screen opened from the login screen and sends it. */
    static RegisterActivity submitRegistration(LoginActivity login, String mobile, String password) throws Exception {
        // No referrer: the referrer field is typed empty.
        return submitRegistration(login, mobile, password, "");
    }

    static RegisterActivity submitRegistration(LoginActivity login, String mobile, String password, String referrer) throws Exception {
        login.findViewById(R.id.register).performClick();
        RegisterActivity register = (RegisterActivity) next(login);
        // The nickname is the fixed prefix plus the number from index 7, which is the last four
        // digits of an 11-digit number; 13700000013 gives 0013, the name ChatTest's mention test
        // picks.
        type(register, R.id.nick, "用户" + mobile.substring(7));
        type(register, R.id.phone_number, mobile);
        // Opens the period wheel; position 2, picked next, is the period the first test expects to
        // find stored for the user.
        register.findViewById(R.id.bt_niandai).performClick();
        ((ListView) latestDialog().findViewById(R.id.wheelview)).performItemClick(null, 2, 0);
        waitFor(() -> true);
        smsCode(register, mobile);
        type(register, R.id.pwd, password);
        type(register, R.id.referrer, referrer);
        ((CheckBox) register.findViewById(R.id.cb_agree_protocol)).setChecked(true);
        // Returns without waiting, so each caller decides whether it expects success (the screen
        // finishing) or a refusal.
        register.findViewById(R.id.register).performClick();
        return register;
    }

    /** Registers from the login screen; the register screen hands the number back to it. */
    static LoginActivity register(String mobile, String password) throws Exception {
        LoginActivity login = (LoginActivity) launch();
        // This intent is built to match the one the login screen started, so receiveResult finds
        // that request and hands the register screen's result to the login screen.
        Intent started = new Intent(login, RegisterActivity.class);
        RegisterActivity register = submitRegistration(login, mobile, password);
        // Waits until the register screen finishes, so its result is set before it is forwarded.
        waitFor(register::isFinishing);
        shadowOf(login).receiveResult(started, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
        return login;
    }

    static MainActivity login(LoginActivity login, String password) throws Exception {
        type(login, R.id.password, password);
        login.findViewById(R.id.login).performClick();
        // Waits for the login screen to start its successor and returns that screen as the main
        // screen.
        waitForScreen(login);
        return (MainActivity) next(login);
    }

    /** Logs out with the settings screen's exit button; returns the screen that opens. */
    static Activity logOut(Activity privacy) throws Exception {
        privacy.findViewById(R.id.exit).performClick();
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForScreen(privacy);
        return next(privacy);
    }

    @Test
    public void registeredNumberLogsInAndAWrongPasswordIsRefused() throws Exception {
        // register leaves the number filled in on the login screen, and the wheel pick is stored
        // as the user's period.
        LoginActivity login = register("13800000001", "secret1");
        assertEquals("13800000001", ((EditText) login.findViewById(R.id.user_name)).getText().toString());
        assertEquals("80后", MeTest.user("13800000001").period);

        type(login, R.id.password, "wrong1");
        login.findViewById(R.id.login).performClick();
        // A wrong password shows a dialog with the psd_error text; the right password on the same
        // screen still logs in afterwards.
        waitFor(() -> dialogSays(login.getString(R.string.psd_error)));

        login(login, "secret1");
        assertEquals("13800000001", ToolsUtils.getUser().getMobile());
    }

    @Test
    public void aSavedLoginStartsAgainOnTheMainScreenByToken() throws Exception {
        login(register("13800000002", "secret2"), "secret2");
        // After a login, a fresh launch opens the main screen directly.
        assertTrue(launch() instanceof MainActivity);
    }

    @Test
    public void resetPasswordThenLogInWithTheNewOne() throws Exception {
        LoginActivity login = register("13800000003", "secret3");
        login.findViewById(R.id.forget_pwd).performClick();
        NewPasswordActivity reset = (NewPasswordActivity) next(login);
        type(reset, R.id.phone_number, "13800000003");
        smsCode(reset, "13800000003");
        type(reset, R.id.password, "newpass3");
        type(reset, R.id.again_password, "newpass3");
        // Both fields get the same new password; the test then waits for the reset screen to
        // finish before logging in with that password.
        reset.findViewById(R.id.sure).performClick();
        waitFor(reset::isFinishing);
        login(login, "newpass3");
    }

    @Test
    public void theMainScreenShowsEachTab() throws Exception {
        MainActivity main = login(register("13800000004", "secret4"), "secret4");
        ViewPager pager = main.findViewById(R.id.id_viewpager);
        int[] tabs = {R.id.message_layout, R.id.friend_layout, R.id.mall_layout, R.id.find_layout, R.id.set_layout};
        // Walks the tabs from last to first; clicking tab i must put the pager on page i and make
        // that page's fragment visible.
        for (int i = tabs.length - 1; i >= 0; i--) {
            main.findViewById(tabs[i]).performClick();
            waitFor(() -> true);
            assertTrue(((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).isVisible());
            assertEquals(i, pager.getCurrentItem());
        }
    }

    @Test
    public void logOutFromTheSettingsBackToLogin() throws Exception {
        MainActivity main = login(register("13800000005", "secret5"), "secret5");
        main.findViewById(R.id.set_layout).performClick();
        // Waits until set_system is in the view tree, which happens once the settings page has
        // been created.
        waitFor(() -> main.findViewById(R.id.set_system) != null);
        main.findViewById(R.id.set_system).performClick();
        Activity privacy = next(main);
        assertTrue(logOut(privacy) instanceof LoginActivity);
        // A second launch that opens the login screen shows the saved login was cleared.
        assertTrue(launch() instanceof LoginActivity);
    }

    @Test
    public void oneKeyLoginWithThePhonesOwnNumber() throws Exception {
        LoginActivity login = register("13800000006", "secret6");
        login.findViewById(R.id.btn_one_click_login).performClick();
        // Without the system property set below, the one-key login shows a toast and does not log
        // in.
        waitFor(() -> "未检测到本机号码".equals(ShadowToast.getTextOfLatestToast()));
        System.setProperty("shanyan.mobile", "13800000006");
        try {
            login.findViewById(R.id.btn_one_click_login).performClick();
            waitForScreen(login);
            assertTrue(next(login) instanceof MainActivity);
        } finally {
            // Cleared in finally so the property cannot leak into later tests, even if an
            // assertion fails.
            System.clearProperty("shanyan.mobile");
        }
    }

    @Test
    public void aRegisteredNumberIsRefusedWithTheServersText() throws Exception {
        register("13800000007", "secret7");
        RegisterActivity again = submitRegistration((LoginActivity) launch(), "13800000007", "secret7");
        // A second registration of the same number is refused with the server's text as a toast,
        // and the register screen stays open.
        waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
    }

    @Test
    public void withoutANetworkLoginSendsNothing() throws Exception {
        LoginActivity login = register("13800000008", "secret8");
        offline(login, () -> {
            // Sends the connectivity broadcast inside offline, so the app hears of the change
            // before the login click.
            login.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            settle();
            type(login, R.id.password, "secret8");
            login.findViewById(R.id.login).performClick();
            // Asserted right after the click and before any wait, so the toast comes from the
            // click itself.
            assertEquals("网络连接不可用，请检查网络是否连接", ShadowToast.getTextOfLatestToast());
            waitFor(() -> true);
            assertNull(ToolsUtils.getUser());
        });
    }

    @Test
    public void aPickedAvatarGoesUpBeforeTheRegistrationAndAFailedUploadIsShown() throws Exception {
        LoginActivity login = (LoginActivity) launch();
        login.findViewById(R.id.register).performClick();
        RegisterActivity register = (RegisterActivity) next(login);
        register.findViewById(R.id.head_img).performClick();
        ImageItem head = new ImageItem();
        // Writes a real 8 by 8 PNG so the picked path can be decoded and shown.
        head.path = new File(register.getCacheDir(), "head.png").getPath();
        try (FileOutputStream out = new FileOutputStream(head.path)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Hands the picker's answer back with result code 1004 and the picked items under
        // extra_result_items.
        shadowOf(register).receiveResult(shadowOf(register).getNextStartedActivity(), 1004,
                new Intent().putExtra("extra_result_items", new ArrayList<>(Collections.singletonList(head))));
        waitFor(() -> ((ImageView) register.findViewById(R.id.head_img)).getDrawable() != null);
        type(register, R.id.nick, "用户0011");
        type(register, R.id.phone_number, "13800000011");
        smsCode(register, "13800000011");
        type(register, R.id.pwd, "secret11");
        ((CheckBox) register.findViewById(R.id.cb_agree_protocol)).setChecked(true);
        // Out of the server's reach the upload fails: the progress goes and the failure shows.
        outOfReach(() -> {
            register.findViewById(R.id.register).performClick();
            waitFor(() -> register.getString(R.string.net_visit_exception).equals(ShadowToast.getTextOfLatestToast()));
            // The progress dialog must be closed by the time the failure toast shows.
            assertFalse(latestDialog().isShowing());
        });
        // Back in reach, the same filled form registers, and the stored head URL contains a slash.
        register.findViewById(R.id.register).performClick();
        waitFor(register::isFinishing);
        assertTrue(MeTest.user("13800000011").headUrl.contains("/"));
    }

    @Test
    public void aReferrerIsConfirmedBeforeRegistering() throws Exception {
        register("13800000009", "secret9");
        long referrer = MeTest.user("13800000009").id;

        // A referrer of 99 brings up the no_search_referrer_id dialog instead of completing the
        // registration.
        RegisterActivity unknown = submitRegistration((LoginActivity) launch(), "13800000010", "secret10", "99");
        waitFor(() -> latestDialog() != null && latestDialog().findViewById(R.id.text) != null);
        assertEquals(unknown.getString(R.string.no_search_referrer_id), ((TextView) latestDialog().findViewById(R.id.text)).getText().toString());

        settle();
        type(unknown, R.id.referrer, String.valueOf(referrer));
        unknown.findViewById(R.id.register).performClick();
        // A known referrer id leads to a confirmation dialog; pressing affirm registers and stores
        // that id as the user's referrer.
        waitFor(() -> latestDialog() != null && latestDialog().findViewById(R.id.affirm) != null);
        latestDialog().findViewById(R.id.affirm).performClick();
        waitFor(unknown::isFinishing);
        assertEquals(Long.valueOf(referrer), MeTest.user("13800000010").referrer);
    }
}
