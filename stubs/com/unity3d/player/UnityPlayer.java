package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.InputEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the Unity engine's player view (the engine itself is not part of this project).
 * It holds only the members UnityPlayerActivity calls: it shows a plain placeholder with the
 * player's current state and logs each call it gets under the tag "UnityPlayer".
 */
public class UnityPlayer extends FrameLayout {
    private static final String TAG = "UnityPlayer";

    private final TextView label;
    private String state = "created";
    private boolean quit;

    public UnityPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(0x22, 0x2B, 0x38));
        setFocusable(true);
        setFocusableInTouchMode(true);
        label = new TextView(context);
        label.setTextColor(Color.WHITE);
        label.setTextSize(20);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        show("created");
    }

    public void start() {
        show("started");
    }

    public void resume() {
        show("resumed");
    }

    public void pause() {
        show("paused");
    }

    public void stop() {
        show("stopped");
    }

    public void quit() {
        quit = true;
        show("quit");
    }

    public void lowMemory() {
        Log.i(TAG, "lowMemory");
    }

    public void configurationChanged(Configuration config) {
        Log.i(TAG, "configurationChanged orientation=" + config.orientation);
    }

    public void windowFocusChanged(boolean hasFocus) {
        Log.i(TAG, "windowFocusChanged " + hasFocus);
    }

    /** Takes a key or motion event; a player that has quit no longer consumes any. */
    public boolean injectEvent(InputEvent event) {
        Log.i(TAG, "injectEvent " + event);
        return !quit;
    }

    private void show(String newState) {
        state = newState;
        label.setText("Unity player (stand-in)\n" + state);
        Log.i(TAG, state);
    }
}
