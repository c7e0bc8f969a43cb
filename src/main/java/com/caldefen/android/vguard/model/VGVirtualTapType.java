package com.caldefen.android.vguard.model;

/** The remote-control or virtual-device sources that virtual taps come from. */
public enum VGVirtualTapType {
    AIRDROID_USB_DEBUG, ANDROID_STUDIO_EMULATOR, CORELLIUM_VD, P_CLOUDY_NON_VIRTUAL
}
