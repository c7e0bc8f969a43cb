package com.caldefen.android.vguard;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** The app's receiver of the SDK's broadcasts; on Finish it closes the app's activities. */
public abstract class VGuardBroadcastReceiver extends BroadcastReceiver {
    private final Activity activity;

    protected VGuardBroadcastReceiver(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && VGuard.ACTION_FINISH.equals(intent.getAction()) && activity != null) {
            activity.finishAffinity();
        }
    }
}
