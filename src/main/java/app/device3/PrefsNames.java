package app.device3;

import android.content.Context;

public class PrefsNames {

    public static final String prefsSuffix = StringDecoder.decode(new byte[]{});

    public static final String secondaryValue = StringDecoder.decode(new byte[]{});

    // preferences 文件名为包名加后缀
    public static String getPrefsName(Context context) {
        return context.getPackageName() + "_" + prefsSuffix;
    }
}
