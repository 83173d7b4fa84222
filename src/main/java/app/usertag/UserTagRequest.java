/*
 * Builds the user-tag request. The body is a FlatBuffers table of locale, timezone, app, channel,
 * referrer and device data, and PrivacyInfo switches decide which device fields are filled.
 * getServerUrl picks the endpoint: a URL from the asset config, then the configured host plus
 * path, then a built-in base decoded by StringDecoder. Header, retry, cache, message type and
 * request code come from fixed ParseConfig overrides.
 */
package app.usertag;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.os.LocaleListCompat;

import app.asset.AssetLoader;
import com.google.flatbuffers.FlatBufferBuilder;
import app.channel.ChannelFetcher;
import app.config2.SdkFacade;
import app.config4.ChannelPrefs;
import app.device.OaidHelper;
import app.device3.AdIdStore;
import app.device3.ChannelSource;
import app.device3.DeviceIdentity;
import app.device3.PackageNameReader;
import app.device3.PhoneFeatures;
import app.device3.ProxyDetector;
import app.device3.Sdk;
import app.device3.StringDecoder;
import app.device3.TimeZoneUtil;
import app.device3.UuidProvider;
import app.encode.StringWriter2;
import app.encode.TagEncoder;
import app.error.FetchException;
import okio.BufferedSink;
import app.prefs.PrefsUtils;
import app.privacy.PrivacyInfo;
import app.registry.ChannelRegistry;
import app.request.ParseConfig;
import app.schema.ServerConfig;
import app.schema.UserTagPayload;
import app.storage.StorageKeys;
import app.tags.TagStore;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class UserTagRequest extends ParseConfig {

    /**
     * Encoded base addresses, decoded by StringDecoder in getServerUrl; the test one is used when
     * SdkFacade.isEnabledFlag() returns true.
     */
    public static final byte[] prodServerBase = new byte[] { -122,71,71,7,-93,-14,-14,87,-30,55,87,38,54,70,-26,-30,54,-10,-42 };
    public static final byte[] testServerBase = new byte[] { -122,71,71,7,-93,-14,-14,22,-26,22,-58,-105,71,-106,54, 55,-46,87, 7,70,22,71,86,-30,38,-106,-26,118,-10,71,-10,-42,-30,54,-10,-42 };

    /**
     * getServerUrl and buildPayload call methods on it without a null check, so it must be
     * non-null.
     */
    public PrivacyInfo config;

    public UserTagRequest(Context context, PrivacyInfo config) {
        super(context, "uTag");
        this.config = config;
    }

    @Override
    public void writeHeader(BufferedSink out) throws IOException {
        // Writes a fixed two-byte value ahead of the payload.
        out.writeShort(8216);
    }

    /**
     * Returns the vector offset, or 0 when TagEncoder returns null; FlatBuffers builders skip an
     * offset field equal to 0, so the field is left out.
     */
    public final int encodeDeviceTag(FlatBufferBuilder fbb) {
        int[] offsets = TagEncoder.encodeTags(fbb, SdkFacade.getTags2());
        if(offsets != null) {
            return UserTagPayload.createTagsVector(fbb,offsets);
        }
        return 0;
    }
    public final int encodeSdkTag(FlatBufferBuilder fbb) {
        int[] offsets = TagEncoder.encodeSdkTags(fbb, ChannelPrefs.getSdkTags());
        if(offsets != null) {
            return UserTagPayload.createSdkTagsVector(fbb,offsets);
        }
        return 0;
    }

    @Override
    public String getServerUrl() {

        // The asset config wins whenever it holds a non-empty serverUrl.
        ByteBuffer buffer = AssetLoader.loadBuffer(SdkFacade.getContext2(), StorageKeys.USER_TAG_CONFIG);
        if (buffer != null) {
            ServerConfig record = ServerConfig.getRootAsServerConfig(buffer);
            String url = record.serverUrl();
            if (url != null && url.length() > 0) {
                return url;
            }
        }


        String server;
        // A non-empty configured host is joined with the configured path.
        if (!TextUtils.isEmpty((server = config.getUserTagServerHost()))) {
            return server + config.getUserTagServerPath();
        }

        // Both built-in bases are also joined with the configured path.
        server = SdkFacade.isEnabledFlag() ? StringDecoder.decode(testServerBase) : StringDecoder.decode(prodServerBase);
        return server + config.getUserTagServerPath();
    }

    @Override
    public byte[] buildPayload() throws FetchException {
        Context ctx = getContext();
        final long now = System.currentTimeMillis();
        FlatBufferBuilder fbb = new FlatBufferBuilder();
        // Uses the first default locale in Locale.toString form, for example "en_US".
        String languageTag = LocaleListCompat.getDefault().get(0).toString();
        int language = fbb.createString(languageTag);
        int region = fbb.createString(config != null ? config.getFakeIp() : "");
        short timeZone = (short) TimeZoneUtil.getTimeZoneOffset(TimeUnit.MINUTES);
        int sdk = fbb.createString(SdkFacade.getClientId2());
        String channel = SdkFacade.getChannel();
        // An empty channel, or the literal text "null", becomes offset 0 and is left out.
        int chEndoing = !TextUtils.isEmpty(channel) && !channel.equals("null") ? fbb.createString(channel) : 0;
        // 设备状态标志位
        int switches = 0;
        // Flags: USB debugging 1, GPS 2, SD card 4, DNS proxy 8, receive SMS 32, send SMS 64; 16
        // is never set here. USB debugging, GPS and SD card alone give 7.
        if (ChannelRegistry.isUsbDebugEnabled(ctx)) {
            switches |= 1;
        }
        if (ChannelRegistry.isGpsAvailable()) {
            switches |= 2;
        }
        if (PhoneFeatures.isSdCardAvailable()) {
            switches |= 4;
        }
        if (ProxyDetector.isDnsProxyEnabled(ctx)) {
            switches |= 8;
        }
        if (PhoneFeatures.canReceiveSms(ctx)) {
            switches |= 32;
        }
        // This one switch gates the send-SMS flag, flight mode, BSSID and MCC; when it is off they
        // are false or empty.
        boolean allowUploadMac = config.allowUploadMacOrMcc();
        boolean canSendSms = allowUploadMac ? PhoneFeatures.canSendSms(ctx) : false;
        if (canSendSms) {
            switches |= 64;
        }
        boolean flightMode = false;
        if (allowUploadMac) {
            flightMode = DeviceIdentity.isFlightModeOn(ctx);
        }
        byte flightModeValue = flightMode ? (byte) 1 : (byte) 0;
        int utm = encodeSdkTag(fbb);
        ChannelPrefs.Referrer ref = ChannelPrefs.getReferrer();
        int refid;
        long ts1;
        long ts2;
        // Without a referrer the id offset and both timestamps are 0.
        if (ref != null) {
            refid = fbb.createString(ref.id);
            ts1 = ref.firstTimestamp;
            ts2 = ref.secondTimestamp;
        } else {
            ts1 = 0L;
            ts2 = 0L;
            refid = 0;
        }
        // The IMEI is read only when AdIdStore.isAdIdCheckNeeded() returns false.
        int imei = fbb.createString(!AdIdStore.isAdIdCheckNeeded() ? PackageNameReader.getImei(ctx) : "");
        int versionName = fbb.createString(this.config != null ? SdkFacade.getVersionName2() : "");
        final String pn = ctx.getPackageName();
        int versionCode = PackageNameReader.getVersionCode(ctx);
        long installTime = PackageNameReader.getFirstInstallTime(ctx);
        long updateTime = PackageNameReader.getLastUpdateTime(ctx);
        String chSource = ChannelSource.getSource(ctx);
        // ChannelSource is used if it gives a value; otherwise ChannelFetcher is asked using the
        // channel read above.
        int cautht = fbb.createString(TextUtils.isEmpty(chSource) ? ChannelFetcher.fetchChannel(ctx, channel, null) : chSource);
        int npToken_id = 0;
        String npToken = PrefsUtils.getString(ctx, "loki_zc_pref", "n_token", "");
        npToken_id = fbb.createString(npToken);
        // The sequence goes up and is stored on every payload build, before any send. A stored 4
        // is sent and saved as 5.
        int nptseq = PrefsUtils.getInt(ctx, "loki_zc_pref", "n_seq", 0) + 1;
        PrefsUtils.putInt(ctx, "loki_zc_pref", "n_seq", nptseq);
        int deviceTag = encodeDeviceTag(fbb);
        int packageName = fbb.createString(pn);
        int sdkVersionName = fbb.createString(Sdk.versionName);
        String bssid = allowUploadMac ? DeviceIdentity.getBssid(ctx) : "";
        int bssidid = fbb.createString(bssid);
        String mcc = allowUploadMac ? DeviceIdentity.getMcc(ctx) : "";
        int mncc = fbb.createString(mcc);
        // The extra-tags vector is built only for a non-empty list; otherwise the field is left
        // out.
        int tags2 = 0;
        List<String> tags = TagStore.getTags();
        if (tags != null && !tags.isEmpty()) {
            int[] data = new int[tags.size()];
            for(int i = 0; i < tags.size() ;i++) {
                data[i] = fbb.createString(tags.get(i));
            }
            tags2 = UserTagPayload.createExtraTagsVector(fbb, data);
        }
        // OAID is read only when the config allows it; an empty OAID or account id becomes offset
        // 0 and is left out.
        String oaid = config.allowUploadOAID() ? OaidHelper.getOaid() : "";
        int oaidid = TextUtils.isEmpty(oaid) ? 0 : fbb.createString(oaid);
        String uid = this.config.getUserAccountID();
        int uid_ = TextUtils.isEmpty(uid) ? 0 : fbb.createString(uid);

        int uuid = fbb.createString(UuidProvider.getUuid());
        // Every string and vector must be created before this call, because FlatBuffers builds no
        // nested objects while a table is being written. The arguments follow the order of the
        // generated createUserTagPayload.
        fbb.finish(UserTagPayload.createUserTagPayload(fbb, language, region, System.currentTimeMillis(), timeZone, sdk, chEndoing, packageName, versionCode, versionName, installTime, updateTime, deviceTag, imei,  Build.VERSION.SDK_INT, switches, flightModeValue, utm, refid, ts1, ts2, cautht, npToken_id, nptseq, sdkVersionName, bssidid, mncc, tags2, oaidid, uid_, uuid));
        return StringWriter2.toByteArray(fbb);
    }

    /**
     * Fixed answers to ParseConfig hooks: the request may be retried and cached.
     */
    @Override
    public boolean isRetryable() {
        return true;
    }

    @Override
    public boolean isCacheable() {
        return true;
    }

    @Override
    public byte getMessageType() {
        return (byte)6;
    }

    @Override
    public byte getRequestCode() {
        return (byte)101;
    }
}
