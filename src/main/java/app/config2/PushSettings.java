/*
 * Builds the parameter map for push requests. It holds a consent flag under "psrs" and a random id
 * under "psri". The id is saved under "pscci" and replaced whenever the consent state differs from
 * the one stored under "pscce".
 */
package app.config2;

import android.content.Context;
import android.text.TextUtils;

import app.device3.AgreementStore;
import app.device3.HashUtils;
import app.device3.ProviderHelper.Prefs;

import java.util.HashMap;
import java.util.UUID;

public class PushSettings {

    /**
     * Runs a fresh random UUID string through HashUtils.hash, so every call gives a new id.
     */
    public static String createRandomId() {
        return HashUtils.hash(UUID.randomUUID().toString());
    }

    public static HashMap<String, String> buildPushParams(Context context) {
        HashMap<String, String> value = new HashMap<String, String>();
        final String psrs = "psrs";
        boolean userAgreement = AgreementStore.hasPersonalContentConsent(context);
        value.put(psrs, userAgreement ? "1" : "0");
        final String pscce = "pscce";
        final String pscci = "pscci";
        boolean lastUserAgreement = Prefs.getBoolean(context, pscce, false);
        String uniqueId = Prefs.getString(context, pscci, null);
        boolean save1 = false, save2 = false; // 判断是否需要save一次
        // A consent change gives a new id. For example, stored false and current true replaces the
        // id and stores true.
        if (lastUserAgreement != userAgreement) {
            uniqueId = createRandomId();
            Prefs.putBoolean(context, pscce, userAgreement);
            save2 = true;
        }
        // On first use no id is stored yet, so one is created here.
        if (TextUtils.isEmpty(uniqueId)) {
            uniqueId = createRandomId();
            save1 = true;
        }
        // The preferences are written only when the id was just created.
        if (save1 || save2) {
            Prefs.putString(context, pscci, uniqueId);
        }
        value.put("psri", uniqueId);
        return value;
    }

}
