/*
 * Turns an array into an unmodifiable set, failing fast on any null or repeated element.
 */
package com.caldefen.android;

import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public abstract class G_2 {
    public static Set a(Object[] elements) {
        HashSet hashSet = new HashSet(elements.length);
        for (Object element : elements) {
            Objects.requireNonNull(element);
            // add returns false for an element equal to one already stored, so {x, y, x} throws on
            // the third element.
            if (!hashSet.add(element)) {
                throw new IllegalArgumentException("duplicate element: " + element);
            }
        }
        // The wrapper makes the returned set read-only.
        return Collections.unmodifiableSet(hashSet);
    }

}
