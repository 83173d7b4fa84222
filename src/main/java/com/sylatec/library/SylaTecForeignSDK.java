/*
 * Extends BaseSylaTecSDK for the foreign flavour by forwarding consent, exceptions and Facebook
 * events to their libraries after the base behaviour runs. Personalized-ad consent is read from
 * AgreementStore and written through GdprManager. Both use the SdkFacade context, which the
 * provider's init sets up.
 */
package com.sylatec.library;

import android.os.Bundle;

import app.config2.SdkFacade;
import app.crash.CrashBootstrap;
import app.device3.AgreementStore;
import app.gdpr.GdprManager;

import com.facebook.appevents.AppEventsLogger;

import java.util.HashMap;

public class SylaTecForeignSDK extends BaseSylaTecSDK {

    @Override
    public boolean isPersonalizedAdEnable() {
	return AgreementStore.isAgreed(SdkFacade.getContext2());
    }

    @Override
    public void setPersonalizedAdAgree(boolean agree) {
	super.setPersonalizedAdAgree(agree);
	GdprManager.setPersonalizedAdAgree(SdkFacade.getContext2(), agree);
    }

    @Override
    public void silentUploadThrowable(String logString, String stackTrace) {
	super.silentUploadThrowable(logString, stackTrace);
	// Logging is set up before the report, and the Unity log and stack trace are joined with the
	// platform line separator into a single exception message.
	CrashBootstrap.setupLog(SdkFacade.getContext2(), true);
	CrashBootstrap.reportException(new RuntimeException("logString=" + logString + System.getProperty("line.separator") + "Unity stackTrace=" + stackTrace));
    }

    @Override
    public void logByFlurry(String event) {
	super.logByFlurry(event);
	if (BaseSylaTecProvider.analyticsEnabled) {
	}
    }

    @Override
    public void logByFlurry(String event, HashMap<String, String> extraData) {
	super.logByFlurry(event, extraData);
	if (BaseSylaTecProvider.analyticsEnabled) {
	}
    }

    @Override
    public void logByFacebook(String event, Bundle params) {
	super.logByFacebook(event, params);
	// A new logger is built on each call, using the SdkFacade context.
	AppEventsLogger.newLogger(SdkFacade.getContext2()).logEvent(event, params);
    }
}
