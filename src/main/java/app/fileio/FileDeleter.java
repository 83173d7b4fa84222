package app.fileio;

import java.io.File;

public final class FileDeleter {

    /**
     * Deletes a file, or a folder with everything in it. False if anything stayed.
     */
    public static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }
}
