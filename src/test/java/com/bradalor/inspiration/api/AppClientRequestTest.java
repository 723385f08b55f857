package com.bradalor.inspiration.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.VolleyError;
import com.bradalor.inspiration.manager.UserManager;
import com.bradalor.inspiration.model.V1.UserModel;
import com.bradalor.server.ReplacementServer;
import com.google.gson.JsonObject;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The request classes against the replacement server: a {"data": ...} reply parsed into its
 * model (sent with the signed-in user's token), and an error status reaching the error listener.
 */
@RunWith(RobolectricTestRunner.class)
public class AppClientRequestTest {

    @BeforeClass
    public static void startServer() {
        ReplacementServer.start();
    }

    @Before
    public void resetServer() {
        ReplacementServer.reset();
    }

    public static void pumpUntil(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void objectRequestParsesDataIntoModel() throws Exception {
        JsonObject session = ReplacementServer.signIn();
        UserManager.getInstance().login(session.get("token").getAsString(), null);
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
        final AtomicBoolean cacheDelivered = new AtomicBoolean(true);
        final AtomicReference<UserModel> user = new AtomicReference<>();
        AppClientManager.addToRequestQueue(AppClientManager.getCurrentUser(user::set, (e, cache) -> {
            cacheDelivered.set(cache);
            error.set(e);
        }), "me");
        pumpUntil(() -> error.get() != null || user.get() != null);

        assertNull(user.get());
        assertEquals(401, error.get().networkResponse.statusCode);
        assertFalse(cacheDelivered.get());
    }
}
