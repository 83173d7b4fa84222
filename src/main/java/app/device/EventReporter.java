package app.device;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.config2.SdkFacade;
import app.device3.Sampler;

public class EventReporter {

    public static void report(@NonNull String action, String code) {
        reportFull(action, code, null);
    }

    /**
     * Sends only when Sampler puts this client in the sample. Empty code or text keys are left out, and dispatch
     * exceptions are swallowed so reporting never throws.
     */
    public static void reportFull(@NonNull String action, String code, String text) {
        if (!Sampler.isInSample(SdkFacade.getContext2(), 1)) return;

        Bundle bundle = new Bundle();
        bundle.putString("action_s", action);
        if (!TextUtils.isEmpty(code)) {
            bundle.putString("result_code_s", code);
        }
        if (!TextUtils.isEmpty(text)) {
            bundle.putString("text_s", text);
        }
        try {
            SdkFacade.dispatchCallback("PH", 67247477, bundle);
        } catch (Exception ignored) {
        }
    }
}
