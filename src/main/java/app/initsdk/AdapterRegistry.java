/*
 * Static lookup from a key to a TokenHolder, filled once by register. resolve returns that
 * holder's value, or null for an empty or unknown key.
 */
package app.initsdk;

import android.text.TextUtils;

import app.token.TokenHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告适配器注册表
 */
public class AdapterRegistry {

    /**
     * Shared across threads without synchronization; it is written only by register.
     */
    public static final Map<String, TokenHolder> adapters = new HashMap<>();

    public static String resolve(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        if (!adapters.containsKey(key)) {
            return null;
        }
        TokenHolder adapterHandler = adapters.get(key);

        return adapterHandler.getValue();
    }

    public static void register(Map<String, TokenHolder> handlers) {
        // 仅在注册表为空时生效
        if (!adapters.isEmpty()) {
            return;
        }
        adapters.putAll(handlers);
    }
}
