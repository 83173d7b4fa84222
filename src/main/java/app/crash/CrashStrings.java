/*
 * Republishes the library's crash-related string resource ids as public static fields, so code can
 * reach them through this class instead of the library's R class. The fields are not final, so
 * each holds whatever value was last assigned.
 */
package app.crash;

import com.sylatec.library.R;

public final class CrashStrings {

    public static int crash_button_hide = R.string.crash_button_hide;

    public static int cr_btn_cancel = R.string.cr_btn_cancel;
    public static int cr_btn_detail = R.string.cr_btn_detail;
    public static int cr_btn_nostart = R.string.cr_btn_nostart;
    public static int cr_btn_start = R.string.cr_btn_start;
    public static int cr_btn_upload = R.string.cr_btn_upload;
    public static int cr_first_content = R.string.cr_first_content;
    public static int cr_first_title = R.string.cr_first_title;
    public static int cr_title = R.string.cr_title;
    public static int cr_upload_description = R.string.cr_upload_description;
    public static int cr_upload_error = R.string.cr_upload_error;
    public static int cr_upload_ok = R.string.cr_upload_ok;
    public static int cr_upload_progress = R.string.cr_upload_progress;


}
