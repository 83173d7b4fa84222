/*
 * Handles a notification click by showing a short toast, storing an offline flag in shared
 * preferences and relaunching UnityPlayerActivity with the received intent.
 * RewardManager.isOfflineReward reads this flag and resets it.
 */
package com.sylatec.notify;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import app.prefs.PrefsUtils;

public class NotificationClickReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        Toast.makeText(context,"Game 被点击啦 ",Toast.LENGTH_SHORT).show();

        try {
            PrefsUtils.putBoolean(context, "game_shared_prefs", "sp_offline_status_b", true);
            ComponentName comp = new ComponentName(context.getPackageName(), "com.cylato.gawii.UnityPlayerActivity");
            // The incoming intent is reused, so its extras carry over. NEW_TASK is needed because
            // a receiver's context has no activity task. CLEAR_TOP combined with SINGLE_TOP
            // delivers the intent to an existing instance through onNewIntent.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP |
                    Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            intent.setComponent(comp);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
