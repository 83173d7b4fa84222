/*
 * Action name constants used by ActionReceiver, each decoded from a byte array when the class
 * loads.
 */
package app.activation;

import app.device3.StringDecoder;

public class Actions {
	public static final String deviceAction = StringDecoder.decode(new byte[]{});
	/** 网络变化广播*/
	public static final String connectivityAction = StringDecoder.decode(new byte[]{});
}
