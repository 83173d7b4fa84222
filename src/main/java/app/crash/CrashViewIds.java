/*
 * Republishes two library view ids, for the title and content text views, as public static fields.
 */
package app.crash;

import com.sylatec.library.R;

public final class CrashViewIds {

    /**
     * R.id.cr_text_view_title
     */
    public static int cr_text_view_title = R.id.cr_text_view_title;
    /**
     * R.id.cr_text_view_content
     */
    public static int cr_text_view_content = R.id.cr_text_view_content;
}
