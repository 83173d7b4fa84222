package app.menu;

import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.core.internal.view.SupportMenuItem;

/**
 * Static helpers that forward to the SupportMenuItem method of the same name and return its
 * result.
 */
public final class MenuItemDefaults {
    @NonNull
    public static MenuItem setContentDescription(final SupportMenuItem self, CharSequence contentDescription) {
        return self.setContentDescription(contentDescription);
    }

    @NonNull
    public static MenuItem setTooltipText(final SupportMenuItem self, CharSequence toolTipText) {
        return self.setTooltipText(toolTipText);
    }
}
