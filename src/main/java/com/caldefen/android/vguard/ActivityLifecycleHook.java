package com.caldefen.android.vguard;

/** Ties the SDK to the app's activity lifecycle (VGuard.onPause/onResume take it). */
public class ActivityLifecycleHook {
    final VGuard vGuard;

    public ActivityLifecycleHook(VGuard vGuard) {
        this.vGuard = vGuard;
    }
}
