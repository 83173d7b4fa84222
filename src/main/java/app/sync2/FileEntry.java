package app.sync2;

/**
 * One cloud file of a file-sync answer: its name, the MD5 of its content and the content.
 */
public final class FileEntry {
    public final String fileName;
    public final String md5;
    public final byte[] content;

    public FileEntry(String fileName, String md5, byte[] content) {
        this.fileName = fileName;
        this.md5 = md5;
        this.content = content;
    }
}
