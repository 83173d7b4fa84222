/*
 * create returns a ModernProduct when the API level read by SdkInfo is at least 24; otherwise it
 * returns the BaseFactory product. SdkInfo reads Build.VERSION.SDK_INT by reflection once, when
 * the class loads.
 */
package app.compat;

import app.factory.BaseFactory;
import app.modern.ModernProduct;
import app.product.Product;

/** Picks the product implementation according to the device API level. */
public class SdkAwareFactory extends BaseFactory {

  @Override
  public Product create() {
    final boolean apiVersionGreaterOrEq24 = isSdkAtLeast(24);
    return apiVersionGreaterOrEq24 ?
            new ModernProduct():
            super.create();
  }

  private final boolean isSdkAtLeast(final int minSdkInt) {
    final Integer sdkInt = SdkInfo.sdkInt;
    // A null level counts as meeting the minimum, so an unreadable level also yields
    // ModernProduct.
    return (sdkInt == null) || (sdkInt >= minSdkInt);
  }

  public static final class SdkInfo {
    /**
     * Device API level, or null if it could not be read.
     */
    public static final Integer sdkInt;

    static {
      Integer value = null;
      try {
        final Class<?> buildClass = Class.forName("android.os.Build$VERSION");
        final Object sdkIntField = buildClass.getField("SDK_INT").get(null);
        if (sdkIntField instanceof Integer) {
          value = (Integer) sdkIntField;
        }
      } catch (final Throwable ignored) {}

      // A reflection failure, a non-Integer field value or a non-positive level all end as null.
      if (value != null && value > 0) {
        sdkInt = value;
      } else {
        sdkInt = null;
      }
    }
  }
}
