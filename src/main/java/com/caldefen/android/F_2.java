/*
 * Builds an unmodifiable set from exactly three elements through G_2, which rejects nulls and
 * repeats.
 */
package com.caldefen.android;

import java.util.Set;

public abstract class F_2 {
    public static Set a(Object first, Object second, Object third) {
        return G_2.a(new Object[]{first, second, third});
    }
}
