/*
 * Maps the ordinal of each listed VGVirtualTapType constant to a fixed case number from 1 to 4,
 * which is the table a switch over that enum looks up. Constants that are not listed stay 0. The
 * array is sized from the enum's values at class initialization, so every ordinal loaded at run
 * time is in range.
 */
package com.caldefen.android;

import com.caldefen.android.vguard.model.VGVirtualTapType;

final class VirtualTapOrdinals {
    private static long[] keySlots = new long[6];
    // Switch lookup table for VGVirtualTapType
    static final int[] $SwitchMap$com$vkey$android$vguard$model$VGVirtualTapType;
    static {
        keySlots[0] = 492797408L;
        keySlots[1] = 953548702L;
        keySlots[2] = 326413168L;
        keySlots[3] = 1905592758L;
        keySlots[4] = 1393845466L;
        keySlots[5] = 928663690L;
        $SwitchMap$com$vkey$android$vguard$model$VGVirtualTapType = new int[VGVirtualTapType.values().length];
        // Each entry catches NoSuchFieldError. If a constant is absent from the VGVirtualTapType
        // loaded at run time, that entry is skipped and the rest still fill in.
        try {
            // Example: if AIRDROID_USB_DEBUG has ordinal 3, then index 3 of the table holds 1.
            $SwitchMap$com$vkey$android$vguard$model$VGVirtualTapType[VGVirtualTapType.AIRDROID_USB_DEBUG.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$vkey$android$vguard$model$VGVirtualTapType[VGVirtualTapType.ANDROID_STUDIO_EMULATOR.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$vkey$android$vguard$model$VGVirtualTapType[VGVirtualTapType.CORELLIUM_VD.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$vkey$android$vguard$model$VGVirtualTapType[VGVirtualTapType.P_CLOUDY_NON_VIRTUAL.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
    }
}
