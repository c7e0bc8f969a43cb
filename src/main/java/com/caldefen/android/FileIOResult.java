package com.caldefen.android;

import java.util.List;

/** The outcome of a file task: the error that stopped it, or null, and the files it handled. */
public final class FileIOResult {
    public final Exception error;
    public final List<FileEntry> files;

    public FileIOResult(Exception error, List<FileEntry> files) {
        this.error = error;
        this.files = files;
    }
}
