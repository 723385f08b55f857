package com.bradalor.inspiration.start;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bradalor.inspiration.HomeActivity;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Shared steps of the start area's tests: the home screen, the main looper's clock, taps on what
 * the user sees and the next started screen.
 */
final class HomeScreens {

    private HomeScreens() {
    }

    private static org.robolectric.android.controller.ActivityController<HomeActivity> sHome;

    static HomeActivity home() {
        sHome = Robolectric.buildActivity(HomeActivity.class).setup();
        return sHome.get();
    }

    /** The view of the home screen's tab at position. */
    static View tab(HomeActivity home, int position) {
        return home.mPagerAdapter.getItem(position).getView();
    }

    /** Closes the home screen, so that its tabs leave EventBus (shared by the tests). */
    static void closeHome() {
        if (sHome != null) {
            sHome.pause().stop().destroy();
            sHome = null;
        }
    }

    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The shown view with exactly this text, or null. */
    static TextView find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the text as a user would: the nearest clickable view holding it, or its list row. */
    static void tap(View root, String text) {
        View view = find(root, text);
        if (view == null) throw new AssertionError("not shown: " + text);
        while (true) {
            ViewParent parent = view.getParent();
            if (view.hasOnClickListeners()) {
                view.performClick();
                return;
            }
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return;
            }
            if (!(parent instanceof View)) throw new AssertionError("not tappable: " + text);
            view = (View) parent;
        }
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
