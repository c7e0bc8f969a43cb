package com.caldefen.android;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/** A read-only set of the given elements; repeated elements count once. */
public final class CollectionUtils {
    private CollectionUtils() {
    }

    public static Set<String> setOf(String... elements) {
        return Collections.unmodifiableSet(new LinkedHashSet<>(Arrays.asList(elements)));
    }
}
