/*
 * Checks two static rules of ActivityController against a bare host activity whose started Intents
 * Robolectric records: the sign-in check sends a signed-out user to the login screen, and
 * openWebView routes a url to nothing, to an outside app, or to WebActivity depending on its
 * value.
 */
package com.bradalor.inspiration.navtrips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.bradalor.inspiration.activities.WebActivity;
import com.bradalor.inspiration.activities.login.LoginActivity;
import com.bradalor.inspiration.manager.ActivityController;
import com.bradalor.inspiration.manager.UserManager;
import com.bradalor.inspiration.model.V1.UserActivityModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * ActivityController's own rules: the sign-in guard and where openWebView sends a url.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityControllerRulesTest {

    private Activity host;

    @Before
    public void setUp() {
        // A fresh plain activity per test, so no Intent from an earlier test is left in its queue.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private Intent next() {
        // Pops the oldest recorded Intent, or null once none is left.
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void signInGuardOpensLoginWhenNobodyIsSignedIn() {
        assertFalse(ActivityController.checkAuthorization(host));
        Intent login = next();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login Intent must carry FLAG_ACTIVITY_NEW_TASK.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // A guarded launcher opens only the sign-in screen.
        ActivityController.openCreateTripActivity(host, new UserActivityModel());
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        // The null after the login Intent shows the guard started nothing else, not even the
        // create-trip screen.
        assertNull(next());

        // Once signed in with a token the check passes and starts nothing.
        UserManager.getInstance().login("token", null);
        assertTrue(ActivityController.checkAuthorization(host));
        assertNull(next());
    }

    @Test
    public void openWebViewSendsEmptyNowhereCtripOutAndOthersToWebActivity() {
        ActivityController.openWebView(host, "");
        assertNull(next());

        ActivityController.openWebView(host, "http://m.ctrip.com/hotel/1");
        Intent out = next();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("http://m.ctrip.com/hotel/1", out.getDataString());
        // No component means an implicit ACTION_VIEW, left for the system to resolve to another
        // app.
        assertNull(out.getComponent());

        // The three-argument form takes the title before the url; both travel as extras.
        ActivityController.openWebView(host, "东京", "https://www.example.com/");
        Intent web = next();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.example.com/", web.getStringExtra("url"));
        assertEquals("东京", web.getStringExtra("title"));
    }
}
