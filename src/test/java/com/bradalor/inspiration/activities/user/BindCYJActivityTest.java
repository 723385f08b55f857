/*
 * Tests the screen that links a travel-notes account to the app. It types credentials and taps the
 * login button, pumps the main looper for the server's reply, then checks the toast, the visible
 * layout, the application's current user and the value stored in SharedSqlite. A second test shows
 * that destroying the screen while a login is pending dismisses the login dialog.
 */
package com.bradalor.inspiration.activities.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bradalor.inspiration.R;
import com.bradalor.inspiration.Screens;
import com.bradalor.inspiration.app.MyApplication;
import com.bradalor.inspiration.utils.sqlite.SharedSqlite;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Binding the seeded travel-notes account (traveler@travel-notes.example / cyj2016), refusing a
 * wrong password, and unbinding.
 */
@RunWith(RobolectricTestRunner.class)
public class BindCYJActivityTest extends Screens {

    /**
     * A new screen is built before each test.
     */
    private BindCYJActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(BindCYJActivity.class).setup().get();
    }

    private void login(String email, String password) {
        ((EditText) activity.findViewById(R.id.login_username)).setText(email);
        ((EditText) activity.findViewById(R.id.login_password)).setText(password);
        activity.findViewById(R.id.loginBtn).performClick();
    }

    private boolean bound() {
        // A bound screen shows the bound layout and hides the login form; both must hold.
        return activity.findViewById(R.id.bindedLayout).getVisibility() == View.VISIBLE
                && activity.findViewById(R.id.loginLayout).getVisibility() == View.GONE;
    }

    @Test
    public void refusesWrongPasswordBindsSeededAccountAndUnbinds() throws Exception {
        login("traveler@travel-notes.example", "wrong");
        // The wrong password is refused with a toast, and no current user is set.
        pumpUntil(() -> "账号密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("账号密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(MyApplication.getInstance().getCurrentUser());

        login("traveler@travel-notes.example", "cyj2016");
        pumpUntil(this::bound);
        assertTrue(bound());
        assertEquals("蝉游记旅人", ((TextView) activity.findViewById(R.id.userNameView)).getText().toString());
        // The seeded account has id 8801. Its JSON is stored under cyj_user_object, which is why
        // the stored value contains that id.
        assertEquals(8801, MyApplication.getInstance().getCurrentUser().id);
        assertTrue(SharedSqlite.getInstance().getValue("cyj_user_object").contains("8801"));

        // Unbinding is checked without pumping, so the form returns and the stored value is
        // emptied without waiting for a server reply.
        activity.findViewById(R.id.removedBindBtn).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loginLayout).getVisibility());
        assertNull(MyApplication.getInstance().getCurrentUser());
        assertEquals("", SharedSqlite.getInstance().getValue("cyj_user_object"));
    }

    @Test
    public void closingTheScreenDuringLoginClosesItsDialog() {
        // The controller is kept so the test can drive the screen's lifecycle itself.
        org.robolectric.android.controller.ActivityController<BindCYJActivity> screen = Robolectric.buildActivity(BindCYJActivity.class).setup();
        activity = screen.get();
        login("traveler@travel-notes.example", "cyj2016");
        // The looper is not pumped, so the login dialog is still open when the screen is paused,
        // stopped and destroyed, and it must be dismissed by then.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        screen.pause().stop().destroy();
        assertFalse(dialog.isShowing());
    }
}
