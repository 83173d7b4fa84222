/*
 * Builds objects from a class name through the class's no-argument constructor, which is made
 * accessible so that private constructors work too. An empty name or any failure yields null.
 */
package app.settings2;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import app.ads9.AdLoader2;
import app.ads9.BaseAd;

import java.lang.reflect.Constructor;

@SuppressLint({"LongLogTag"})
public final class ReflectUtils {
  public static BaseAd instantiatePlugin(String packageName) {
    if (TextUtils.isEmpty(packageName)) return null;
    try {
      // asSubclass throws ClassCastException for a class that is not a BaseAd; the Throwable catch
      // turns that into null.
      Class<? extends BaseAd> clazz = Class.forName(packageName).asSubclass(BaseAd.class);
      Constructor<? extends BaseAd> constructor = clazz.getDeclaredConstructor();
      constructor.setAccessible(true);
      return constructor.newInstance();
    } catch (Throwable t) {
      t.printStackTrace();
    }
    return null;
  }

  public static AdLoader2 instantiateComponent(String componentName) {
    if (TextUtils.isEmpty(componentName)) return null;
    try {
      Class<?> clazz = Class.forName(componentName);
      Constructor<?> constructor = clazz.getDeclaredConstructor();
      constructor.setAccessible(true);
      // The type is only checked by this cast, so a class that is not an AdLoader2 is constructed
      // first and then returns null without a printed trace.
      return (AdLoader2) constructor.newInstance();
    } catch (Throwable t) {
      return null;
    }
  }
}
