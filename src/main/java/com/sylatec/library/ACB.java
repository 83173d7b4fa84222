/*
 * Supplies the app and advertisement server addresses by reading them from Configurations on each
 * call.
 */
package com.sylatec.library;

import app.ads.ServerUrlProvider;

import com.sylatec.library.util.Configurations;

public class ACB extends ServerUrlProvider {

    @Override
    public String getServerUrl() {
	return Configurations.get("ALEX_URL");
    }

    @Override
    public String getAdvertisementServerUrl() {
	return Configurations.get("ALEX_ADVERTISEMENT_URL");
    }
}
