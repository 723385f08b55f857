/*
 * Drives the login screen through its fields and button against the replacement server. It checks
 * that the seeded account signs in and closes the screen, and that a blank or wrong password shows
 * a message and leaves the user signed out. An EventBus subscriber counts LoginStateChanged posts,
 * so each test also checks how many sign-in changes were announced.
 */
package com.bradalor.inspiration.activities.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.bradalor.inspiration.R;
import com.bradalor.inspiration.Screens;
import com.bradalor.inspiration.manager.UserManager;
import com.bradalor.inspiration.model.event.LoginStateChanged;
import com.bradalor.server.ReplacementServer;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Signing in through the login screen with the replacement server running.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends Screens {

    /** Counts LoginStateChanged posts. */
    public static class Events {
        /**
         * Incremented by EventBus, which calls any registered onEvent method whose parameter type
         * matches the posted event.
         */
        int loginChanges;

        public void onEvent(LoginStateChanged event) {
            loginChanges++;
        }
    }

    private final Events events = new Events();
    private LoginActivity activity;

    @Before
    public void setUp() {
        // Registered before the screen is built, so every post during the test is counted.
        // tearDown unregisters it so that later tests do not count into this instance.
        EventBus.getDefault().register(events);
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(events);
    }

    private void submit(String account, String password) {
        ((EditText) activity.findViewById(R.id.login_account)).setText(account);
        ((EditText) activity.findViewById(R.id.login_password)).setText(password);
        activity.findViewById(R.id.login_button).performClick();
    }

    @Test
    public void seededAccountSignsInAndCloses() throws Exception {
        submit(ReplacementServer.LOGIN, ReplacementServer.PASSWORD);
        // On success the screen finishes itself after the server's reply, so the looper is pumped
        // until it does.
        pumpUntil(() -> activity.isFinishing());

        assertTrue(activity.isFinishing());
        assertTrue(UserManager.getInstance().isLogined());
        assertEquals("小明", UserManager.getInstance().getCurrentUser().name);
        // A successful sign-in must post exactly one event.
        assertEquals(1, events.loginChanges);
    }

    @Test
    public void emptyFieldOrWrongPasswordShowsMessageAndStays() throws Exception {
        submit(ReplacementServer.LOGIN, "  ");
        // The blank-password message is checked without pumping, so it must come from a local
        // check before any request is made.
        assertEquals(activity.getString(R.string.login_no_username_pwd), ShadowToast.getTextOfLatestToast());

        submit(ReplacementServer.LOGIN, "wrong-password");
        String refused = activity.getString(R.string.login_failed);
        // The refusal arrives as a server reply, so the looper runs until its toast appears.
        pumpUntil(() -> refused.equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertFalse(UserManager.getInstance().isLogined());
        // A refused sign-in posts no event.
        assertEquals(0, events.loginChanges);
    }
}
