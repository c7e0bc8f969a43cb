/*
 * Declares five native methods that the JVM binds to native implementations when they are called,
 * plus a six-entry static key table set when the class loads.
 */
package com.caldefen.android.internal.vguard.engine;

import android.content.Context;

public class NativeThreatsChecker {

    //region Encryption Keys
    private static long[] keys = new long[6];


    static {
        keys[0] = 539118034L;
        keys[1] = 1526293382L;
        keys[2] = 1337304970L;
        keys[3] = 2000079615L;
        keys[4] = 623235836L;
        keys[5] = 98891158L;
    }
    //endregion

    public native int dexOptFunction(String encryptedApkPath, String encryptedSavePath);

    public native String listPortUsing(Context context);

    public native String[] findSuidSgidFiles();

    public native byte[] checkForVncSshTelnet();

    /**
     * The JNI side gives meaning to the Object array and the int; the Java side only passes them
     * through.
     */
    public native boolean checkForSuFilesNative(Object[] suDirectoryKeyWord, int commandLine);

}
