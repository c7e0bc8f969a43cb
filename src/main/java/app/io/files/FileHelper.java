package app.io.files;

import java.io.File;

/**
 * File utilities.
 */
public abstract class FileHelper {
    /**
     * Delegates to kotlin.io's FilesKt; null or extension-less input behaves exactly as FilesKt handles
     * it.
     */
    public static String getFileExtension(File file) {
        return kotlin.io.FilesKt.getExtension(file);
    }

    public static File resolveFile(File parent, String relativePath) {
        return kotlin.io.FilesKt.resolve(parent, relativePath);
    }
}
