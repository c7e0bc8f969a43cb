package com.caldefen.android.vguard.model;

/** What the SDK does about a threat; the ordinal travels in parcels. */
public enum VGThreatPolicy {
    QUIT_APP, DISABLE_APP, BLOCK_NETWORK, ALERT_USER
}
