/*
 * Reads the named files from the app's files directory into memory as a background task and
 * reports them once to the listener, using AssetCopyTask.readAll for each. A missing or unreadable
 * file is skipped and its IOException kept, so only the last failure reaches the result. A
 * rejected task reports the rejection with a null file list.
 */
package com.caldefen.android;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

/** Reads files already in the app's files directory and hands them to the listener. */
public final class FileCopyTask extends BackgroundTask {
    private final Context context;
    private final FileIOListener listener;

    public FileCopyTask(Context context, FileIOListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected final Object doInBackground(Object[] names) {
        IOException error = null;
        List<FileEntry> read = new ArrayList<>();
        for (Object name : names) {
            // Names resolve against getFilesDir, the same directory AssetCopyTask writes to, so a
            // file it copied reads back here under the same name.
            try (InputStream in = new FileInputStream(new File(context.getFilesDir(), (String) name))) {
                read.add(new FileEntry((String) name, AssetCopyTask.readAll(in)));
            } catch (IOException e) {
                error = e;
            }
        }
        FileIOResult result = new FileIOResult(error, read);
        listener.onFileIOTaskComplete(result);
        return result;
    }

    @Override
    protected final void onRejected(RejectedExecutionException e) {
        listener.onFileIOTaskComplete(new FileIOResult(e, null));
    }
}
