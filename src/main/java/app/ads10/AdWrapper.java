/*
 * Wraps an AdBase and forwards the AdSource calls, showing and listener registration to it, while
 * tolerating a null adapter. With no adapter, the id, position, show and listener calls do
 * nothing, getAdData returns null, isExpired returns true and canShow returns false, so callers
 * see the wrapper as unusable.
 */
package app.ads10;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.report.AdEvent;

import java.util.List;

public final class AdWrapper
implements AdSource {

    /**
     * May be null. Every method below checks it before delegating.
     */
    public final AdBase adapter;



    @Override
	public final void setAdId(String id) {
        if (adapter != null) {
            adapter.setAdId(id);
        }
	}

    /**
     * 展示广告到视图
     */
    public final void show(@NonNull NativeViewBinder binder) {
        this.showInViews(binder, null);
    }

    @Override
    public final void setAdPosition(String pos) {
        if (adapter != null) {
            adapter.setAdPosition(pos);
        }
    }

    @Override
    public final AdEvent getAdData() {
        return adapter != null ? adapter.getAdData() : null;
    }

    /**
     * 展示广告到指定视图列表
     */
    public final void showInViews(@NonNull NativeViewBinder binder, @NonNull List<View> viewList) {
        if (adapter != null) {
            adapter.render(binder, viewList);
        }
    }

    @Override
    public final boolean isExpired() {
        return adapter == null || adapter.isExpired();
    }

    @Override
    public final boolean canShow() {
        return adapter != null && adapter.canShow();
    }

    public final void setListener(@Nullable AdEventListener listener) {
        if (adapter != null) {
            adapter.setListener(listener);
        }
    }


    public AdWrapper(AdBase adapter) {
        this.adapter = adapter;
    }

}
