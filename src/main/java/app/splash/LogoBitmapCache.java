/*
 * Decodes an embedded Base64 image into a Bitmap on first use and keeps it in a static field
 * shared by all callers.
 */
package app.splash;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

/**
 * Logo位图缓存
 *
 *  双重检查锁定实现单例
 */
public class LogoBitmapCache {

    /**
     * Volatile so the unlocked null check in getBitmap sees a fully published Bitmap.
     */
    public static volatile Bitmap bitmap;

    public static Bitmap getBitmap() {
        // 双重检查锁定
        if (bitmap == null) {
            // The second null check inside the lock stops two threads that both saw null from
            // decoding twice.
            synchronized (LogoBitmapCache.class) {
                if (bitmap == null) {
                    // Base64编码的PNG图片
                    String base64 = "iVBORw0KGgoAAAANSUhEUgAAADUAAAAzCAMAAAAAYbBfAAAAnFBMVEUAAAAAAAAAAAAEBAQAAAAAAAAAAAAAAAAAAAD6+vr39/cAAAD8/Pz6+vpubm6WlpZycnJBQUH09PQAAACvr69jY2P4+PhlZWV5eXmLi4tJSUk+Pj5KSkr+/v7+/v77+/v6+vr4+Pj5+fn09PTOzs7j4+NcXFzPz882NjYAAABTU1OOjo7////////8/Pzq6ur5+fmRkZGOjo7///9eYrEYAAAAM3RSTlMAAgULDgkTGBXUwRHSvikeEiDDHRYV1iwkIR8jG/DfyrChm4s7NTIsKiIaDfzxvYR8QRuJpSDmAAABo0lEQVRIx+3W21LCMBAGYE02SSGAnEqpHAQFFTzb9383t0nTzUxImOHKcfyvmG2/7qSQDVf/+QW5NoleiBGXoO6SQphEPVQMYz/FyiFiT/cPU3eDV2Yvn9u9LYeKsXVV9abCMULvVbXCxwXKXJ1WmN5Ny6wRw35d38cU31jGG+ajO44PO63yvs981CuBxxQcu8R81JnrhJJLYhhCUoNgp9+h4FreOiY8NFASOKmwWdYyTO6QaeVU2AzZyLISoEVZs6pQBWx+7CYRNfNZp0XSIFJJlkIh01Itxg0qlEoiYqAzVbzV6PVroqTmglCccZCjptesoFYRQ9/a0luXBHEOWZUbNBsbVlKvFBJ536DHZ8N6Ja0rgYYNOhwso41zFnWKCWbRDVgSDZTJOWaKPsqklJkaEYspQmg0AGiZpVmNmIeAYwCICRbbyxsPCUY/ZTuj4vOQ9pOJoN29iym+Nki2m9Bjq+/ojMI5P88INUzL5cd2l5hsoNE4RKyuRmev4BzQ0Jz3qzz2DpnAO0RwpqDDMguUu25CKChfelZedi5f9h/gj+cHasRAt9aS25cAAAAASUVORK5CYII=";

                    // 将Base64转换为Bitmap
                    byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
                    // BitmapFactory returns null when the bytes cannot be decoded. In that case
                    // bitmap stays null, and the next call decodes again.
                    bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                }
            }
        }
        return bitmap;
    }
}
