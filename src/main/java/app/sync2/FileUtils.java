/*
 * Resolves files under the app's private files directory. findFile returns null when a file is
 * absent, deleteFiles removes each listed entry that exists, and openStream falls back from that
 * directory to the bundled assets.
 */
package app.sync2;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import app.fileio.FileDeleter;

public final class FileUtils {
    public static final FileUtils INSTANCE = new FileUtils();

    public static File getFilesDir(Context context) {
        return context.getFilesDir();
    }

    public static File findFile(Context context, String file) {
        File f = new File(context.getFilesDir(), file);
        return f.exists() ? f : null;
    }

    public static void deleteFiles(Context context, List<FileEntry> files) {
        for (FileEntry entry : files) {
            File f = findFile(context, entry.fileName);
            if (f != null) {
                FileDeleter.delete(f);
            }
        }
    }

    /**
     * A file in the files directory wins over an asset of the same name; an asset that cannot be
     * opened yields null.
     */
    public static InputStream openStream(Context context, String file) {
        File f = findFile(context, file);
        if (f != null) {
            try {
                return new FileInputStream(f);
            } catch (FileNotFoundException e) {
                // Reached only if the file disappears between the exists check and the open; the
                // exception is rethrown unchecked.
                throw sneakyThrow(e);
            }
        }
        try {
            return context.getAssets().open(file);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Rethrows a checked exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generic erasure makes this cast a no-op, so the original checked exception propagates
        // unchanged; the return type lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
