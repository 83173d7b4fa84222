package com.cylato.gawii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ComponentCallbacks2;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {
    private ActivityController<UnityPlayerActivity> controller;
    private UnityPlayerActivity activity;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        activity = controller.get();
    }

    private static List<String> playerLog() {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            out.add(item.msg);
        }
        return out;
    }

    private static int count(String prefix) {
        int n = 0;
        for (String msg : playerLog()) {
            if (msg.startsWith(prefix)) n++;
        }
        return n;
    }

    @Test
    public void hostsThePlayerAndForwardsItsLifecycle() {
        assertSame(activity.player, activity.getWindow().getDecorView().findFocus());
        List<String> log = playerLog();
        assertTrue(log.indexOf("started") >= 0 && log.indexOf("started") < log.indexOf("resumed"));

        controller.pause().stop().destroy();
        log = playerLog();
        assertTrue(log.indexOf("paused") >= 0 && log.indexOf("paused") < log.indexOf("stopped"));
        assertEquals("quit", log.get(log.size() - 1));
    }

    @Test
    public void forwardsFocusAndConfiguration() {
        activity.onWindowFocusChanged(false);
        controller.configurationChange();
        assertEquals(1, count("windowFocusChanged false"));
        assertEquals(1, count("configurationChanged"));
    }

    @Test
    public void forwardsOnlyCriticalTrimMemory() {
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE);
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        assertEquals(0, count("lowMemory"));
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        activity.onLowMemory();
        assertEquals(2, count("lowMemory"));
    }

    @Test
    public void keyAndMotionEventsReturnThePlayersVerdict() {
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        KeyEvent multiple = new KeyEvent(SystemClock.uptimeMillis(), "ab", 0, 0);
        long t = SystemClock.uptimeMillis();
        MotionEvent touch = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0);

        assertTrue(activity.dispatchKeyEvent(down));
        assertTrue(activity.dispatchKeyEvent(up));
        assertTrue(activity.dispatchKeyEvent(multiple));
        assertTrue(activity.onTouchEvent(touch));
        assertTrue(activity.onGenericMotionEvent(touch));
        assertEquals(5, count("injectEvent"));

        // once the player has quit it no longer consumes input, and the activity says so
        activity.player.quit();
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, down));
        assertFalse(activity.onTouchEvent(touch));
    }
}
