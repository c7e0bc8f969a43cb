package com.caldefen.android.vguard;

/** What an over-the-air update check covers. */
public enum OTAUpdateCheck {
    SIGNATURE, PROFILE, FIRMWARE, V1_PROFILE
}
