package app.crashreport;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import org.zalronor.crash.HeraStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One report while the collectors fill it: named text/bytes entries (StreamStore), files copied
 * into the report's folder (FileStore), and the stack text with the ReportType that says what is
 * sent (STACK: the stack only, REPORT: the entries and files only, BOTH/ANY: everything).
 */
public final class ReportStore implements HeraStore, HeraStore.StreamStore, HeraStore.FileStore {

    public final LinkedHashMap<String, byte[]> entries = new LinkedHashMap<>();
    public final File folder;
    public String stack = "";
    public ReportType reportType = ReportType.BOTH;

    public ReportStore(File folder) {
        this.folder = folder;
    }

    @Override
    public void setReportType(String throwable, ReportType type) {
        this.stack = throwable == null ? "" : throwable;
        this.reportType = type == null ? ReportType.BOTH : type;
    }

    @Override
    public FileStore getFileStore() {
        return this;
    }

    @Override
    public StreamStore getStreamStore() {
        return this;
    }

    public boolean sendsStack() {
        return reportType != ReportType.REPORT;
    }

    public boolean sendsReport() {
        return reportType != ReportType.STACK;
    }

    // StreamStore

    @Override
    public void writeFile(String name, File file) throws FileNotFoundException {
        writeStream(name, new FileInputStream(file));
    }

    /**
     * Reads the stream to its end and closes it; an entry read only in part keeps what was read.
     */
    @Override
    public void writeStream(String name, @NonNull InputStream inputStream) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        try {
            int n;
            while ((n = inputStream.read(buffer)) >= 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // keep what was read
        } finally {
            try {
                inputStream.close();
            } catch (IOException ignored) {
            }
        }
        synchronized (entries) {
            entries.put(name, out.toByteArray());
        }
    }

    @Override
    public void writeString(String name, String value) {
        synchronized (entries) {
            entries.put(name, String.valueOf(value).getBytes(StandardCharsets.UTF_8));
        }
    }

    @Override
    public void appendString(String name, String value) {
        synchronized (entries) {
            byte[] old = entries.get(name);
            String text = old == null ? "" : new String(old, StandardCharsets.UTF_8);
            entries.put(name, (text + value).getBytes(StandardCharsets.UTF_8));
        }
    }

    @Override
    public byte[] getFile(String name) {
        synchronized (entries) {
            return entries.get(name);
        }
    }

    // FileStore

    /**
     * Copies target into the report's folder under name.
     */
    @Override
    public void saveFile(@NonNull String name, @NonNull File target) throws IOException {
        File out = resolveFile(name);
        File dir = out.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        InputStream in = new FileInputStream(target);
        FileOutputStream os = new FileOutputStream(out);
        try {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) >= 0) {
                os.write(buffer, 0, n);
            }
        } finally {
            os.close();
            in.close();
        }
    }

    @Override
    public File resolveFile(@NonNull String name) {
        return new File(folder, name);
    }

    public List<File> listFiles() {
        List<File> files = new ArrayList<>();
        File[] list = folder.listFiles();
        if (list != null) {
            for (File f : list) {
                if (f.isFile()) {
                    files.add(f);
                }
            }
        }
        return files;
    }

    // Parcelable: the entries, the stack and the type travel; the folder by its path.

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(folder.getPath());
        dest.writeString(stack);
        dest.writeString(reportType.name());
        synchronized (entries) {
            dest.writeInt(entries.size());
            for (Map.Entry<String, byte[]> e : entries.entrySet()) {
                dest.writeString(e.getKey());
                dest.writeByteArray(e.getValue());
            }
        }
    }

    public static final Parcelable.Creator<ReportStore> CREATOR = new Parcelable.Creator<ReportStore>() {
        @Override
        public ReportStore createFromParcel(Parcel in) {
            ReportStore store = new ReportStore(new File(in.readString()));
            String stack = in.readString();
            store.setReportType(stack, ReportType.valueOf(in.readString()));
            int size = in.readInt();
            for (int i = 0; i < size; i++) {
                store.entries.put(in.readString(), in.createByteArray());
            }
            return store;
        }

        @Override
        public ReportStore[] newArray(int size) {
            return new ReportStore[size];
        }
    };
}
