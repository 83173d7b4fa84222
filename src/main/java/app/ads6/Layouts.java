package app.ads6;

import org.brilaria.game.R;

/**
 * App layout ids copied into static fields when the class loads. They are not final.
 */
public final class Layouts {

    /**
     * R.layout.activity_test2
     */
    public static int activity_test2 = R.layout.activity_test2;
}
