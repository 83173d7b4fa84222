package org.tellatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.app.Application;
import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class LausanneTest {

    /** No native library exists, so init follows every lookup to the swallowed load failure; the JNI calls then fail. */
    @Test
    public void initEndsInTheLoadFailureBranch() {
        Application app = RuntimeEnvironment.getApplication();
        try {
            Lausanne.getInstance();
            fail("getInstance before init");
        } catch (IllegalStateException expected) {
        }
        Lausanne.init(app);
        Lausanne instance = Lausanne.getInstance();
        assertSame(instance, Lausanne.getInstance());
        try {
            instance.b(ByteBuffer.allocateDirect(16), app.getPackageName());
            fail("no native b");
        } catch (UnsatisfiedLinkError expected) {
        }
    }

    /** The lookups: a readable file on the search path, the APK copy for the device's ABI, and their misses. */
    @Test
    public void libraryLookups() throws Exception {
        File dir = Files.createTempDirectory("libs").toFile();
        String fileName = System.mapLibraryName("lausanne-3.0.2");
        File lib = new File(dir, fileName);
        Files.write(lib.toPath(), new byte[]{1, 2, 3});
        assertEquals(lib.getAbsolutePath(), Lausanne.searchPath(fileName, "/nonexistent:" + dir.getPath()));
        assertNull(Lausanne.searchPath(fileName, ""));

        File apk = new File(dir, "app.apk");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
        zip.putNextEntry(new ZipEntry("lib/" + Build.SUPPORTED_ABIS[0] + "/" + fileName));
        zip.write(new byte[]{7, 8, 9});
        zip.closeEntry();
        zip.close();
        File out = new File(dir, "out.so");
        assertEquals(out.getPath(), Lausanne.extractLibrary(apk.getPath(), out.getPath(), fileName));
        assertEquals(3, out.length());
        assertNull(Lausanne.extractLibrary(apk.getPath(), out.getPath(), "libother.so"));
        assertNull(Lausanne.extractLibrary(lib.getPath(), out.getPath(), fileName));

        // a file that is no library: System.load fails and loadLibrary swallows it
        Lausanne.loadLibrary(RuntimeEnvironment.getApplication(), "lausanne-3.0.2");
    }
}
