package app.io.files;

import java.io.File;

/**
 * File utilities.
 */
public abstract class FileHelper extends FileUtils {
    /**
     * Delegates to FileUtils; null or extension-less input behaves exactly as FileUtils handles
     * it.
     */
    public static String getFileExtension(File file) {
        return FileUtils.getFileExtension(file);
    }

    public static File resolveFile(File parent, String relativePath) {
        return FileUtils.resolveFile(parent, relativePath);
    }
}
