/*
 * Base class for adapters that render an ad as a View. The ad counts as available exactly when
 * getView returns non-null, and subclasses supply load, show and the view.
 */
package app.view;

import android.view.View;

import app.ads11.BaseAdAdapter;

/**
 * ViewAd Class.
 */
public abstract class ViewAd extends BaseAdAdapter {
    /**
     * Volatile, so a listener set on one thread is visible to the others.
     */
    public volatile ViewAdListener viewAdListener;

    @Override
    public final boolean isAvailable() {
        return getView() != null;
    }

    public abstract View getView();

    public abstract void load();

    public abstract void show();

    public final void setListener(ViewAdListener viewAdListener) {
        this.viewAdListener = viewAdListener;
    }

    /**
     * 获取适配器版本
     */
    @Override
    public String getAdapterVersion() {
        return "B";
    }
}
