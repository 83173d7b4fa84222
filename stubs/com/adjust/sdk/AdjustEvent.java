package com.adjust.sdk;

/**
 * Stand-in for the Adjust SDK's event (see {@link Adjust}): an event token with an optional revenue,
 * order id and callback parameters.
 */
public class AdjustEvent {
    public final String eventToken;
    public Double revenue;
    public String currency;
    public String orderId;
    public final java.util.Map<String, String> callbackParameters = new java.util.LinkedHashMap<>();

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void addCallbackParameter(String key, String value) {
        callbackParameters.put(key, value);
    }

    @Override
    public String toString() {
        return "AdjustEvent{token=" + eventToken + ", revenue=" + revenue + " " + currency + ", order=" + orderId + ", params=" + callbackParameters + "}";
    }
}
