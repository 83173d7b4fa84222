/*
 * Adapts the Conscrypt client session cache interface to SessionStore: each lookup by host and
 * port loads the stored bytes, and each new session's data is passed to SessionStore.save.
 */
package org;

import app.session.SessionStore;

import com.android.org.conscrypt.SSLClientSessionCache;

import javax.net.ssl.SSLSession;

public class ConscryptSessionCache implements SSLClientSessionCache {
    @Override
    public byte[] getSessionData(String hostName, int port) {
        return SessionStore.load(hostName,port);
    }

    @Override
    public void putSessionData(SSLSession session, byte[] sessionData) {
        SessionStore.save(session,sessionData);
    }
}
