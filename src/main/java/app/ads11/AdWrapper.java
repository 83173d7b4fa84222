/*
 * Pairs an ad with its adapter or its shown container. The factories never return null and give an
 * empty wrapper when their input is null.
 */
package app.ads11;

public final class AdWrapper {

    public BaseAdAdapter adapter;
    public AdContainer container;

    public AdWrapper() {

    }

    /**
     * The wrapper comes from ofReport on the adapter's report before the adapter is set, so a null
     * report still yields a wrapper holding the adapter.
     */
    public static AdWrapper ofAdapter(BaseAdAdapter adapter) {
        if (adapter != null) {
            AdWrapper wrapper = ofReport(adapter.getReport());
            wrapper.adapter = adapter;
            return wrapper;
        }
        return new AdWrapper();
    }

    /**
     * Same shape as ofAdapter, using the container's getAdInfo. Whichever of adapter or container
     * was not passed stays null until its setter is called.
     */
    public static AdWrapper ofContainer(AdContainer container) {
        if (container != null) {
            AdWrapper wrapper = ofReport(container.getAdInfo());
            wrapper.container = container;
            return wrapper;
        }
        return new AdWrapper();
    }

    public static AdWrapper ofReport(app.report.AdEvent report) {
        if (report != null) {
            AdWrapper wrapper = new AdWrapper();
            report.getPlacementId();
            report.getUnitId();
            return wrapper;
        }
        return new AdWrapper();
    }

    public final AdContainer getContainer() {
        return container;
    }

    public final BaseAdAdapter getAdapter() {
        return adapter;
    }

    public final void setContainer(AdContainer container) {
        this.container = container;
    }

    public final void setAdapter(BaseAdAdapter adapter) {
        this.adapter = adapter;
    }

}
