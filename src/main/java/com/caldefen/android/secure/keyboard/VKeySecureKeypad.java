package com.caldefen.android.secure.keyboard;

import com.caldefen.android.AppState;

public class VKeySecureKeypad {

    // This class contains constant variables that is commonly used
    // numbers layout
    public static int numbersLayout;
    public static int numbersSymbolsLayout;
    public static int numbersSymbolsLayout2;
    public static int numbersLayoutHorizontal;
    // qwerty layout
    public static int qwertyLayout;
    public static int qwertyCapsLayout;

    public static OnVKSecureKeyboardListener onVKSecureKeyboardListener;
    
    public static int VKSecureKeyboardLayout;
    
    public static int[] VKSecureEditTextAttrs;
    public static int VKSecureEditTextAdjustModeIdx;
    public static int VKSecureEditTextInDialogIdx;
    public static int VKSecureEditTextRandomizedIdx;
    /**
     * {@code 20090}: Not supported app context.
     */
    public static final String UN_SUPPORT_APP_CONTEXT_ERROR = "20090";
    /**
     * {@code 20091}: Failed to add text into the text field.
     */
    public static final String ADD_TEXT_ERROR = "20091";
    /**
     * {@code 20092}: The secure keyboard is not yet shown.
     */
    public static final String VK_SECURE_KEYBOARD_NOT_SHOWN_ERROR = "20092";
    /**
     * {@code 20093}: The Secure Keyboard Style is missing.
     */
    public static final String MISSING_VK_STYLE_ERROR = "20093";
    /**
     * {@code 20094}: The secure keyboard layout is not declared.
     */
    public static final String MISSING_DECLARE_VK_LAYOUT_ERROR = "20094";
    /**
     * {@code 20095}: Failed to access data from the clipboard.
     */
    public static final String ACCESS_DATA_FROM_CLIPBOARD_ERROR = "20095";
    /**
     * {@code 20096}: Failed to decrypt the data.
     */
    public static final String DECRYPTED_DATA_ERROR = "20096";

    public static void setEnableKeyboard(boolean enable) {
        AppState.keyboardEnabled = enable;
    }
}
