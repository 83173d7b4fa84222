package com.sylatec.library.util;

import android.content.Context;
import android.util.Log;

import app.stream.IoUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The SDK's server URLs by key (REG_URL, CLOUD_FILE_URL, HERA_URL …), read by init from the
 * settings file shipped in the assets. A key already set in values is kept, so a host or a test
 * can point a URL elsewhere before or after init.
 */
public final class Configurations {

    public static final String FILE_NAME = "configurations.prop";

    public static final Properties values = new Properties();

    public static void init(Context context) {
        Properties loaded = new Properties();
        InputStream in = null;
        try {
            in = context.getAssets().open(FILE_NAME);
            loaded.load(in);
        } catch (IOException e) {
            Log.w("Configurations", "no " + FILE_NAME, e);
        } finally {
            IoUtils.closeQuietly(in);
        }
        for (String key : loaded.stringPropertyNames()) {
            values.putIfAbsent(key, loaded.getProperty(key));
        }
    }

    /**
     * Null for a key neither the file nor a caller has set.
     */
    public static String get(String key) {
        return values.getProperty(key);
    }
}
