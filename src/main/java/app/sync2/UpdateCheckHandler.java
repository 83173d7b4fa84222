package app.sync2;

import app.http.HttpResult;
import okhttp3.Response;
import app.parse.AbstractResponseParser;

import android.content.Context;
import android.util.Base64;

import app.cloudsync.CloudController;
import app.cloudsync.SyncSession;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the file-sync answer {"files":[{"n","m","c"}],"del":[names]} (c is the content in Base64,
 * m its MD5), puts each new copy in place of the old one in the files folder, deletes the files the
 * server dropped, and tells the file listeners. The result is the number of files changed.
 */
public final class UpdateCheckHandler extends AbstractResponseParser<Integer> {
    public final Context context;
    public final SyncSession.EventSource source;

    public UpdateCheckHandler(Context context, SyncSession.EventSource source) {
        this.context = context;
        this.source = source;
    }

    /**
     * An entry whose content does not match its MD5 is refused, and so is the whole answer: no file
     * changes.
     */
    /** -2 for an answer that is not a success, -3 for a body that can't be applied. */
    @Override
    public HttpResult<Integer> parse(Response request) {
        if (!request.isSuccessful()) {
            return new HttpResult<Integer>(-2, request.code());
        }
        try {
            return new HttpResult<Integer>(Integer.valueOf(apply(request.body().bytes())));
        } catch (Exception e) {
            return new HttpResult<Integer>(-3, request.code(), e);
        }
    }

    public int apply(byte[] body) throws JSONException, IOException {
        JSONObject json = new JSONObject(new String(body, StandardCharsets.UTF_8));
        List<FileEntry> entries = new ArrayList<>();
        JSONArray files = json.optJSONArray("files");
        for (int i = 0; files != null && i < files.length(); i++) {
            JSONObject item = files.getJSONObject(i);
            String name = item.getString("n");
            byte[] content = Base64.decode(item.getString("c"), Base64.DEFAULT);
            String md5 = item.optString("m", "");
            if (name.isEmpty() || name.contains("/") || !UploadRequest.md5(content).equalsIgnoreCase(md5)) {
                throw new IOException("bad cloud file entry " + name);
            }
            entries.add(new FileEntry(name, md5, content));
        }
        List<FileEntry> dropped = new ArrayList<>();
        JSONArray del = json.optJSONArray("del");
        for (int i = 0; del != null && i < del.length(); i++) {
            String name = del.getString(i);
            if (FileUtils.findFile(context, name) != null) {
                dropped.add(new FileEntry(name, "", null));
            }
        }
        for (FileEntry entry : entries) {
            write(entry);
        }
        FileUtils.deleteFiles(context, dropped);
        for (FileEntry entry : entries) {
            CloudController.onFileUpdated(entry.fileName);
        }
        for (FileEntry entry : dropped) {
            CloudController.onFileUpdated(entry.fileName);
        }
        return entries.size() + dropped.size();
    }

    /**
     * Writes to a temporary file and renames it, so a reader never sees half a file.
     */
    public void write(FileEntry entry) throws IOException {
        File dir = FileUtils.getFilesDir(context);
        File tmp = new File(dir, entry.fileName + ".tmp");
        FileOutputStream out = new FileOutputStream(tmp);
        try {
            out.write(entry.content);
            out.getFD().sync();
        } finally {
            out.close();
        }
        if (!tmp.renameTo(new File(dir, entry.fileName))) {
            tmp.delete();
            throw new IOException("cannot replace " + entry.fileName);
        }
    }
}
