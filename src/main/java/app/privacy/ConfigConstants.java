/*
 * Holds one config key that StringDecoder produces at class load; the static block decodes two
 * more byte arrays and discards both results.
 */
package app.privacy;

import app.device3.StringDecoder;

public class ConfigConstants {



    public static final String CONFIG_STRING =StringDecoder.decode(new byte[]{


    });

    static {
        StringDecoder.decode(new byte[]{

        });
        StringDecoder.decode(new byte[]{

        });
    }

}
