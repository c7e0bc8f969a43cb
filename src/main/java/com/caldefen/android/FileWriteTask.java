/*
 * Writes a batch of named byte arrays into the app's private files directory as a background task
 * and reports the outcome to a listener. doInBackground casts the task arguments and hands them to
 * writeFiles, which notifies the listener itself before returning the result. If the executor
 * refuses the task, onRejected reports the rejection instead, with a null entry list.
 */
package com.caldefen.android;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

public final class FileWriteTask extends BackgroundTask {
    private final Context context;
    private final FileIOListener listener;

    public FileWriteTask(Context context, FileIOListener listener) {
        this.context = context;
        this.listener = listener;
    }

    // Writes each entry into the app's files directory; the last failure, if any, is reported with the written entries.
    private FileIOResult writeFiles(FileEntry... fileEntries) {
        // Holds only the most recent failure. Earlier exceptions are overwritten, and the entries
        // after a failed one are still attempted.
        IOException iOException = null;
        List<FileEntry> arrayList = new ArrayList();
        for (FileEntry fileEntry : fileEntries) {
            File file = new File(this.context.getFilesDir(), fileEntry.name);
            // try-with-resources closes the stream even when the write fails. An existing file
            // with the same name is truncated and replaced.
            try (OutputStream fileOutputStream = new FileOutputStream(file)) {
                fileOutputStream.write(fileEntry.content);
                fileOutputStream.flush();
                // An entry is recorded only after write and flush both succeed. For example, three
                // entries where the second fails yield a list of the first and third, plus the
                // second's exception.
                arrayList.add(fileEntry);
            } catch (IOException e) {
                iOException = e;
            }
        }
        FileIOResult result = new FileIOResult(iOException, arrayList);
        this.listener.onFileIOTaskComplete(result);
        return result;
    }

    @Override
    protected final Object doInBackground(Object[] objArr) {
        // The cast requires the arguments to arrive as a FileEntry[] itself; a plain Object[]
        // throws ClassCastException.
        return writeFiles((FileEntry[]) objArr);
    }

    @Override
    protected final void onRejected(RejectedExecutionException rejectedExecutionException) {
        this.listener.onFileIOTaskComplete(new FileIOResult(rejectedExecutionException, null));
    }
}
