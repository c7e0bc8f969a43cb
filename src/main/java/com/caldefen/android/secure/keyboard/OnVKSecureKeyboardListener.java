package com.caldefen.android.secure.keyboard;

/** Listens to the secure keypad (VKeySecureKeypad.onVKSecureKeyboardListener). */
public interface OnVKSecureKeyboardListener {
}
