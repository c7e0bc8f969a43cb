package com.caldefen.android;

/** Told when a file task has finished. */
public interface FileIOListener {
    void onFileIOTaskComplete(FileIOResult result);
}
