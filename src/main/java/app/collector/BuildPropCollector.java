package app.collector;

import app.crash.CrashHandler;
import app.device3.BuildProp;

import org.zalronor.crash.HeraStore;

import java.util.TreeSet;

/**
 * The system's build.prop, as read by app.device3.BuildProp.
 */
public class BuildPropCollector extends CrashHandler {

    @Override
    public void report(HeraStore heraStore, Thread currentThread, Throwable throwable) {
        BuildProp prop = BuildProp.getInstance();
        StringBuilder sb = new StringBuilder();
        for (String key : new TreeSet<>(prop.props.stringPropertyNames())) {
            sb.append(key).append('=').append(prop.getProperty(key)).append('\n');
        }
        heraStore.getStreamStore().writeString("build_prop", sb.toString());
    }
}
