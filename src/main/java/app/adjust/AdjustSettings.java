/*
 * Holds Adjust init options; new instances are enabled, check VPN and use the blacklist "432".
 */
package app.adjust;

public class AdjustSettings {
    public String token;
    public boolean enabled;
    public boolean vpnCheck;
    public String mccBlacklist;

    public AdjustSettings() {
        this.enabled = true;
        this.vpnCheck = true;
        this.mccBlacklist = "432";
    }
}
