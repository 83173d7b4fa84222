/*
 * Loads a native library and exposes a few native methods through a lazily created singleton, plus
 * a helper that returns the MD5 digest of the app's first signing certificate. Callers must run
 * init before getInstance or getSignatureMd5, because both throw IllegalStateException until the
 * initialized flag is set. Library lookup tries the app class loader first, then the
 * java.library.path and LD_LIBRARY_PATH directories, then copies the file out of the APK for a
 * supported ABI, and finally falls back to System.loadLibrary by name.
 */
package org.tellatix;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import app.config2.SdkFacade;

public class Lausanne {

    /**
     * Holder idiom: the instance, and the native call in its constructor, are created on the first
     * getInstance call after init, not when Lausanne itself is loaded.
     */
    private static class Holder {
        static final Lausanne instance = new Lausanne();
    }

    /**
     * Any Throwable is swallowed here, so a missing native library does not stop the instance from
     * being created.
     */
    Lausanne() {
        try {
            a();
        } catch (Throwable e) {
        }
    }

    public static Lausanne getInstance() {
        if (!initialized.get()) {
            throw new IllegalStateException();
        }
        return Holder.instance;
    }

    /**
     * A direct 16-byte buffer; getSignatureMd5 copies its first 16 bytes as the fallback result.
     */
    public ByteBuffer buffer = ByteBuffer.allocateDirect(16);

    private native long a();

    public native int b(ByteBuffer buf, String packageName);

    public native int c(String key, String value);

    private static AtomicBoolean initialized = new AtomicBoolean(false);

    public static void init(Context ctx) {
        // The flag is set after the load attempt, so the getInstance call below does not throw.
        Lausanne.loadLibrary(ctx, "lausanne-3.0.2");
        initialized.set(true);
        getInstance();
    }


    public static final void loadLibrary(Context context,
                                         String libraryName) {
        // mapLibraryName adds the platform prefix and suffix, so "foo" becomes "libfoo.so" on
        // Android. That file name is used for the path search and the APK entry, while the class
        // loader lookup takes the bare name.
        String fileName = System.mapLibraryName(libraryName);
        String libraryPath = findClassLoaderLibrary(context, libraryName);
        // Each fallback runs only when the step before it found nothing; a null result from
        // extraction leaves System.loadLibrary as the last resort.
        if (TextUtils.isEmpty(libraryPath)) {
            libraryPath = findLibrary(fileName);
            if (TextUtils.isEmpty(libraryPath)) {
                String apkPath = context.getPackageCodePath();
                String outPath = context.getFileStreamPath(fileName)
                        .getAbsolutePath();
                libraryPath = extractLibrary(apkPath, outPath, fileName);
            }
        }
        try {
            // Load failures are swallowed, so init still goes on to set the initialized flag
            // afterwards.
            if (TextUtils.isEmpty(libraryPath)) {
                System.loadLibrary(libraryName);
            } else {
                System.load(libraryPath);
            }
        } catch (Throwable e) {
        }
    }

    public static String extractLibrary(String apkPath, String outPath,
                                        String fileName) {
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(apkPath);
            File outFile = new File(outPath);
            // Any existing copy is deleted first, so the file is rewritten from the APK on each
            // extraction.
            if (outFile.exists()) {
                outFile.delete();
            }
            String[] supportABIs = null;
            // SUPPORTED_ABIS lists ABIs in order of preference, so the loop picks the first
            // preferred ABI the APK contains; before Lollipop, the two older CPU_ABI fields are
            // used instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                supportABIs = Build.SUPPORTED_ABIS;
            } else {
                supportABIs = new String[]{Build.CPU_ABI, Build.CPU_ABI2};
            }
            ZipEntry entry = null;
            for (String abi : supportABIs) {
                entry = zipFile.getEntry("lib/" + abi + "/" + fileName);
                if (entry != null) {
                    break;
                }
            }
            if (entry != null) {
                InputStream is = null;
                FileOutputStream os = null;
                try {
                    is = zipFile.getInputStream(entry);
                    os = new FileOutputStream(outPath);
                    // Copies in 4096-byte chunks until read returns -1 at end of stream.
                    byte[] buffer = new byte[4096];
                    int readByte = 0;
                    while ((readByte = is.read(buffer)) >= 0) {
                        os.write(buffer, 0, readByte);
                    }
                    os.flush();
                    os.close();
                    // Passing false as the second argument makes the file readable and executable
                    // by all users, not just the owner.
                    outFile.setReadable(true, false);
                    outFile.setExecutable(true, false);
                } catch (Exception e) {
                    // A failed copy returns null, and the finally block below still closes both
                    // streams.
                    return null;
                } finally {
                    if (os != null) {
                        os.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                }
                return outPath;
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        } finally {
            try {
                if (zipFile != null) {
                    zipFile.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * Calls the class loader's public findLibrary method by reflection. Any failure, including a
     * loader that lacks the method, yields null, so the caller moves on to the path search.
     */
    private static String findClassLoaderLibrary(Context context,
                                                 String libraryName) {
        String path = null;
        try {
            ClassLoader classLoader = context.getClassLoader();
            Method findLibrary = classLoader.getClass().getMethod(
                    "findLibrary", String.class);
            findLibrary.setAccessible(true);
            path = (String) findLibrary.invoke(classLoader, libraryName);
        } catch (Exception e) {
            return null;
        }
        return path;
    }

    private static String findLibrary(String fileName) {
        String path = searchPath(fileName,
                System.getProperty("java.library.path"));
        if (path != null) {
            return path;
        }
        return searchPath(fileName, System.getenv("LD_LIBRARY_PATH"));
    }

    /**
     * Splits a colon-separated directory list and returns the first entry that holds a readable
     * file with that name; null or empty input returns null.
     */
    public static String searchPath(String fileName, String path) {
        if (!TextUtils.isEmpty(path)) {
            String[] paths = path.split(":");
            for (String p : paths) {
                File file = new File(p, fileName);
                if (file.canRead()) {
                    return file.getAbsolutePath();
                }
            }
        }
        return null;
    }

    public byte[] getSignatureMd5() {
        if (!initialized.get()) {
            throw new IllegalStateException("Need init");
        }
        byte[] md5 = new byte[16];
        // These buffer bytes are the result returned if the package lookup or digest below fails.
        System.arraycopy(buffer.array(), buffer.arrayOffset(), md5, 0, 16);
        Context ctx = SdkFacade.getContext2();
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo info = pm.getPackageInfo(ctx.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            // Only the first signature is hashed, using its raw certificate bytes.
            byte[] signature = info.signatures[0].toByteArray();
            md5 = MessageDigest.getInstance("MD5").digest(signature);
        } catch (Exception e) {
        }
        return md5;
    }
}
