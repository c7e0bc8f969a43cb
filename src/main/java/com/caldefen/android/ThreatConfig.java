package com.caldefen.android;

import org.json.JSONObject;

/** The threat definitions of the loaded profile (threat key to its definition), if any. */
public final class ThreatConfig {
    public static volatile JSONObject definitions;

    private ThreatConfig() {
    }
}
