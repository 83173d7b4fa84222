package app.collector;

import android.app.Application;

import app.crash.CrashConfig;
import app.crash.CrashHandler;

import org.zalronor.crash.HeraStore;

/**
 * Writes the host's client and channel ids; a failing source gives an empty value.
 */
public class ClientInfoCollector extends CrashHandler {

    public interface ClientInfo {
        String getClientId();

        String getChannelId();
    }

    public final Application application;
    public final ClientInfo info;

    public ClientInfoCollector(Application application, ClientInfo info) {
        this.application = application;
        this.info = info;
    }

    @Override
    public void report(HeraStore heraStore, Thread currentThread, Throwable throwable) {
        HeraStore.StreamStore store = heraStore.getStreamStore();
        store.writeString("client_id", String.valueOf(nonNull(CrashConfig.safeGetClientId(info))));
        store.writeString("channel_id", String.valueOf(nonNull(CrashConfig.safeGetChannelId(info))));
    }

    static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
