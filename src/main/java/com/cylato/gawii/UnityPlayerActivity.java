/*
 * Hosts a UnityPlayer view as a full-window activity and forwards each lifecycle, memory,
 * configuration, focus and input callback to it. The player is created in onCreate, and every
 * later callback dereferences it, so the other overrides rely on onCreate having run first.
 * Lifecycle forwards call super first, except onDestroy, which quits the player before the
 * activity's own teardown.
 */
package com.cylato.gawii;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.unity3d.player.UnityPlayer;

public class UnityPlayerActivity extends Activity {
    /**
     * Created once in onCreate and used by every other callback; protected so that subclasses can
     * reach it.
     */
    protected UnityPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Title-bar removal must be requested before setContentView, which is why it comes ahead
        // of super.onCreate and the view setup.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        player = new UnityPlayer(this);
        setContentView(player);
        player.requestFocus();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only stores the new intent so that later getIntent calls see it; nothing is passed to
        // the player here.
        setIntent(intent);
    }

    @Override
    protected void onDestroy() {
        player.quit();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        player.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        player.resume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        player.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        player.stop();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        player.lowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only the critical running level is mapped to lowMemory; other trim levels go no further
        // than super.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            player.lowMemory();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        player.configurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        player.windowFocusChanged(hasFocus);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // ACTION_MULTIPLE events go straight to the player. Other key events take the normal
        // dispatch path, which ends in onKeyDown or onKeyUp below.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return player.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return player.injectEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return player.injectEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return player.injectEvent(event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return player.injectEvent(event);
    }
}
