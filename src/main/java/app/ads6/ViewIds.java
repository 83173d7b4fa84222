package app.ads6;

import org.brilaria.game.R;

/**
 * App view ids copied into static fields when the class loads. They are not final.
 */
public final class ViewIds {

    /**
     * R.id.preload_chaping
     */
    public static int preload_chaping = R.id.preload_chaping;
    /**
     * R.id.preload_jili
     */
    public static int preload_jili = R.id.preload_jili;
    /**
     * R.id.preload_banner
     */
    public static int preload_banner = R.id.preload_banner;
    /**
     * R.id.jili
     */
    public static int jili = R.id.jili;
    /**
     * R.id.chaping
     */
    public static int chaping = R.id.chaping;
    /**
     * R.id.banner
     */
    public static int banner = R.id.banner;
    /**
     * R.id.init
     */
    public static int init = R.id.init;
    /**
     * R.id.set_top
     */
    public static int set_top = R.id.set_top;
}
