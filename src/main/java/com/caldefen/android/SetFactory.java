package com.caldefen.android;

import java.util.Set;

/** A read-only set of the given elements. */
public final class SetFactory {
    private SetFactory() {
    }

    public static Set<String> setOf(String a, String b, String c) {
        return CollectionUtils.setOf(a, b, c);
    }
}
