package com.cn.zalsarex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cn.zalsarex.app.App;
import com.cn.zalsarex.app.AppConfig;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.Backend;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app against the backend stand-in, started once on the free port the build reserved. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected static final Backend backend;

    static {
        String server = AppConfig.getImServerUrl();
        backend = new Backend(Integer.parseInt(server.substring(server.indexOf(':') + 1)));
        backend.start();
    }

    /** Lets the main looper finish, so that what a click posted (ButterKnife's click debouncing) is done before the next test. */
    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The next test gets a new default EventBus. Robolectric empties the main looper between tests, and a message that this
     * bus's main-thread poster had posted would be lost with it, leaving the poster waiting for it for good.
     */
    @After
    public void newEventBus() throws Exception {
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** A step of a test. */
    protected interface Step {
        void run() throws Exception;
    }

    /** Runs the step while the server is out of the app's reach, for its api and its uploads, then gives it back. */
    protected static void outOfReach(Step step) throws Exception {
        String server = System.getProperty("zalsarex.server");
        String api = App.loginUrl;
        System.setProperty("zalsarex.server", "127.0.0.1:1");
        App.loginUrl = "http://127.0.0.1:1/wms/";
        try {
            step.run();
        } finally {
            System.setProperty("zalsarex.server", server);
            App.loginUrl = api;
        }
    }

    /** Runs the step while the phone has no network connection, then gives it back. */
    protected static void offline(Context context, Step step) throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        try {
            step.run();
        } finally {
            shadowOf(connectivity).setActiveNetworkInfo(network);
        }
    }

    /** Runs the main looper, its clock keeping pace, until condition holds, for at most thirty seconds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        waitFor(30, condition);
    }

    /** Runs the main looper until condition holds, for at most the given seconds. */
    protected static void waitFor(int seconds, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < seconds * 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) return;
            Thread.sleep(50);
        }
        assertTrue("timed out; last toast: " + ShadowToast.getTextOfLatestToast(), condition.call());
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next screen of the app that was opened, started; system screens (permission requests) are passed over. */
    protected static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (intent.getComponent() == null) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /** Waits until the app opens another of its screens. */
    protected static void waitForScreen(Activity from) throws Exception {
        waitFor(() -> {
            Intent intent = shadowOf(from).peekNextStartedActivity();
            while (intent != null && intent.getComponent() == null) {
                shadowOf(from).getNextStartedActivity();
                intent = shadowOf(from).peekNextStartedActivity();
            }
            return intent != null;
        });
    }

    /** Starts the app from its launcher and returns the screen the launch screen opens. */
    protected static Activity launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity start = start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        waitForScreen(start);
        return next(start);
    }

    /** Whether the dialog on top shows text. */
    protected static boolean dialogSays(String text) {
        Dialog dialog = latestDialog();
        View message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return message instanceof TextView && text.equals(((TextView) message).getText().toString());
    }

    /** Clicks the shown text, or the clickable view around it; false when no such text shows. */
    protected static boolean click(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        while (view != null && !view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        return view != null && view.performClick();
    }

    /** Whether the screen shows the text. */
    protected static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    protected static boolean shows(View view, String text) {
        return find(view, text) != null;
    }

    protected static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }
}
