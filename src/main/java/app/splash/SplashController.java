/*
 * Holds the splash screen's activity, its ViewModel, and the views and state that
 * SplashCountdownTimer, FinishOnClickListener and the ad listener reach through public fields. The
 * ViewModel is scoped to the activity, so its config and callback survive configuration changes.
 */
package app.splash;

import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import app.ad.core.AdInteractionListener;

/**
 * 开屏广告控制器
 */
public final class SplashController {

    // 所属Activity
    public final AppCompatActivity activity;
    // Activity的基础上下文
    public final Context context;
    // ViewModel数据管理
    public final SplashViewModel viewModel;

    // 倒计时结束后显示的图片视图
    public ImageView logoView;
    public ImageView closeView;
    public FrameLayout closeFrame;
    public FrameLayout adFrame;
    public FrameLayout overlayFrame;
    public LinearLayout rootLayout;

    public TextView titleView;
    public TextView subtitleView;
    public Button actionButton;
    // 倒计时文本
    public TextView countdownView;

    // 交互回调
    public AdInteractionListener callback;

    // 倒计时完成状态
    public boolean countdownDone = false;

    // 倒计时器
    public SplashCountdownTimer countdownTimer;
    // 广告监听器
    public SplashAdListener adListener;

    public SplashController(AppCompatActivity activity) {
        this.activity = activity;
        this.context = activity.getBaseContext();
        // Needs a live activity: the scoped ViewModelProvider creates SplashViewModel, which
        // copies the static config and callback at that moment.
        this.viewModel = new ViewModelProvider(this.activity).get(SplashViewModel.class);
    }

    /**
     * 获取缩放密度
     */
    public final float getScaledDensity() {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Uses scaledDensity, so sizes follow the user's font scale as well as screen density.
        return dm.scaledDensity;
    }

    /**
     * 按缩放密度换算像素
     */
    public final int toScaledPixels(int dp) {
        // Truncates toward zero: with scaledDensity 2.625, an input of 10 gives 26.
        return (int) (getScaledDensity() * dp);
    }
}
