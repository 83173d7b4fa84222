/*
 * Layout that hands every CircularRevealWidget call to its revealHelper. Only draw and isOpaque
 * fall back to BaseLayout behaviour when the helper is null. The other methods call the helper
 * directly, so revealHelper must be set before they are used.
 */
package app.reveal;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.circularreveal.CircularRevealHelper;
import app.circularreveal.CircularRevealWidget;
import app.widget.BaseLayout;

public class RevealLayout extends BaseLayout implements CircularRevealWidget {
    @NonNull
    public CircularRevealHelper revealHelper;

    @Override
    public void a() {
        this.revealHelper.a();
    }

    @Override
    public void b() {
        this.revealHelper.b();
    }

    @Override
    public void draw(Canvas canvas) {
        // With a helper, the helper's c receives the canvas in place of super.draw; without one,
        // the plain superclass draw runs.
        if (this.revealHelper != null) {
            this.revealHelper.c(canvas);
        } else {
            super.draw(canvas);
        }
    }

    @Nullable
    public Drawable getCircularRevealOverlayDrawable() {
        return this.revealHelper.d();
    }

    @Override
    public int getCircularRevealScrimColor() {
        return this.revealHelper.e();
    }

    @Nullable
    @Override
    public CircularRevealWidget.RevealInfo getRevealInfo() {
        return this.revealHelper.f();
    }

    @Override
    public boolean isOpaque() {
        if (this.revealHelper != null) {
            return this.revealHelper.g();
        } else {
            return super.isOpaque();
        }
    }

    @Override
    public void setCircularRevealOverlayDrawable(@Nullable Drawable drawable) {
        this.revealHelper.h(drawable);
    }

    @Override
    public void setCircularRevealScrimColor(@ColorInt int color) {
        this.revealHelper.i(color);
    }

    @Override
    public void setRevealInfo(@Nullable CircularRevealWidget.RevealInfo revealInfo) {
        this.revealHelper.j(revealInfo);
    }
}
