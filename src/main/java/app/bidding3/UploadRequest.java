/*
 * Describes one upload whose body and URL both come from the app.bidding2 DeviceInfoProvider
 * singleton, which shadows this package's subclass through the explicit import. writeBody passes
 * path, values, name, type, attachments and extras to writeBidRequest, and getServerUrl looks up
 * the URL for the same path. Constructors fill the fields; extras is public and is not set by any
 * constructor.
 */
package app.bidding3;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import app.admodel.AdSourceCredentials;
import app.bidding2.DeviceInfoProvider;
import app.bytes.StringUtils;
import app.network.BaseRequest;

import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

import okhttp3.MediaType;
import okio.BufferedSink;

@SuppressLint("LongLogTag")
public class UploadRequest extends BaseRequest {

    public String name;
    public String path;
    public String values;
    public String type;
    public JSONObject extras;
    public List<AdSourceCredentials> attachments;

    public UploadRequest(String name, String path, String event) {
        if (TextUtils.isEmpty(event)) {

        }
        this.name = name;
        this.path = path;
        this.values = event;
    }

    public UploadRequest(String name, String path) {

        this.name = name;
        this.path = path;
        this.values = StringUtils.join(",", values);
    }

    public UploadRequest(String name, String path, String type, String credit, List<AdSourceCredentials> strategies) {
        if (TextUtils.isEmpty(credit)) {

        }
        this.name = name;
        this.path = path;
        this.type = type;
        this.attachments = strategies;
        // values holds credit passed through StringUtils.join with a comma separator.
        this.values = StringUtils.join(",", credit);
    }

    @Override
    public void writeBody(BufferedSink sink) throws IOException {

        // The same path that selects the endpoint in getServerUrl is also passed here, so it
        // shapes both where the body goes and what it contains.
        DeviceInfoProvider.getInstance().writeBidRequest(sink, path, values, name, type, attachments, extras);
    }

    @Override
    public MediaType getContentType() {
        // The body is sent as raw bytes under the application/octet-stream type.
        return MediaType.get("application/octet-stream");
    }

    @Override
    public String getLogTag() {
        return "ShieldSDK";
    }

    @Override
    public String getServerUrl() {

        return DeviceInfoProvider.getInstance().getUrlByType(path);
    }
}
