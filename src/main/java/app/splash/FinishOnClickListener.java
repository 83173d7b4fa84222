/*
 * Finishes the activity of the given SplashController on any click, whatever view was clicked.
 */
package app.splash;

import android.view.View;

/**
 * 点击监听器
 *
 *  点击关闭Activity
 */
public final class FinishOnClickListener implements View.OnClickListener {

    public final SplashController controller;

    public FinishOnClickListener(SplashController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        controller.activity.finish();
    }
}
