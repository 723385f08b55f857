package com.bradalor.inspiration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.bradalor.inspiration.api.AppClientManager;
import com.bradalor.inspiration.api.help.GsonHelper;
import com.bradalor.inspiration.manager.UserManager;
import com.bradalor.inspiration.model.V1.UserModel;
import com.bradalor.server.ReplacementServer;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;

/**
 * Base of the tests run against the replacement server, which is started before the application
 * (it reads the server's address) and reset before each test; and their shared steps: the main
 * looper run until a reply has come, the seeded user signed in, a screen opened as its launcher
 * opens it.
 */
public abstract class Screens {

    @BeforeClass
    public static void startServer() {
        ReplacementServer.start();
    }

    @Before
    public void resetServer() {
        ReplacementServer.reset();
    }

    /** Runs the main looper, its clock included, until done or 10 s have passed. */
    public static void pumpUntil(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** Runs the main looper until the loading view has gone, and checks that it has. */
    public static void loadingEnds(View loading) throws InterruptedException {
        pumpUntil(() -> loading.getVisibility() == View.GONE);
        assertEquals("loading ended", View.GONE, loading.getVisibility());
    }

    /** Points the app at a port where nothing listens, as when the network is down. */
    public static void offline() {
        AppClientManager.BASE_API = "http://127.0.0.1:1/api/";
        AppClientManager.BASE_V2 = AppClientManager.BASE_API + "v2/";
    }

    /** Signs the seeded user 1 in as LoginActivity does; returns the token. */
    public static String signIn() {
        JsonObject session = ReplacementServer.signIn();
        String token = session.get("token").getAsString();
        UserManager.getInstance().login(token, GsonHelper.jsonToType(session.get("user").toString(), UserModel.class));
        return token;
    }

    /** Runs the launcher from a plain screen and starts the screen it asks for, with its extras. */
    public static <T extends Activity> T open(Class<T> screen, Consumer<Activity> launcher) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        launcher.accept(host);
        return opened(host, screen);
    }

    /** Starts the screen that from asked for last, checked to be screen. */
    public static <T extends Activity> T opened(Activity from, Class<T> screen) {
        return Robolectric.buildActivity(screen, started(from, screen)).setup().get();
    }

    /** The next screen from started, checked to be screen. */
    public static Intent started(Activity from, Class<?> screen) {
        Intent sent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), sent.getComponent().getClassName());
        return sent;
    }
}
