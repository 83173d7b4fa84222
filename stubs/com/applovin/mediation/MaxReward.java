/*
 * Stand-in for AppLovin MAX (com.applovin.mediation): only the members the project calls. Ad
 * services are not rebuilt: a load for a non-empty unit fills after a moment on the main thread; an
 * empty unit (or one listed in MaxStandIn.noFillUnits) fails with MAX no-fill code 204. Showing puts
 * up a plain placeholder (a solid box with the word "Ad" and a close control).
 */
package com.applovin.mediation;

public class MaxReward {
    private final String label;
    private final int amount;

    public MaxReward(String label, int amount) {
        this.label = label;
        this.amount = amount;
    }

    public String getLabel() {
        return label;
    }

    public int getAmount() {
        return amount;
    }
}
