package app.asset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AssetLoaderTest {
    private static final String NAME = "cfg.bin";
    private Context ctx;

    /** Tag byte, version, then size, CRC32 (two shorts) and the raw-deflated payload. */
    private static byte[] blob(int tag, int version, String text, boolean goodCrc) throws IOException {
        byte[] payload = text.getBytes(StandardCharsets.UTF_8);
        CRC32 crc = new CRC32();
        crc.update(payload);
        long value = goodCrc ? crc.getValue() : crc.getValue() ^ 1;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(tag);
        out.writeInt(version);
        out.writeShort(payload.length);
        out.writeShort((int) (value >>> 16));
        out.writeShort((int) value);
        DeflaterOutputStream deflate = new DeflaterOutputStream(out, new Deflater(Deflater.BEST_SPEED, true));
        deflate.write(payload);
        deflate.finish();
        return bytes.toByteArray();
    }

    private static String text(ByteBuffer buf) {
        return buf == null ? null : new String(buf.array(), StandardCharsets.UTF_8);
    }

    private void writeFileCopy(byte[] data) throws IOException {
        try (FileOutputStream out = new FileOutputStream(ctx.getFileStreamPath(NAME))) {
            out.write(data);
        }
    }

    @Before
    public void setUp() throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        // An apk-like zip holding the shipped asset, version 1.
        File apk = new File(app.getCacheDir(), "assets.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/" + NAME));
            zip.write(blob(2, 1, "shipped", true));
            zip.closeEntry();
        }
        final AssetManager assets = new AssetManager();
        assets.addAssetPath(apk.getAbsolutePath());
        ctx = new ContextWrapper(app) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
        AssetLoader.setResolver(null);
    }

    @Test
    public void readsTheAssetAndPrefersANewerCopyInFiles() throws IOException {
        assertEquals("shipped", text(AssetLoader.loadBuffer(ctx, NAME)));

        writeFileCopy(blob(2, 2, "downloaded", true));
        assertEquals("downloaded", text(AssetLoader.loadBuffer(ctx, NAME)));
    }

    @Test
    public void olderOrBadCopiesLoseAndBrokenBodiesGiveNull() throws IOException {
        // Only a strictly newer version wins; a wrong tag byte reads as version -1.
        writeFileCopy(blob(2, 1, "same version", true));
        assertEquals("shipped", text(AssetLoader.loadBuffer(ctx, NAME)));
        writeFileCopy(blob(7, 9, "bad magic", true));
        assertEquals("shipped", text(AssetLoader.loadBuffer(ctx, NAME)));

        // Neither an asset nor a file: null.
        assertNull(AssetLoader.loadBuffer(ctx, "absent.bin"));

        // Body checks, after the 5 version bytes: a CRC mismatch and a cut-off body give null.
        byte[] badCrc = blob(2, 1, "payload", false);
        assertNull(AssetLoader.readCompressed(new ByteArrayInputStream(badCrc, 5, badCrc.length - 5)));
        byte[] good = blob(2, 1, "payload", true);
        byte[] shortBody = Arrays.copyOfRange(good, 5, good.length - 3);
        assertNull(AssetLoader.readCompressed(new ByteArrayInputStream(shortBody)));
        assertEquals("payload", text(AssetLoader.readCompressed(new ByteArrayInputStream(good, 5, good.length - 5))));
    }
}
