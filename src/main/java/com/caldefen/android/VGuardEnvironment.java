package com.caldefen.android;

import android.os.Build;

/** Where the SDK runs: the device and OS that a report names. */
public final class VGuardEnvironment {
    public final String device;
    public final int sdkInt;

    private VGuardEnvironment(String device, int sdkInt) {
        this.device = device;
        this.sdkInt = sdkInt;
    }

    public static VGuardEnvironment current() {
        return new VGuardEnvironment(Build.MANUFACTURER + " " + Build.MODEL, Build.VERSION.SDK_INT);
    }
}
