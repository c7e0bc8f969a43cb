/*
 * Copies the named assets into the app's files directory as a background task and keeps each
 * copied file's bytes, then reports once to the listener. Each name is read fully into memory,
 * written under the same name and recorded. A name that fails is skipped and its IOException is
 * kept, so only the last failure reaches the result. When the task is rejected, the listener is
 * still told, with the rejection and a null file list.
 */
package com.caldefen.android;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

/** Copies files from the app's assets into its files directory. */
public final class AssetCopyTask extends BackgroundTask {
    private final Context context;
    private final FileIOListener listener;

    public AssetCopyTask(Context context, FileIOListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected final Object doInBackground(Object[] names) {
        IOException error = null;
        List<FileEntry> copied = new ArrayList<>();
        for (Object name : names) {
            // Each name is cast to String, so an argument of another type throws a
            // ClassCastException, which the IOException catch does not handle.
            try (InputStream in = context.getAssets().open((String) name)) {
                byte[] content = readAll(in);
                try (OutputStream out = new FileOutputStream(new File(context.getFilesDir(), (String) name))) {
                    out.write(content);
                }
                // The file is recorded only after its write has succeeded, so the list holds just
                // the names that were fully copied.
                copied.add(new FileEntry((String) name, content));
            } catch (IOException e) {
                error = e;
            }
        }
        FileIOResult result = new FileIOResult(error, copied);
        // The listener is called from within doInBackground, before the result is returned.
        listener.onFileIOTaskComplete(result);
        return result;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Collects the whole stream in 8192-byte chunks held in memory. FileCopyTask uses it as
        // well.
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    @Override
    protected final void onRejected(RejectedExecutionException e) {
        listener.onFileIOTaskComplete(new FileIOResult(e, null));
    }
}
