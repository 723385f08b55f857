/*
 * The start command's host (not part of the app): starts the replacement server, runs the
 * manifest's launcher activity under Robolectric and follows the screens the app starts, tapping
 * through the intro video as a user would ("播放视频", then "跳过"). It prints each shown activity
 * with its visible texts and writes a PNG of the last one to target/start/screen.png. The
 * permissions the app asks for are granted, as a user would allow them. Run:
 *   mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
package com.bradalor.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradalor.server.ReplacementServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    @BeforeClass
    public static void startServer() {
        // Before the application is created: it reads the server's address when it starts.
        ReplacementServer.start();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE", "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.WRITE_EXTERNAL_STORAGE");
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        String[] intro = {"播放视频", "跳过"};
        int tapped = 0;
        while (intent != null) {
            activity = show(intent);
            while (tapped < intro.length && !activity.isFinishing() && tap(activity.getWindow().getDecorView(), intro[tapped])) {
                tapped++;
                settle(activity);
            }
            intent = shadowOf(app).getNextStartedActivity();
        }
        File png = new File("target/start/screen.png");
        png.getParentFile().mkdirs();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png.getAbsolutePath());
    }

    private static Activity show(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle(activity);
        System.out.println("shown: " + type.getName() + (activity.isFinishing() ? " (finished)" : ""));
        if (!activity.isFinishing()) {
            System.out.println("texts: " + texts(activity.getWindow().getDecorView(), new ArrayList<String>()));
        }
        return activity;
    }

    /** Runs the main looper (its clock too) until the visible texts stay the same for a while, 20 s at most. */
    private static void settle(Activity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        String last = null;
        int same = 0;
        while (same < 30 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            String now = texts(activity.getWindow().getDecorView(), new ArrayList<String>()).toString();
            same = now.equals(last) ? same + 1 : 0;
            last = now;
        }
    }

    /** The texts on screen, in layout order. */
    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView && view.isShown() && view.getGlobalVisibleRect(new Rect())
                && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    /** Taps the visible view showing text, as a user would; false when there is none. */
    private static boolean tap(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            System.out.println("tap: " + text);
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tap(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
