/*
 * A value that pairs an integer code with a label. Equality and hashing use both fields, so it can
 * serve as a map key or set element, and toString joins the code, a decoded separator and the
 * label.
 */
package com.caldefen.android;

import java.util.Objects;

final class TypedName {

    // XOR key applied to every character of an encoded string literal
    private static final int STRING_KEY = 0xC533;

    /**
     * Changing code or label after insertion into a hashed collection leaves the element
     * unfindable.
     */
    private int code;

    String label;

    public TypedName(int code, String label) {
        this.code = code;
        this.label = label;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Objects.equals treats two null labels as equal, so (5, null) equals (5, null).
        if (o != null && TypedName.class == o.getClass()) {
            TypedName other = (TypedName) o;
            return this.code == other.code && Objects.equals(this.label, other.label);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Objects.hash computes 31*(31+code)+labelHash, with 0 for a null label; (1, null) gives
        // 31*32 = 992.
        Object[] objArr = new Object[2];
        objArr[0] = Integer.valueOf(this.code);
        objArr[1] = this.label;
        return Objects.hash(objArr);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.code);
        sb.append(decryptString(""));
        sb.append(this.label);
        return sb.toString();
    }

    public static String decryptString(String str) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            sb.append((char) (str.charAt(i) ^ STRING_KEY));
        }
        return sb.toString();
    }
}
