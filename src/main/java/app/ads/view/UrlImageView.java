/*
 * ImageView that loads its picture from a URL through ImageLoader and remembers the last URL
 * requested. Errors thrown while drawing are swallowed.
 */
package app.ads.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.imageloader.ImageLoader;

public final class UrlImageView extends ImageView {

    public static final String TAG = UrlImageView.class.getSimpleName();
    public String imageUrl;

    public UrlImageView(Context context) {
        super(context);
    }

    /**
     * Takes the size from the layout params, falling back to MATCH_PARENT on both sides when none
     * are set yet.
     */
    public final void setImage(String url) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            loadImage(url, params.width, params.height);
        }
        else {
            loadImage(url, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    public final void loadImage(String url, int width, int height) {
        // An empty or null url only logs, leaving imageUrl and the current image unchanged.
        if (TextUtils.isEmpty(url)) {
            Log.e(TAG, "load: url is empty!");
            return;
        }
        imageUrl = url;

        ImageLoader.with(getContext())
                .load(imageUrl)
                .into(UrlImageView.this);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Any Throwable from drawing is caught and dropped so it does not propagate out of onDraw;
        // dispatchDraw does the same.
        try {
            super.onDraw(canvas);
        }
        catch (Throwable ignore) {
        }
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        try {
            super.dispatchDraw(canvas);
        } catch (Throwable ignore) {
        }
    }

}
