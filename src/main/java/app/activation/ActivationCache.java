/*
 * Supplies the activation server URL and public key, refreshing both together once the cached pair
 * is older than 15 seconds. refresh prefers values parsed from a bundled asset and falls back to
 * the DeviceConfig held by Manager, so Manager.init must have run before the first lookup.
 */
package app.activation;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import app.asset.AssetLoader;
import app.config.ServerConfig;
import app.config2.SdkFacade;
import app.device2.DeviceConfig;
import app.device3.StringDecoder;

import java.nio.ByteBuffer;

/**
 * <p/>
 * 激活接口获取服务器地址的一些信息
 * <ul>
 * <li>激活接口地址</li>
 * <li>请求参数加解密所需要的key</li>
 * </ul>
 * 缓存15秒内有效
 */
public class ActivationCache {
	public static final String HOST_PRIMARY = StringDecoder.decode(new byte[]{});
	public static final String HOST_SECONDARY = StringDecoder.decode(new byte[]{});
	public static final String CACHE_KEY = StringDecoder.decode(new byte[]{});
	public long fetchedAt = 0;
	public String serverUrl = null;
	public byte[] publicKey = null;

	/**
	 * Returns the cached URL only while 0 ≤ age ≤ 15000 ms. Example: a fetch 16 s ago gives age
	 * 16000, so refresh runs and the new URL is returned. A clock moved backwards also forces a
	 * refresh.
	 */
	public String getServerUrl() {
		long age = System.currentTimeMillis() - fetchedAt;
		String result = (age >= 0 && age <= 15000) ? serverUrl : "";
		if (TextUtils.isEmpty(result)) {
			refresh();
			result = serverUrl;
		}
		return result;
	}

	public byte[] getPublicKey() {
		long age = System.currentTimeMillis() - fetchedAt;
		byte[] result = (age >= 0 && age <= 15000) ? publicKey : null;
		if (result == null) {
			refresh();
			result = publicKey;
		}
		return result;
	}

	/**
	 * Fills serverUrl and publicKey in one pass, so one refresh serves both getters.
	 */
	public final void refresh() {
		ServerConfig key = null;
		Context context = SdkFacade.getContext2();
		ByteBuffer buffer = AssetLoader.loadBuffer(context, CACHE_KEY);
		if (buffer != null) {
			key = ServerConfig.parse(buffer);
		}

		String url = null;
		String keyValue = null;
		if (key != null) {
			url = key.getUrl();
			keyValue = key.getPublicKey();
		}

		DeviceConfig config = Manager.getInstance().getConfig();

		if (TextUtils.isEmpty(url)) {
			String host = config.getActivateServerHost();
			if (!TextUtils.isEmpty(host)) {
				url = host + config.getActivateServerPath();
			} else {
				// Without a configured host, the flag picks one of the two built-in hosts; the
				// configured path is appended either way.
				url = (SdkFacade.isEnabledFlag() ? HOST_PRIMARY : HOST_SECONDARY) + config.getActivateServerPath();
			}
		}

		if (TextUtils.isEmpty(keyValue)) {
			keyValue = config.getActivatePublicKey();
			if (TextUtils.isEmpty(keyValue)) {
				keyValue = "";
			}
		}

		serverUrl = url;
		publicKey = Base64.decode(keyValue, Base64.NO_WRAP);
		// The timestamp is set last, after both values, which starts the 15-second window.
		fetchedAt = System.currentTimeMillis();
	}
}
