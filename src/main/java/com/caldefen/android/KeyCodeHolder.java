/*
 * Wraps a mutable, initially empty list of integer key codes in a package-visible field.
 */
package com.caldefen.android;

import java.util.ArrayList;

final class KeyCodeHolder {
    final ArrayList<Integer> codes = new ArrayList<>();
}
