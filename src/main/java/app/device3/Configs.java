package app.device3;

/**
 * Holder of the config source type the host may register in SdkRegistry (setConfigSource is not
 * called in this tree; SdkRegistry only keeps and returns it).
 */
public final class Configs {

    public interface Source {
    }
}
