/*
 * Loads versioned, compressed data files and prefers an updated copy on disk over the one bundled
 * in the APK assets. openAsset reads the version header from both sources and returns the stream
 * with the higher version, already positioned past that header. readCompressed then decodes the
 * payload that follows, and loadBuffer chains the two. setResolver changes where the disk copy is
 * looked up.
 */
package app.asset;

import android.content.Context;

import app.stream.IoUtils;
import app.device3.ReusableBuffer;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.zip.CRC32;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

public class AssetLoader {

    public static FileResolver resolver;

    static {
        new ReusableBuffer(1024);
    }

    public interface FileResolver {
        File resolve(Context ctx, String name);
    }

    public static InputStream openAsset(Context ctx, String name) {
        InputStream assetStream = null;
        int assetVer = 0;
        try {
            assetStream = ctx.getAssets().open(name);
            assetVer = readVersion(assetStream);
        } catch (Exception ignored) {
        }

        // Without a resolver, the candidate is the file of that name in the app's private files
        // directory. The file wins only with a strictly greater version, so equal versions keep
        // the asset. With no asset, assetVer stays 0, and a file at version 0 or below gives null.
        File file = resolver != null ? resolver.resolve(ctx, name)
                : ctx.getFileStreamPath(name);
        if (file != null && file.isFile()) {
            try {
                FileInputStream fis = new FileInputStream(file);
                int swapVer = readVersion(fis);
                if (swapVer > assetVer) {
                    IoUtils.closeQuietly(assetStream);
                    return fis;
                }
                IoUtils.closeQuietly(fis);
            } catch (Exception ignored) {
            }
        }

        return assetStream;
    }

    public static ByteBuffer readCompressed(InputStream src) {
        InflaterInputStream inflater = null;
        Inflater inf = null;
        try {
            DataInputStream dataIn = new DataInputStream(src);
            // The header is an unsigned 16-bit size, so at most 65535 bytes, then the CRC32 as
            // high and low 16-bit halves; e.g. 0x1234 and 0x5678 give 0x12345678.
            int uncompressedSize = dataIn.readUnsignedShort();
            long expectedCrc = (((long) dataIn.readUnsignedShort()) << 16)
                    | dataIn.readUnsignedShort();

            byte[] out = new byte[uncompressedSize];
            // true selects raw deflate without a zlib header. An Inflater passed in this way is
            // not ended by the stream's close, hence the end call in finally.
            inf = new Inflater(true);
            inflater = new InflaterInputStream(src, inf);
            IoUtils.readFully(inflater, out);

            CRC32 crc = new CRC32();
            crc.update(out);
            if (crc.getValue() != expectedCrc) {
                return null;
            }

            return ByteBuffer.wrap(out);
        } catch (Exception e) {
            return null;
        } finally {
            IoUtils.closeQuietly(inflater);
            if (inf != null) {
                inf.end();
            }
        }
    }

    public static int readVersion(InputStream in) {
        try {
            // Only marker byte 2 carries a big-endian int version. Any other byte, end of stream
            // or read error gives -1, and the marker byte is consumed either way.
            if (in.read() == 2) {
                return new DataInputStream(in).readInt();
            }
        } catch (Exception ignored) {
        }
        return -1;
    }

    public static ByteBuffer loadBuffer(Context ctx, String name) {
        InputStream in = openAsset(ctx, name);
        if (in != null) {
            ByteBuffer buf = readCompressed(in);
            IoUtils.closeQuietly(in);
            return buf;
        }
        return null;
    }

    public static void setResolver(FileResolver resolver) {
        AssetLoader.resolver = resolver;
    }
}
