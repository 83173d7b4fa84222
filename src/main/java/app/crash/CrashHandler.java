/*
 * Base for crash collectors. onInit is an empty hook, decideResult returns CONTINUE unless
 * overridden, and each subclass must implement report, which receives a HeraStore along with the
 * crashing thread and throwable.
 */
package app.crash;

import org.zalronor.crash.HeraStore;

public abstract class CrashHandler{

    public void onInit() {

    }

    public HandleResult decideResult(
            Thread crashThread,
            Throwable throwable
    ){
        return  HandleResult.CONTINUE;
    }

    public abstract void report(
            HeraStore heraStore ,
            Thread currentThread,
            Throwable throwable
    );

    public enum HandleResult {
        EXIT, SKIP, CONTINUE
    }
}
