/*
 * Keeps named files in the app's private files directory in step with the bundled assets of the
 * same name. execute runs process on a TaskRunner, waits on the runner's latch and rethrows any
 * VGException that process recorded in a shared one-element array. process chooses by file name
 * whether to compare payloads (verifyDigest), compare version headers (refreshFromAssets) or ask
 * Utility.checkForUpdate; a missing file goes straight to an AssetCopyTask. The remaining helpers
 * read whole streams, parse a four-part version header, delete files and check free storage.
 */
package com.caldefen.android;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.os.StatFs;

import com.caldefen.android.internal.vguard.util.Utility;
import com.caldefen.android.vguard.VGException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

public final class AssetFileSync {
    public final Context context;
    /**
     * Constants that are combined by XOR with literals to derive the sizes, offsets and limits
     * used across the class; the static block fills all six before any static method can run.
     */
    private static long[] keys = new long[6];

    static {
        keys[0] = 1795309736L;
        keys[1] = 530776508L;
        keys[2] = 803111983L;
        keys[3] = 595431430L;
        keys[4] = 746690758L;
        keys[5] = 1283034069L;
    }

    /**
     * Each output char depends only on the input char at the same index, so the result is built in
     * a single left-to-right pass starting at the key-derived index.
     */
    public static String decode(String encoded) {
        StringBuilder builder = new StringBuilder();

        // each char is XORed with its position and a fixed key
        for (int index = (int) keys[1] ^ 0x1fa301bc; index < encoded.length(); index++) {
            char ch = encoded.charAt(index);
            builder.append((char) (index % ((int) keys[5] ^ 0x4c79742a) ^ ((int) keys[4] ^ 0x2c818a96 ^ ch)));
        }

        return builder.toString();
    }

    public AssetFileSync(Context context) {
        this.context = context;
    }

    public final void execute(final String filename, final FileIOListener listener) {
        try {
            // A one-element array because the lambda cannot assign a captured local; process
            // stores its failure here for this thread to rethrow.
            final VGException[] errors = {null};
            final TaskRunner taskRunner = new TaskRunner();

            taskRunner.start(() -> process(filename, listener, taskRunner, errors));

            // process calls taskRunner.finish() in its finally block, so this wait pairs with that
            // call; an interrupt ends the wait early and only prints the trace.
            CountDownLatch latch = taskRunner.latch;
            if (latch != null) {
                try {
                    latch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            if (errors[0] != null) {
                throw errors[0];
            }
        } catch (Throwable thrown) {
            // passes the VGException on without declaring it
            throw sneakyThrow(thrown);
        }
    }

    private void process(String filename, FileIOListener listener, TaskRunner taskRunner, VGException[] errors) {
        try {
            boolean copyNeeded = false;

            // Built on getFilesDir, the same directory that openFileInput reads in the helpers
            // below.
            File file = new File(context.getFilesDir() + File.separator + filename);
            if (file.exists()) {
                if (decode("").equals(filename) || decode("").equals(filename)) {
                    // copyNeeded is reassigned by each matching check, so for a name matched by
                    // several checks the later result decides whether the FileCopyTask runs.
                    copyNeeded = verifyDigest(filename, listener);
                }

                if (decode("").equals(filename)) {
                    copyNeeded = refreshFromAssets(filename, listener);
                }

                // A reported update forces a fresh copy from assets regardless of the earlier
                // comparisons.
                if (decode("").equals(filename) && Utility.checkForUpdate(context)) {
                    copyNeeded = true;
                    new AssetCopyTask(context, listener).execute(new String[]{filename});
                }
                decode("");
                // The FileCopyTask runs only when none of the checks above started an
                // AssetCopyTask.
                if (!copyNeeded) {
                    new FileCopyTask(context, listener).execute(new String[]{filename});
                }
            } else {
                decode("");
                if (filename.equals(decode(""))) {
                    Utility.checkForUpdate(context);
                }

                new AssetCopyTask(context, listener).execute(new String[]{filename});
            }

        } catch (Exception ex) {
            // Any failure is wrapped and stored; finally releases the waiting caller even when an
            // exception occurs.
            errors[0] = new VGException(ex);
        } finally {
            taskRunner.finish();
        }
    }

    /**
     * Checks the free space on the data partition.
     *
     * @return true if at least 10 MB are available
     */
    public static boolean hasEnoughStorage() {
        // Free bytes are block size times available blocks; for example 4096-byte blocks with 2560
        // free give 10,485,760 bytes.
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = stat.getBlockSizeLong();
        long availableBlocks = stat.getAvailableBlocksLong();
        long available = blockSize * availableBlocks;

        new StringBuilder(decode("")).append(available);
        String tag = Logger.TAG;

        // The threshold comes from keys[3]; only a strictly smaller amount fails, so an exactly
        // equal amount still returns true.
        if (available < (keys[3] ^ 0x23dd9006L)) {
            decode("");
            tag = Logger.TAG;
            return false;
        }

        return true;
    }

    /**
     * Deletes entries in the files directory whose names match the decoded names
     * case-insensitively or start with the decoded prefix. Each attempt overwrites the flag, so
     * the result reflects the last attempt; with no match, or when listFiles returns null, it
     * stays true.
     */
    public final boolean deleteStaleFiles() {
        boolean deleted = true;
        String path = context.getFilesDir().getAbsolutePath();
        File fileDirectory = new File(path + File.separator);
        File[] files = fileDirectory.listFiles();

        if (files != null) {
            for (File f : files) {
                String fileName = f.getName();
                if (decode("").equalsIgnoreCase(fileName)
                        || decode("").equalsIgnoreCase(fileName)
                        || fileName.startsWith(decode(""))
                        || decode("").equalsIgnoreCase(fileName)
                        || decode("").equalsIgnoreCase(fileName)
                        || decode("").equalsIgnoreCase(fileName)
                ) {
                    try {
                        if (f.exists()) {
                            deleted = f.delete();
                        }
                    } catch (SecurityException e) {
                        deleted = false;
                        new StringBuilder(decode("")).append(e);
                        String tag = Logger.TAG;
                    }
                }
            }
        }

        return deleted;
    }

    /**
     * Loads both copies in full and starts an AssetCopyTask when compareVersions reports the asset
     * version as not lower than the file version and the payload bytes differ. Equal versions with
     * different payloads therefore still trigger a copy.
     */
    private boolean verifyDigest(String filename, FileIOListener listener) throws VGException {
        boolean copyNeeded = false;

        try {
            SecureResponse file = loadFileInfo(filename);
            SecureResponse asset = loadAssetInfo(filename);

            String fileVersion = file.version;
            new StringBuilder(decode(""));
            String assetVersion = asset.version;
            new StringBuilder(decode(""));

            if (VersionComparator.compareVersions(assetVersion, fileVersion) >= 0) {
                if (!Arrays.equals(file.payload, asset.payload)) {
                    copyNeeded = true;
                    new AssetCopyTask(this.context, listener).execute(new String[]{filename});
                }
            }
            return copyNeeded;
        } catch (VGException ex) {
            ex.getMessage();
            new StringBuilder(decode("")).append(ex.getMessage()).append(decode(""));
        } catch (Exception ex) {
            ex.getMessage();
            // Only a message-less exception raised while storage is low is escalated; any other
            // exception is swallowed like the VGException above.
            if (ex.getMessage() == null && !hasEnoughStorage()) {
                throw new VGException(ex);
            }
            new StringBuilder(decode("")).append(ex.getMessage()).append(decode(""));
        }

        String tag = Logger.TAG;
        return copyNeeded;
    }

    /**
     * Returns true only when the file existed and File.delete succeeded; a SecurityException or an
     * absent file yields false.
     */
    public final boolean deleteFile(final String filename) {
        File file = new File(this.context.getFilesDir() + File.separator + filename);
        int deleted = 0;

        try {
            if (file.exists()) {
                deleted = file.delete() ? 1 : 0;

                new StringBuilder(decode("")).append(filename).append(decode("")).append(deleted != 0);
                String tag = Logger.TAG;
            }
        } catch (SecurityException e) {
            new StringBuilder(decode("")).append(filename).append(decode("")).append(e);
            String tag = Logger.TAG;
        }

        return deleted != 0;
    }

    /**
     * Unlike verifyDigest, this copies only when the asset version is strictly higher and ignores
     * payload contents; exceptions are escalated under the same low-storage rule.
     */
    private boolean refreshFromAssets(String filename, FileIOListener listener) throws VGException {
        int copyNeeded = 0;
        try {
            String file = readFileVersion(filename);
            new StringBuilder(decode(""));
            String asset = readAssetVersion(filename);
            new StringBuilder(decode(""));

            if (VersionComparator.compareVersions(asset, file) > 0) {
                copyNeeded = 1;
                new AssetCopyTask(this.context, listener).execute(new String[]{filename});
            }
        } catch (Exception ex) {
            if (ex.getMessage() == null && !hasEnoughStorage()) {
                throw new VGException(ex);
            }
            new StringBuilder(decode("")).append(ex.getMessage()).append(decode(""));
            String tag = Logger.TAG;
        }

        return copyNeeded != 0;
    }

    /**
     * Reads the whole private file into a SecureResponse; an IOException from opening or reading
     * is rethrown as VGException.
     */
    private SecureResponse loadFileInfo(String filename) throws VGException {
        try {
            InputStream fis = this.context.openFileInput(filename);
            byte[] buffer = readStream(fis);
            SecureResponse response = new SecureResponse(buffer);
            fis.close();
            return response;
        } catch (IOException e) {
            throw new VGException(e);
        }
    }

    /**
     * Same as loadFileInfo, but reads the bundled asset through AssetManager.
     */
    private SecureResponse loadAssetInfo(String filename) throws VGException {
        AssetManager mgr = this.context.getAssets();

        try {
            InputStream fis = mgr.open(filename);
            byte[] buffer = readStream(fis);
            SecureResponse response = new SecureResponse(buffer);
            fis.close();
            return response;
        } catch (IOException e) {
            throw new VGException(e);
        }
    }

    private String readFileVersion(String filename) {
        InputStream fis = null;
        // The header buffer size is key-derived; a single read may fill fewer bytes, and unfilled
        // positions stay zero before decoding.
        byte[] buffer = new byte[(int) keys[2] ^ 0x2fde8423];
        // This default is returned when opening or reading fails, since IOExceptions are ignored
        // below.
        String version = decode("");

        try {
            fis = this.context.openFileInput(filename);
            fis.read(buffer);
            version = formatVersion(buffer);

        } catch (IOException ignored) {
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ignored) {
                }
            }
        }

        return version;
    }

    private String readAssetVersion(String filename) {
        AssetManager mgr = this.context.getAssets();
        InputStream fis = null;
        // Same header read as readFileVersion, taken from the asset instead of the private file.
        byte[] buffer = new byte[(int) keys[2] ^ 0x2fde8423];
        String version = decode("");

        try {
            fis = mgr.open(filename);
            fis.read(buffer);
            version = formatVersion(buffer);

        } catch (IOException ignored) {
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ignored) {
                }
            }
        }

        return version;
    }

    /**
     * Base64-decodes the header and joins its first four bytes as unsigned numbers with a decoded
     * separator. For example, bytes 0x01, 0x02, 0xFF, 0x00 give 1, 2, 255 and 0 in that order.
     * Little-endian order has no effect on single-byte gets, and fewer than four decoded bytes
     * makes get throw BufferUnderflowException.
     */
    private static String formatVersion(byte[] payload) {
        payload = CryptoUtil.decodeBase64(payload);
        ByteBuffer buffer = ByteBuffer.wrap(payload);
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        // The 0xff mask turns signed bytes into 0 to 255, so 0xFF reads as 255 instead of -1.
        return String.valueOf(buffer.get() & 0xff)
                + decode("") + String.valueOf(buffer.get() & 0xff)
                + decode("") + String.valueOf(buffer.get() & 0xff)
                + decode("") + String.valueOf(buffer.get() & 0xff);
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1; closing the stream is left to
     * the caller.
     */
    private static byte[] readStream(InputStream fis) throws IOException {
        var baos = new ByteArrayOutputStream();

        var buffer = new byte[1024];
        int read;

        while ((read = fis.read(buffer, ((int) keys[1] ^ 0x1fa301bc), buffer.length)) != -1) {
            baos.write(buffer, ((int) keys[1] ^ 0x1fa301bc), read);
        }

        baos.flush();
        return baos.toByteArray();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
