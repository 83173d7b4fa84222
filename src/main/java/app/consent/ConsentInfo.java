/*
 * Abstract base whose subclasses supply the current ConsentStatus, which may be null.
 */
package app.consent;

import androidx.annotation.RecentlyNullable;

public abstract class ConsentInfo {

    @RecentlyNullable
    public abstract ConsentStatus getStatus();

    @RecentlyNullable
    public final String getDescription() {
        throw null;
    }
}
