package app.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads an image URL into an ImageView: the download and decoding run on a background thread with
 * OkHttp, the bitmap is set on the main thread. A failed load leaves the view as it was.
 */
public final class ImageLoader {
    public static final OkHttpClient client = new OkHttpClient();
    public static final ExecutorService executor = Executors.newFixedThreadPool(2);
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public final Context context;
    public String url;

    public ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public ImageLoader load(String url) {
        this.url = url;
        return this;
    }

    public void into(final ImageView view) {
        final String imageUrl = url;
        if (TextUtils.isEmpty(imageUrl) || view == null) {
            return;
        }
        // The view remembers the url it waits for, so a late answer for an older url is dropped.
        view.setTag(imageUrl);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(imageUrl);
                if (bitmap == null) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (imageUrl.equals(view.getTag())) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    public static Bitmap download(String url) {
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            byte[] bytes = response.body().bytes();
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            return null;
        }
    }
}
