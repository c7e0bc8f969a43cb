/*
 * Maps each OTAUpdateCheck constant's ordinal to a fixed case number from 1 to 4, for switch
 * statements over that enum. Any constant that is not listed keeps 0.
 */
package com.caldefen.android;

import com.caldefen.android.vguard.OTAUpdateCheck;

public final class UpdateCheckSwitchMap {
    public static final int[] $SwitchMap$com$vkey$android$vguard$OTAUpdateCheck;

    static {
        // Sized from the enum when the class loads, so every ordinal present at run time fits in
        // the array.
        $SwitchMap$com$vkey$android$vguard$OTAUpdateCheck = new int[OTAUpdateCheck.values().length];
        try {
            // Each assignment is guarded separately. A constant missing at run time raises
            // NoSuchFieldError, which leaves only its own slot at 0 instead of failing class
            // initialization.
            $SwitchMap$com$vkey$android$vguard$OTAUpdateCheck[OTAUpdateCheck.FIRMWARE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$vkey$android$vguard$OTAUpdateCheck[OTAUpdateCheck.SIGNATURE.ordinal()] = 2;
        } catch (NoSuchFieldError e2) {
        }
        try {
            $SwitchMap$com$vkey$android$vguard$OTAUpdateCheck[OTAUpdateCheck.PROFILE.ordinal()] = 3;
        } catch (NoSuchFieldError e3) {
        }
        try {
            $SwitchMap$com$vkey$android$vguard$OTAUpdateCheck[OTAUpdateCheck.V1_PROFILE.ordinal()] = 4;
        } catch (NoSuchFieldError e4) {
        }
    }
}
