package app.entry;

/**
 * One entry of the ad registry (app.admanager.AdCache): the entry's id, whose second "_"-separated part
 * is the ad format (e.g. "adm_INTER" -> "INTER"), and the name of the class it stands for (a mediation
 * SDK's app.ads11.AdLoader2 or a network adapter, created by class name through app.util.Instantiator).
 */
public class AdEntry {
    private final String fullId;
    private final String name;

    public AdEntry(String fullId, String name) {
        this.fullId = fullId;
        this.name = name;
    }

    public String getFullId() {
        return fullId;
    }

    public String getName() {
        return name;
    }
}
