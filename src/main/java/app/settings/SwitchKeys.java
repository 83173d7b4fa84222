/*
 * Holds the string keys that name each remote switch and maps a key back to its SwitchType. Each
 * key is a fixed prefix joined to KeyDeriver.suffix() once, when the class initializes. The
 * resolver compares an input string against the keys, read through their getters, in a fixed order
 * and returns the type of the first match. It falls back to SWITCH_DEFAULT when nothing matches.
 * The on and off values, 1 and 2, are exposed through the same resolver.
 */
package app.settings;

import app.lang.ActionMatcher;
import app.lang.ConstructorMarker;
import app.sync2.KeyDeriver;

public final class SwitchKeys {
    /**
     * Built through the marker constructor, which ignores its argument and delegates to the
     * no-argument one.
     */
    public static final SwitchResolver resolver = new SwitchResolver((ConstructorMarker) null);
    // Each key is a fixed prefix followed by a derived suffix.
    public static String privacyKey = ("FPzm01k" + KeyDeriver.suffix());
    /**
     * The keys are public and not final, and resolve reads them through the getters on every call,
     * so a reassigned key is matched under its new value.
     */
    public static String showGuideKey = ("dH3BTrC" + KeyDeriver.suffix());
    public static String showNotificationKey = ("MsCZM3" + KeyDeriver.suffix());
    public static String processGuard10Key = ("vPYB9ZF" + KeyDeriver.suffix());
    public static String processGuardMKey = ("0PcCIge" + KeyDeriver.suffix());
    public static String juheTotalControlKey = ("OGLwIag" + KeyDeriver.suffix());
    public static String cgEKey = ("uPT7TZK" + KeyDeriver.suffix());
    public static String hEKey = ("DHkQWGv" + KeyDeriver.suffix());
    public static String spEKey = ("bHTxUZv" + KeyDeriver.suffix());
    /**
     * Off is 2, not 0, so a value of 0 matches neither state.
     */
    public static final int SWITCH_ON = 1;
    public static final int SWITCH_OFF = 2;
    public static String unisGuideKey = ("jGwBR5e" + KeyDeriver.suffix());
    public static String dmGuideKey = ("BPMSdoq" + KeyDeriver.suffix());

    public static final class SwitchResolver {
        /**
         * Checks run top to bottom and the first equal key wins; a string equal to no key gets
         * SWITCH_DEFAULT.
         */
        public final SwitchType resolve(String str) {
            if (ActionMatcher.areEqual(str, SwitchKeys.getPrivacyKey())) {
                return SwitchType.SWITCH_PRIVACT;
            }
            if (ActionMatcher.areEqual(str, SwitchKeys.getShowGuideKey())) {
                return SwitchType.SWITCH_SHOW_GUIDE;
            }
            if (ActionMatcher.areEqual(str, SwitchKeys.getShowNotificationKey())) {
                return SwitchType.SWITCH_SHOW_NOTIFICATION;
            }
            if (ActionMatcher.areEqual(str, SwitchKeys.getProcessGuard10Key())) {
                return SwitchType.SWITCH_PROCESS_GUARD_10;
            }
            if (ActionMatcher.areEqual(str, SwitchKeys.getProcessGuardMKey())) {
                return SwitchType.SWITCH_PROCESS_GUARD_M;
            }
            if (ActionMatcher.areEqual(str, SwitchKeys.getJuheTotalControlKey())) {
                return SwitchType.SWITCH_JUHE_TOTAL_CONTROL;
            }
            if (ActionMatcher.areEqual(str, SwitchKeys.getCgEKey())) {
                return SwitchType.SWITCH_CG_E;
            }
            if (ActionMatcher.areEqual(str, SwitchKeys.getHEKey())) {
                return SwitchType.SWITCH_H_E;
            }
            if (ActionMatcher.areEqual(str, SwitchKeys.getSpEKey())) {
                return SwitchType.SWITCH_SP_E;
            }
            if (ActionMatcher.areEqual(str, SwitchKeys.getUnisGuideKey())) {
                return SwitchType.SWITCH_UNIS_GUIDE;
            }
            // The last check is folded into a conditional: resolve(getDmGuideKey()) gives
            // SWITCH_DM_GUIDE, and any other unmatched string gives SWITCH_DEFAULT.
            return ActionMatcher.areEqual(str, SwitchKeys.getDmGuideKey()) ? SwitchType.SWITCH_DM_GUIDE : SwitchType.SWITCH_DEFAULT;
        }

        /**
         * Returns SWITCH_ON, 1, by way of getSwitchOn.
         */
        public final int switchOnValue() {
            return SwitchKeys.getSwitchOn();
        }

        public final int switchOffValue() {
            return SwitchKeys.getSwitchOff();
        }

        public SwitchResolver() {
        }

        /**
         * The marker is never read.
         */
        public SwitchResolver(ConstructorMarker marker) {
            this();
        }
    }

    public static final String getPrivacyKey() {
        return privacyKey;
    }

    public static final String getProcessGuard10Key() {
        return processGuard10Key;
    }

    public static final String getShowGuideKey() {
        return showGuideKey;
    }

    public static final String getProcessGuardMKey() {
        return processGuardMKey;
    }

    public static final String getShowNotificationKey() {
        return showNotificationKey;
    }

    public static final String getJuheTotalControlKey() {
        return juheTotalControlKey;
    }

    public static final String getHEKey() {
        return hEKey;
    }

    public static final String getCgEKey() {
        return cgEKey;
    }

    public static final String getSpEKey() {
        return spEKey;
    }

    public static final String getUnisGuideKey() {
        return unisGuideKey;
    }

    public static final String getDmGuideKey() {
        return dmGuideKey;
    }

    public static final int getSwitchOn() {
        return SWITCH_ON;
    }

    public static final int getSwitchOff() {
        return SWITCH_OFF;
    }
}
