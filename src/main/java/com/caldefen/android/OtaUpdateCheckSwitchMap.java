/*
 * Builds, at class load, an int table indexed by OTAUpdateCheck ordinal, so a switch over that
 * enum can look up its case number per constant. The SIGNATURE, PROFILE and FIRMWARE entries come
 * from stored longs narrowed to int and XORed with fixed masks, and any other slot stays zero.
 */
package com.caldefen.android;

import com.caldefen.android.vguard.OTAUpdateCheck;

public final class OtaUpdateCheckSwitchMap {
    private static long[] constants = new long[6];
    public static final int[] $SwitchMap$com$vkey$android$vguard$OTAUpdateCheck;

    static {
        OtaUpdateCheckSwitchMap.constants[0] = 964939362L;
        OtaUpdateCheckSwitchMap.constants[1] = 1625274752L;
        OtaUpdateCheckSwitchMap.constants[2] = 2090846205L;
        OtaUpdateCheckSwitchMap.constants[3] = 783091414L;
        OtaUpdateCheckSwitchMap.constants[4] = 1636990460L;
        OtaUpdateCheckSwitchMap.constants[5] = 1080350282L;
        $SwitchMap$com$vkey$android$vguard$OTAUpdateCheck = new int[OTAUpdateCheck.values().length];
        // NoSuchFieldError is caught separately for each entry, so if the enum lacks this constant
        // at run time, class initialization still finishes and the slot keeps its default zero.
        try {
            $SwitchMap$com$vkey$android$vguard$OTAUpdateCheck[OTAUpdateCheck.SIGNATURE.ordinal()] = (int) OtaUpdateCheckSwitchMap.constants[0]
                    ^ 0x3983ce63;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$vkey$android$vguard$OTAUpdateCheck[OTAUpdateCheck.PROFILE.ordinal()] = (int) OtaUpdateCheckSwitchMap.constants[1]
                    ^ 0x60dfb982;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$vkey$android$vguard$OTAUpdateCheck[OTAUpdateCheck.FIRMWARE.ordinal()] = (int) OtaUpdateCheckSwitchMap.constants[2]
                    ^ 0x7c9fc7fe;
        } catch (NoSuchFieldError e) {}
    }


}
