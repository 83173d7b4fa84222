/*
 * Shrinks the image in an ImageView so it fits the screen scaled by AppStrategy's image scale.
 * scaleFirstImage finds the ImageView by following first children from a root view. scaleDrawable
 * then computes the target size with fitDimensions, renders the drawable into a bitmap of that
 * size and sets it on the view.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.admanager.AdManager;
import app.config.AppStrategy;

public class ImageUtil {

    /**
     * Keeps the aspect ratio and never enlarges the image. For example, with scale 1.0, a
     * 2000x1000 image and a 1080x1920 frame, ratioW is about 1.85 and ratioH about 0.52. Dividing
     * by 1.85 gives 1080x540, while images already within the frame are returned unchanged.
     */
    public static int[] fitDimensions(int width, int height, int frameWidth, int frameHeight) {
        int[] dimensions = new int[]{0, 0};
        double scale = AppStrategy.getInstance().getImageScale(); //图片在各边上缩放的值
        if (width > frameWidth * scale || height > frameHeight * scale) {
            double ratioW = (double) width / scale / frameWidth;
            double ratioH = (double) height / scale / frameHeight;

            double ratio = Math.max(ratioW, ratioH);
            int w = (int) ((double) width / ratio);
            int h = (int) ((double) height / ratio);
            dimensions[0] = w;
            dimensions[1] = h;
        } else {
            dimensions[0] = width;
            dimensions[1] = height;
        }

        return dimensions;
    }


    public static void scaleFirstImage(View root) {
        View currentView = root;

        // Follows only the chain of first children. A view that is neither an ImageView nor a
        // ViewGroup ends the walk, and so does an empty group, whose getChildAt(0) is null.
        while (currentView != null) {
            if (currentView instanceof ImageView) {
                scaleDrawable((ImageView) currentView);

                break;
            } else if (currentView instanceof ViewGroup) {
                currentView = ((ViewGroup) currentView).getChildAt(0);
            } else {
                break;
            }
        }
    }

    public static int getScreenHeight() {
        DisplayMetrics dm = AdManager.getAppContext().getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static int getScreenWidth() {
        DisplayMetrics dm = AdManager.getAppContext().getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static void scaleDrawable(ImageView imageView) {
        Drawable drawable = imageView.getDrawable();

        if (drawable == null) {
            return;
        }

        int[] dimensions = fitDimensions(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                getScreenWidth(),
                getScreenHeight());

        // Drawables with no intrinsic size report -1, which passes through fitDimensions unchanged
        // and is skipped here.
        if (dimensions[0] <= 0 || dimensions[1] <= 0) {
            return;
        }


        // Opaque drawables use RGB_565 at half the memory, and any other opacity keeps alpha with
        // ARGB_8888.
        Bitmap.Config bmpConfig = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;

        Bitmap bmp = Bitmap.createBitmap(dimensions[0], dimensions[1], bmpConfig);
        Canvas canvas = new Canvas(bmp);
        // The bounds make the drawable scale to fill the new bitmap when drawn.
        drawable.setBounds(0, 0, dimensions[0], dimensions[1]);
        drawable.draw(canvas);
        imageView.setImageBitmap(bmp);
    }
}
