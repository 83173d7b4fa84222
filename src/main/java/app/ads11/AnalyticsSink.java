/*
 * Receives named analytics events with Bundle arguments and supplies an array of sensor readings.
 */
package app.ads11;

import android.os.Bundle;

public interface AnalyticsSink {

    void onEvent(String eventName, Bundle eventArgs);

    float[] getSensorValues();

}
