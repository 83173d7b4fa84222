/*
 * Serializable base type holding one public identifier string, set once by the constructor.
 */
package app.ads9;

import java.io.Serializable;

public abstract class AdIdentifier implements Serializable {
    public String identifier;

    public AdIdentifier(String identifier) {
        this.identifier = identifier;
    }
}
