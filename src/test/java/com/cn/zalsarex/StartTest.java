/*
 * Checks a cold start with nobody logged in. The package's launch intent must name StartActivity2,
 * which then starts LoginActivity and finishes itself. The login screen built from that intent
 * must show its login button and user name field.
 */
package com.cn.zalsarex;

import android.content.Intent;

import com.cn.zalsarex.uis.activities.LoginActivity;
import com.cn.zalsarex.uis.activities.StartActivity2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherWithNobodyLoggedInShowsLogin() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher entry comes from the manifest, so moving the launcher to another activity
        // fails here first.
        assertEquals(StartActivity2.class.getName(), launch.getComponent().getClassName());
        StartActivity2 start = Robolectric.buildActivity(StartActivity2.class, launch).setup().get();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The start screen finishing means it is not left under the login screen.
        assertTrue(start.isFinishing());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertTrue(login.findViewById(R.id.login).isShown());
        assertTrue(login.findViewById(R.id.user_name).isShown());
    }
}
