package app.resources;

import com.sylatec.library.R;

/**
 * Library drawable ids copied into static fields when the class loads. They are not final.
 */
public final class AdDrawables {

    /**
     * R.drawable.ads_icon_close
     */
    public static int ads_icon_close = R.drawable.ads_icon_close;
}
