/*
 * Sends AppClientManager.getCurrentUser requests through the shared request queue under the tag
 * "me" and records whichever listener fires in atomic holders. The listener lambdas write those
 * holders and the test thread reads them. Each wait ends on either outcome so a wrong outcome
 * fails an assertion rather than hanging. The signed-in test expects the seeded user, and the
 * signed-out one expects a 401 at the error listener with its cache flag false.
 */
package com.bradalor.inspiration.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.android.volley.VolleyError;
import com.bradalor.inspiration.Screens;
import com.bradalor.inspiration.model.V1.UserModel;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The request classes against the replacement server: a {"data": ...} reply parsed into its
 * model (sent with the signed-in user's token), and an error status reaching the error listener.
 */
@RunWith(RobolectricTestRunner.class)
public class AppClientRequestTest extends Screens {

    @Test
    public void objectRequestParsesDataIntoModel() throws Exception {
        signIn();
        final AtomicReference<UserModel> user = new AtomicReference<>();
        final AtomicReference<VolleyError> error = new AtomicReference<>();
        AppClientManager.addToRequestQueue(AppClientManager.getCurrentUser(user::set, (e, cache) -> error.set(e)), "me");
        pumpUntil(() -> user.get() != null || error.get() != null);

        assertNull(error.get());
        assertEquals(1, user.get().id);
        assertEquals("小明", user.get().name);
    }

    @Test
    public void errorStatusReachesErrorListener() throws Exception {
        // Nobody is signed in, so users/me.json answers 401.
        final AtomicReference<VolleyError> error = new AtomicReference<>();
        // Starts as true so the assertion below proves the error listener actually passed false
        // rather than the holder keeping its default.
        final AtomicBoolean cacheDelivered = new AtomicBoolean(true);
        final AtomicReference<UserModel> user = new AtomicReference<>();
        AppClientManager.addToRequestQueue(AppClientManager.getCurrentUser(user::set, (e, cache) -> {
            cacheDelivered.set(cache);
            error.set(e);
        }), "me");
        pumpUntil(() -> error.get() != null || user.get() != null);

        assertNull(user.get());
        // networkResponse holds the HTTP status because the server answered; the 401 comes from
        // the missing sign-in.
        assertEquals(401, error.get().networkResponse.statusCode);
        assertFalse(cacheDelivered.get());
    }
}
