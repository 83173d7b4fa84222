/*
 * Creates objects from a class name through the no-arg constructor, even a non-public one. It
 * returns null for an empty name or for any failure.
 */
package app.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import app.ads11.AdLoader2;
import app.ads11.BaseAdAdapter;

import java.lang.reflect.Constructor;

@SuppressLint("LongLogTag")
public final class Instantiator {

    public static BaseAdAdapter createModule(String className) {
        if (TextUtils.isEmpty(className)) {
            return null;
        }

        try {
            // asSubclass throws ClassCastException for a class that is not a BaseAdAdapter. The
            // catch below turns that into a printed stack trace and a null result.
            Class<? extends BaseAdAdapter> cls = Class.forName(className).asSubclass(BaseAdAdapter.class);
            Constructor constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            BaseAdAdapter instance = (BaseAdAdapter) constructor.newInstance();

            return instance;
        } catch (Throwable thr) {
            thr.printStackTrace();
        }

        return null;

    }

    public static AdLoader2 createContract(String className) {
        if (TextUtils.isEmpty(className)) {
            return null;
        }

        try {
            Constructor<?> constructor = Class.forName(className).getDeclaredConstructor();
            constructor.setAccessible(true);
            // There is no asSubclass here, so a class of the wrong type fails at this cast. The
            // failure is caught and returns null without logging.
            AdLoader2 instance = (AdLoader2) constructor.newInstance();

            return instance;
        } catch (Throwable thr) {
            return null;
        }
    }

}
