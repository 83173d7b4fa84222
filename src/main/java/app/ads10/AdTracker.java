package app.ads10;

import android.os.SystemClock;

import app.report.AdEvent;
import app.tracking.AdEventManager;
import app.util.IdGenerator;

/**
 * Reports one ad unit's requests: the request, the load start and its result (ad_request,
 * ad_request_real, ad_response), plus the position the game shows the ad at. One tracker per unit;
 * each request gets a fresh request id.
 */
public class AdTracker {
    public final AdEvent event = new AdEvent();

    public AdTracker(String unitId, String adType) {
        event.setUnitId(unitId);
        event.setAdType(adType);
        event.setRequestId(IdGenerator.generate());
    }

    /** The id of the current request, sent with the load as the ad's request id. */
    public String getAdId() {
        return event.trigger;
    }

    public void trackRequest(String adType) {
        event.setAdType(adType);
        event.setRequestId(IdGenerator.generate());
        event.setTimestamp(SystemClock.elapsedRealtime());
        AdEventManager.obtain().onAdRequest(event);
    }

    public void trackLoadStart() {
        event.setStartTime(SystemClock.elapsedRealtime());
        event.setTimestamp(event.startTime);
        AdEventManager.obtain().onAdRequestReal(event);
    }

    /** The request ended without an ad (or, for a cache hit, with code 200): ad_response with both codes. */
    public void trackLoadFailed(int code, String message, int mediationCode, String mediationMessage) {
        sendResponse(event, code, message, mediationCode, mediationMessage);
    }

    /** The request filled; the loaded ad's record (when there is one) carries the response. */
    public void trackLoadSuccess(AdEvent adEvent, int code, String message, int mediationCode, String mediationMessage) {
        AdEvent response = adEvent != null ? adEvent : event;
        response.setUnitId(event.fromPosition);
        response.setAdType(event.type);
        response.setRequestId(event.trigger);
        response.setStartTime(event.startTime);
        sendResponse(response, code, message, mediationCode, mediationMessage);
    }

    /** The position the game shows the unit at, kept for this unit's later events and the ad's record. */
    public void trackPosition(AdEvent adEvent, String position) {
        event.placementName = position;
        if (adEvent != null) {
            adEvent.placementName = position;
        }
    }

    private void sendResponse(AdEvent response, int code, String message, int mediationCode, String mediationMessage) {
        long now = SystemClock.elapsedRealtime();
        response.setEndTime(now);
        response.setTimestamp(now);
        response.toPositionX = response.startTime > 0 ? (int) (now - response.startTime) : 0;
        response.responseCode = String.valueOf(code);
        response.toPositionY = mediationCode;
        response.url = mediationMessage == null || mediationMessage.isEmpty() ? message : message + "|" + mediationMessage;
        AdEventManager.obtain().onAdResponse(response);
    }
}
