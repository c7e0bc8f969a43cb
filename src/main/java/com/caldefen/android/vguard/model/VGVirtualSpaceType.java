package com.caldefen.android.vguard.model;

/** Whether the app runs inside a virtual space, and of which kind. */
public enum VGVirtualSpaceType {
    NONE, APP_BASED, SYSTEM_BASED
}
