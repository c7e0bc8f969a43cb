/*
 * Mirrors the method names of a logging API with static methods, but every method ignores its
 * arguments and returns -1, so no tag, message or throwable is ever written anywhere.
 */
package com.caldefen.android.internal.vguard.util;

public class Log {
    private static long[] codes = {1664824642,1959035410,1537058667,1751293880,1248806141,211111889,};

    public static int v(String tag, String msg)
    {
        return -1;
    }
    
    public static int v(String tag, String msg, Throwable tr)
    {
        return -1;
    }

    public static int d(String tag, String msg)
    {
        return -1;
    }

    public static int d(String tag, String msg, Throwable tr)
    {
        return -1;
    }

    public static int i(String tag, String msg)
    {
        return -1;
    }

    public static int i(String tag, String msg, Throwable tr)
    {
        return -1;
    }
    
    /**
     * Like every overload here, this one does no work and only returns -1, whatever tag or
     * throwable is passed.
     */
    public static int w(String tag, Throwable tr)
    {
        return -1;
    }

    public static int w(String tag, String msg)
    {
        return -1;
    }

    public static int w(String tag, String msg, Throwable tr)
    {
        return -1;
    }
    
    /**
     * The private constructor keeps the class from being instantiated, so all calls go through the
     * static methods.
     */
    private Log() {}

    public static int e(String tag, String msg)
    {
        return -1;
    }

    public static int e(String tag, String msg, Throwable tr)
    {
        return -1;
    }
    
    public static int wtf(String tag, String msg)
    {
      return -1;
    }

    public static int wtf(String tag, Throwable tr)
    {
      return -1;
    }

    public static int wtf(String tag, String msg, Throwable tr)
    {
      return -1;
    }

}
