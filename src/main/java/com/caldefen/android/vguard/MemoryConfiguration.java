package com.caldefen.android.vguard;

/** How much memory the SDK may use. */
public enum MemoryConfiguration {
    DEFAULT
}
