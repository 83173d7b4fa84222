/*
 * Keeps one process-wide SharedPreferences, opened under the app's package name, and stores
 * Serializable objects in it as Base64 text of Java serialization. Each object is keyed by its
 * class's simple name. initPrefs must run before any other call, because getPrefs throws while the
 * store is still null. saveObject encodes and writes the entry, and loadObject reads the same key
 * back and deserializes it. Failures in either direction are printed, not rethrown.
 */
package app.settings2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class PrefsStore {
    /**
     * Null until initPrefs runs; afterwards it is shared by every static method here.
     */
    public static SharedPreferences prefs;

    public static SharedPreferences getPrefs() {
        // Fails fast with a RuntimeException rather than returning null, so a missing initPrefs
        // call shows up at the first read or write.
        if (prefs == null) throw new RuntimeException("Prefs class not correctly instantiated please call Prefs.iniPrefs(context) in the Application class onCreate.");
        return prefs;
    }
    public static String getString2(String key, String def) {

        return getPrefs().getString(key, def);
    }


    public static void initPrefs(Context context) {
        // Only the first call opens the file; later calls with any other context keep the first
        // preferences.
        if (prefs == null) {
            String packageName = context.getPackageName();
            if (packageName == null) throw new NullPointerException("Prefs key may not be null");

            // Mode 0 is Context.MODE_PRIVATE, so the file is readable only by this app.
            prefs = context.getSharedPreferences(packageName, 0);
        }
    }

    /**
     * Looks up the entry saved under clazz's simple name. Returns null when nothing is stored or
     * when decoding or deserialization throws. The cast to T is unchecked, so a T that does not
     * match the stored class fails at the caller's assignment, not here.
     */
    public static <T extends Serializable> T loadObject(Class<? extends Serializable> clazz) {
        T object = null;
        try {
            String previouslyEncrypted = getString2(clazz.getSimpleName(), "");
            // getString2 returns the empty default when the key is absent, so nothing was ever
            // saved for this class.
            if (previouslyEncrypted.equals("")) return null;

            byte[] encrypted = Base64.decode(previouslyEncrypted.getBytes(), Base64.NO_PADDING);
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(encrypted);

            object = (T) new ObjectInputStream(byteArrayInputStream).readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * A null object is ignored and leaves any existing entry as it is.
     */
    public static void saveObject(Serializable obj) {
        if (obj == null) {
            return;
        }
        try {
            // The key is the runtime class's simple name, so classes that share a simple name in
            // different packages overwrite one entry.
            String key = obj.getClass().getSimpleName();
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

            new ObjectOutputStream(byteArrayOutputStream).writeObject(obj);
            String value = new String(Base64.encode(byteArrayOutputStream.toByteArray(),Base64.DEFAULT));

            SharedPreferences.Editor editor = getPrefs().edit();

            editor.putString(key,value);
            // SharedPreferences.Editor.apply only exists from API 9; on older releases the
            // synchronous commit is used instead.
            if (Build.VERSION.SDK_INT < 9) {
                editor.commit();
            } else {
                editor.apply();
            }
        } catch (IOException e){
            e.printStackTrace();
        }
    }
}
