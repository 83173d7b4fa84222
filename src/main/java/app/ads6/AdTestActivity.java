/*
 * Manual test screen for the AdHelper ad calls: each button in the activity_test2 layout runs one
 * step, such as starting the SDK, registering the top activity, or preloading or showing
 * interstitial, reward and banner ads. Nothing ties the buttons together, so the tester picks the
 * order. Showing a reward or interstitial first checks readiness and shows a short toast when the
 * ad is not ready. DeviceSdk.reset runs on every onStart.
 */
package app.ads6;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import org.brilaria.game.ad.AdHelper;

import app.device2.DeviceSdk;

public class AdTestActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_test2);

        findViewById(ViewIds.preload_chaping).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdHelper.preloadNewUserIntersitial();
            }
        });
        findViewById(ViewIds.preload_jili).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a new thread that calls preloadReward every 200 ms with no stop
                // condition; an interrupt only prints its trace and the loop goes on. Each tap
                // starts one more such thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        while (true) {
                            AdHelper.preloadReward();

                            try {
                                Thread.sleep(200);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).start();
            }
        });
        findViewById(ViewIds.preload_banner).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loads with the application context and the 320x50 size string, while the show
                // button below asks for 468x60 at the top.
                AdHelper.loadBanner(getApplicationContext(), "320x50");
            }
        });

        findViewById(ViewIds.jili).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plays only when the reward ad reports it is cached; otherwise the tester gets a
                // toast and playReward is not called.
                if (AdHelper.isRewardCached()) {
                    AdHelper.playReward();
                } else {
                    Toast.makeText(AdTestActivity.this, "没 ready 激励视频", Toast.LENGTH_SHORT).show();
                }
            }
        });

        findViewById(ViewIds.chaping).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AdHelper.isNewUserIntersitialReady()) {
                    AdHelper.playNewUserIntersitial();
                } else {
                    Toast.makeText(AdTestActivity.this, "没 ready 插屏", Toast.LENGTH_SHORT).show();
                }
            }
        });

        findViewById(ViewIds.banner).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdHelper.showBanner(AdTestActivity.this, "468x60", "top");
            }
        });

        findViewById(ViewIds.init).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdHelper.start(getApplication());
            }
        });
        findViewById(ViewIds.set_top).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdHelper.setTopActivity(AdTestActivity.this);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, including a return from another activity or from the background,
        // not only after onCreate.
        DeviceSdk.reset();
    }

}
