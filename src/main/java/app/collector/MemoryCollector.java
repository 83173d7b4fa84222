package app.collector;

import android.os.Debug;

import app.crash.CrashHandler;

import org.zalronor.crash.HeraStore;

/**
 * Java heap and native heap use of the process.
 */
public class MemoryCollector extends CrashHandler {

    @Override
    public void report(HeraStore heraStore, Thread currentThread, Throwable throwable) {
        Runtime rt = Runtime.getRuntime();
        heraStore.getStreamStore().writeString("memory",
                "java_max=" + rt.maxMemory() + "\njava_total=" + rt.totalMemory() + "\njava_free=" + rt.freeMemory()
                        + "\nnative_size=" + Debug.getNativeHeapSize()
                        + "\nnative_allocated=" + Debug.getNativeHeapAllocatedSize() + "\n");
    }
}
