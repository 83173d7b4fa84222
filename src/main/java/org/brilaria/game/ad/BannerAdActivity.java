package org.brilaria.game.ad;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.brilaria.game.R;

import app.ad.SplashLoader;
import app.ads10.NativeViewBinder;
import app.ads6.AdBannerHolder;

/**
 * The banner screen that AdHelper.showBanner opens: it shows the pooled banner of the "unitID"
 * extra at the top or the bottom ("position") through SplashLoader. AdHelper.hideBanner finishes
 * it while it is the current activity.
 */
public class BannerAdActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner_ad);
        ViewGroup container = findViewById(R.id.banner_container);
        String position = getIntent().getStringExtra("position");
        ((FrameLayout.LayoutParams) container.getLayoutParams()).gravity =
                AdHelper.BANNER_TOP.equals(position) ? Gravity.TOP : Gravity.BOTTOM;

        String unitId = getIntent().getStringExtra("unitID");
        // The banner goes into the binder's media container (NativeAd2.render): the container itself.
        NativeViewBinder.NativeViewBinderBuilder builder = new NativeViewBinder.NativeViewBinderBuilder(container);
        builder.mediaId = R.id.banner_container;
        NativeViewBinder binder = builder.build();
        // Nothing pooled any more (taken or expired since showBanner checked): nothing to show.
        if (unitId == null || SplashLoader.getInstance().load(unitId, binder, new AdBannerHolder(this)) == null) {
            finish();
        }
    }
}
