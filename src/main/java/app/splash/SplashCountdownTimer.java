/*
 * Five-second countdown that writes the remaining seconds into the controller's countdownView once
 * a second. When it ends, it shows logoView, hides the count and sets countdownDone. It holds the
 * controller weakly, so once the controller is collected each callback does nothing.
 */
package app.splash;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * 倒计时器
 *
 *  5秒倒计时，显示倒计时数字
 */
public final class SplashCountdownTimer extends CountDownTimer {

    // 控制器弱引用
    public final WeakReference<SplashController> controllerRef;

    public SplashCountdownTimer(SplashController controller) {
        super(5000L, 1000L);  // 5秒，每秒回调
        this.controllerRef = new WeakReference<>(controller);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        SplashController controller = controllerRef.get();
        if (controller == null) {
            return;
        }

        // 计算剩余秒数
        long seconds = millisUntilFinished / 1000L + 1L;
        // The count is whole seconds plus one: 4,200 ms gives 5, an exact 4,000 ms also gives 5,
        // and 800 ms gives 1, so the text never shows 0.
        String countText = String.valueOf(seconds);

        // 更新倒计时显示
        TextView countdownView = controller.countdownView;
        if (countdownView != null) {
            countdownView.setText(countText);
        }
    }

    @Override
    public void onFinish() {
        SplashController controller = controllerRef.get();
        if (controller == null) {
            return;
        }

        // 显示图片视图，隐藏倒计时
        ImageView logoView = controller.logoView;
        if (logoView != null) {
            logoView.setVisibility(View.VISIBLE);
        }
        TextView countdownView = controller.countdownView;
        if (countdownView != null) {
            countdownView.setVisibility(View.GONE);
        }

        // 标记完成
        controller.countdownDone = true;
    }
}
