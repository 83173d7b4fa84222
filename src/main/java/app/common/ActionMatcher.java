package app.common;

/**
 * Plain comparisons used where an action name or a result code is checked.
 */
public final class ActionMatcher {

    /**
     * True when both are null or both hold the same text.
     */
    public static boolean matches(String expected, String actual) {
        return expected == null ? actual == null : expected.equals(actual);
    }

    public static int compare(int a, int b) {
        return Integer.compare(a, b);
    }
}
