/*
 * Plugs SessionStore into the Harmony JSSE client session cache in the same way as the Conscrypt
 * adapter, delegating each load by host and port and each save of session bytes.
 */
package org;

import app.session.SessionStore;

import javax.net.ssl.SSLSession;

import org.apache.harmony.xnet.provider.jsse.SSLClientSessionCache;

public class HarmonySessionCache  implements SSLClientSessionCache {

    @Override
    public byte[] getSessionData(String hostName, int port) {
        return SessionStore.load(hostName,port);
    }

    @Override
    public void putSessionData(SSLSession session, byte[] sessionData) {
        SessionStore.save(session,sessionData);
    }
}
