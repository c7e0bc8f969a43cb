/*
 * Builds a second VGThreatPolicy table, separate from ThreatPolicyIndexMap, where ALERT_USER,
 * BLOCK_NETWORK and QUIT_APP get numbers derived from keys and DISABLE_APP is set to 4. The two
 * tables list the policies in a different order, so their numbers need not agree.
 */
package com.caldefen.android;

import com.caldefen.android.vguard.model.VGThreatPolicy;

public final class ThreatPolicyMapping {
    private static long[] keys = new long[3];
    public static final int[] $SwitchMap$com$vkey$android$vguard$model$VGThreatPolicy;

    static {
        keys[0] = 1706614331L;
        keys[1] = 1421357038L;
        keys[2] = 521401935L;
        $SwitchMap$com$vkey$android$vguard$model$VGThreatPolicy = new int[VGThreatPolicy.values().length];
        try {
            $SwitchMap$com$vkey$android$vguard$model$VGThreatPolicy[VGThreatPolicy.ALERT_USER.ordinal()] = (int) keys[0]
                    ^ 0x65b8de3a;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$vkey$android$vguard$model$VGThreatPolicy[VGThreatPolicy.BLOCK_NETWORK.ordinal()] = (int) keys[1]
                    ^ 0x54b82fec;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$vkey$android$vguard$model$VGThreatPolicy[VGThreatPolicy.QUIT_APP.ordinal()] = (int) keys[2]
                    ^ 0x1f13f64c;
        } catch (NoSuchFieldError e) {}
        // Unlike the other entries, this case number is a literal rather than derived from keys.
        try {
            $SwitchMap$com$vkey$android$vguard$model$VGThreatPolicy[VGThreatPolicy.DISABLE_APP.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
    }
}
