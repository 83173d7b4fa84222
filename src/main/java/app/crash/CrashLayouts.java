/*
 * Exposes the library's privacy fragment layout id as a static field.
 */
package app.crash;

import com.sylatec.library.R;

public final class CrashLayouts {

    public static int layout_fragment_privacy = R.layout.layout_fragment_privacy;
}
