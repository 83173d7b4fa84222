/*
 * The Builder gathers an application context, test device ids, a debug flag and a geography.
 * build() works out whether the device is allowed and copies the geography into a ConsentStatus
 * with final fields.
 */
package app.consent;

import android.content.Context;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.internal.consent_sdk.zzbx;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Holds whether the current device is allowed, and the selected geography. */
public class ConsentStatus {

  public final boolean allowed;
  public final int geography;

  /**
   * The marker argument is not read. Geography is copied through Builder.getGeography.
   */
  public ConsentStatus(boolean allowed, Builder builder, ConsentMarker marker) {
    this.allowed = allowed;
    this.geography = Builder.getGeography(builder);
  }

  public boolean getAllowed() {
    return allowed;
  }

  public static class Builder {
    public int geography;

    public final List<String> testDeviceIds = new ArrayList<>();
    public final Context context;
    public boolean debugEnabled;


    public Builder(@RecentlyNonNull Context context) {
      this.geography = 0;
      // Keeping the application context rather than the one passed in means a held Builder does
      // not retain, say, an Activity.
      this.context = context.getApplicationContext();
    }

    @RecentlyNonNull
    public ConsentStatus build() {
      boolean debug = zzbx.zzb();
      Collection<String> ids = testDeviceIds;
      // Allowed when zzbx.zzb() is true or when the id from zzbx.zza(context) is among
      // testDeviceIds.
      boolean allowed = debug || ids.contains(zzbx.zza(context));
      // debugEnabled forces allowed to true as well, whatever the checks above returned.
      return new ConsentStatus(allowed || debugEnabled, this, null);
    }

    public static int getGeography(Builder builder) {
      return builder.geography;
    }
  }
}
