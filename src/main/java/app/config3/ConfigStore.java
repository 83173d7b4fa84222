/*
 * Serves string and numeric settings for one named config, reading from the properties object when
 * it is set and otherwise from SdkFacade.readProperty with the config name. Each numeric getter
 * fetches a string with the default written as text and parses it, returning the default when
 * parsing fails. When registration is requested, the constructor subscribes the instance to cloud
 * file updates, and each update posts refresh() to the main thread.
 */
package app.config3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.config2.SdkFacade;

import java.util.Properties;

@Deprecated
public class ConfigStore implements SdkFacade.CloudFileListener {
    public Properties properties;
    public final Context appContext;
    public String configName;

    public ConfigStore(Context context, String name, String role, boolean now) {
        this(context, name, role, now, true);
    }

    @Deprecated
    public void refresh() {

    }

    public String getString(String key) {
        if (properties != null) {
            return properties.getProperty(key);
        }
        return SdkFacade.readProperty(configName, key, null);
    }

    public String getStringOrDefault(String key, String defVal) {
        if (properties != null) {
            return properties.getProperty(key, defVal);
        }
        return SdkFacade.readProperty(configName, key, defVal);
    }

    /**
     * The long default is written as text, so a missing key parses back to it; for example default
     * 3 gives "3" and returns 3.0.
     */
    public double getDouble(String key, long defVal) {
        double retVal;
        String value = getStringOrDefault(key, String.valueOf(defVal));
        try {
            retVal = Double.parseDouble(value);
        } catch (NumberFormatException ex) {
            retVal = (double) defVal;
        }

        return retVal;
    }

    public float getFloat(String key, float defVal) {
        float retVal;
        String value = getStringOrDefault(key, String.valueOf(defVal));
        try {
            retVal = Float.parseFloat(value);
        } catch (NumberFormatException ex) {
            retVal = defVal;
        }

        return retVal;
    }

    /**
     * A missing key returns defVal, and so does an unparseable value: getInt("k", 5) with "abc"
     * stored returns 5.
     */
    public int getInt(String key, int defVal) {
        int retVal;
        String value = getStringOrDefault(key, String.valueOf(defVal));
        try {
            retVal = Integer.parseInt(value);
        } catch (NumberFormatException ex) {
            retVal = defVal;
        }

        return retVal;
    }

    public long getLong(String key, long defVal) {
        long retVal;
        String value = getStringOrDefault(key, String.valueOf(defVal));
        try {
            retVal = Long.parseLong(value);
        } catch (NumberFormatException ex) {
            retVal = defVal;
        }

        return retVal;
    }

    @Override
    public void onCloudFileUpdated(String cloudfileName) {
        // The listener may be called on any thread; the handler moves the refresh onto the main
        // looper.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
    }

    public ConfigStore(Context context, String name, String role, boolean now, boolean register) {
        // Falls back to the given context when getApplicationContext() returns null.
        Context temp = context.getApplicationContext();
        this.appContext = temp != null ? temp : context;
        this.configName = name;
        // With register false the store never receives update callbacks.
        if (register) {
            SdkFacade.uploadFiles(this, name);
        }
    }
}
