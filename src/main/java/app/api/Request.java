package app.api;

import android.content.Context;
import android.text.TextUtils;

import app.activation.ActivationCache;
import app.activation.Manager;
import app.config2.SdkFacade;
import app.config4.ChannelPrefs;
import app.device.OaidHelper;
import app.device2.DeviceConfig;
import app.device3.AdIdStore;
import app.device3.PackageNameReader;
import app.device3.Sdk;
import app.request.ParseConfig;

import com.google.flatbuffers.FlatBufferBuilder;

import java.io.IOException;

import okio.BufferedSink;

/**
 * The "act" request of init2.ActivationTask: a FlatBuffers table of the ids the device has so far,
 * posted to the activation server that ActivationCache names. Slots: action, app id, package name,
 * client id, channel, device id, OAID, ad id, install referrer, version code, token.
 */
public class Request extends ParseConfig {
    /** First two bytes of the request, answered back by the server (ActivationParser.readHeader). */
    public static final short HEADER = 8214;

    public static final ActivationCache SERVER = new ActivationCache();

    public final String action;

    public Request(Context context, String action) {
        super(context, "act");
        this.action = action;
    }

    @Override
    public void writeHeader(BufferedSink out) throws IOException {
        out.writeShort(HEADER);
    }

    @Override
    public String getServerUrl() {
        return SERVER.getServerUrl();
    }

    @Override
    public byte[] buildPayload() {
        Context ctx = getContext();
        DeviceConfig config = Manager.getInstance().getConfig();
        FlatBufferBuilder fbb = new FlatBufferBuilder();
        int actionOffset = fbb.createString(action);
        int appId = fbb.createString(nonNull(config.getAppId()));
        int packageName = fbb.createString(ctx.getPackageName());
        int clientId = fbb.createString(nonNull(SdkFacade.getClientId2()));
        int channel = fbb.createString(nonNull(SdkFacade.getChannel()));
        int deviceId = fbb.createString(nonNull(Sdk.deviceId));
        int oaid = fbb.createString(config.allowUploadOAID() ? nonNull(OaidHelper.getOaid()) : "");
        int adId = fbb.createString(nonNull(AdIdStore.getAdId()));
        ChannelPrefs.Entry referrer = ChannelPrefs.getReferrer();
        int referrerOffset = fbb.createString(referrer != null ? nonNull(referrer.value) : "");
        int token = fbb.createString(nonNull(ChannelPrefs.getToken()));
        fbb.startTable(11);
        fbb.addOffset(0, actionOffset, 0);
        fbb.addOffset(1, appId, 0);
        fbb.addOffset(2, packageName, 0);
        fbb.addOffset(3, clientId, 0);
        fbb.addOffset(4, channel, 0);
        fbb.addOffset(5, deviceId, 0);
        fbb.addOffset(6, oaid, 0);
        fbb.addOffset(7, adId, 0);
        fbb.addOffset(8, referrerOffset, 0);
        fbb.addInt(9, PackageNameReader.getVersionCode(ctx), 0);
        fbb.addOffset(10, token, 0);
        fbb.finish(fbb.endTable());
        return fbb.sizedByteArray();
    }

    private static String nonNull(String s) {
        return TextUtils.isEmpty(s) ? "" : s;
    }

    @Override
    public boolean isRetryable() {
        return true;
    }

    @Override
    public boolean isCacheable() {
        return false;
    }

    @Override
    public byte getMessageType() {
        return (byte) 1;
    }

    @Override
    public byte getRequestCode() {
        return (byte) 100;
    }
}
