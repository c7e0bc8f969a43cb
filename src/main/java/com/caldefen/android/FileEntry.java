package com.caldefen.android;

/** A file to write: its name and bytes. */
public final class FileEntry {
    public final String name;
    public final byte[] content;

    public FileEntry(String name, byte[] content) {
        this.name = name;
        this.content = content;
    }
}
