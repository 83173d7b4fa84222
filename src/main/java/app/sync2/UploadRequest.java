package app.sync2;

import app.network.BaseRequest;
import okhttp3.MediaType;
import okio.BufferedSink;

import android.content.Context;

import app.cloudsync.CloudController;
import app.cloudsync.SyncSession;
import app.config2.SdkFacade;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.TreeSet;

/**
 * The file-sync request: a JSON POST to the session's URL naming each cloud file the app wants
 * with the MD5 of the copy it holds ("" when none), so the server answers only with changed files.
 * Body: {"pkg","vc","src","files":[{"n","m"}]}.
 */
public final class UploadRequest extends BaseRequest {
    public final Context context;
    public final SyncSession session;
    public final SyncSession.EventSource source;

    public UploadRequest(Context context, SyncSession session, SyncSession.EventSource source) {
        this.context = context;
        this.session = session;
        this.source = source;
    }

    @Override
    public String getLogTag() {
        return "CloudSync";
    }

    @Override
    public MediaType getContentType() {
        return MediaType.get("application/json");
    }

    @Override
    public void writeBody(BufferedSink sink) throws java.io.IOException {
        try {
            sink.write(buildBody());
        } catch (JSONException e) {
            throw new java.io.IOException(e);
        }
    }

    @Override
    public String getServerUrl() {
        return session.getSyncUrl();
    }

    public byte[] buildBody() throws JSONException {
        JSONArray files = new JSONArray();
        for (String name : new TreeSet<>(CloudController.getFileNames())) {
            File file = FileUtils.findFile(context, name);
            JSONObject entry = new JSONObject();
            entry.put("n", name);
            entry.put("m", file == null ? "" : md5(file));
            files.put(entry);
        }
        JSONObject body = new JSONObject();
        body.put("pkg", context.getPackageName());
        body.put("vc", SdkFacade.getVersionCode2());
        body.put("src", source.type.code);
        body.put("files", files);
        return body.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Hex MD5 of a file's bytes; "" when it can't be read.
     */
    public static String md5(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            return hex(digest.digest());
        } catch (IOException | NoSuchAlgorithmException e) {
            return "";
        } finally {
            app.stream.IoUtils.closeQuietly(in);
        }
    }

    public static String md5(byte[] bytes) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(bytes));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String hex(byte[] digest) {
        StringBuilder sb = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
