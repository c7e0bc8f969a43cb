/*
 * Holds two ints, a boolean, two strings and a Context, filled from the nested mutable a_3
 * builder, which a caller sets up and then passes to the public constructor. The instance method a
 * parses the stored string f into a Date. The static a methods transform a string character by
 * character, using keys derived from static long arrays. equals and hashCode both cover the same
 * five value fields and leave out the Context.
 */
package com.caldefen.android;

import android.content.Context;

import java.util.Objects;

public final class a_2 {
    private static long[] g = new long[5];
    public final boolean c;
    public final String b;
    private String f;
    public final int d;
    public final int e;
    public final Context a;

    /**
     * builder.b is stored in f and builder.f in b, so the field names do not correspond across the
     * two classes.
     */
    private a_2(a_3 builder) {
        this.d = builder.d;
        this.e = builder.e;
        this.c = builder.c;
        this.f = builder.b;
        this.b = builder.f;
        this.a = builder.a;
    }

    /**
     * The byte argument is ignored; this overload exists only to reach the private constructor
     * from outside.
     */
    public a_2(a_3 keyValuePair, byte b) {
        this(keyValuePair);
    }

    /**
     * Returns null when f is null or empty, or when parsing fails, because the ParseException is
     * caught and not rethrown; the pattern comes from a("").
     */
    public final java.util.Date a() {
        java.util.Date date = null;
        if (this.f != null && !this.f.isEmpty()) {
            new StringBuilder(a(""));
            try {
                date = new java.text.SimpleDateFormat(a(""), java.util.Locale.ENGLISH).parse(this.f);
            } catch (java.text.ParseException e) {
                e.getMessage();
            }
        }
        return date;
    }

    static {
        g[0] = 823273966;
        g[1] = 401847947;
        g[2] = 1452211013;
        g[3] = 896720862;
        g[4] = 1217234784;
    }

    // Decodes an obfuscated string with the static keys
    public static String a(String str) {
        StringBuilder sb = new StringBuilder();
        int step = (int) g[0] ^ 0x311229ef;
        for (int i = (int) g[1] ^ 0x17f3b68b; i < str.length(); i += step) {
            char charAt = str.charAt(i);
            int mask = (int) g[4] ^ 0x488dd21f;
            int offset = (int) g[0] ^ 0x311229ef;
            sb.append((char) (mask + charAt + offset + (~mask | ~charAt)
                    - (mask + charAt - (charAt + mask + offset + (~charAt | ~mask)))));
        }
        return sb.toString();
    }

    /**
     * Requires the exact class, so subclasses never compare equal, and ignores the Context a, so
     * instances that differ only in context are equal.
     */
    @Override
    public final boolean equals(java.lang.Object obj) {
        boolean z = false;
        if (this == obj) {
            z = true;
        } else if (obj != null && a_2.class == obj.getClass()) {
            a_2 safeProvider = (a_2) obj;
            return this.c == safeProvider.c && this.d == safeProvider.d && this.e == safeProvider.e && Objects.equals(this.b, safeProvider.b) && Objects.equals(this.f, safeProvider.f);
        }
        return z;
    }

    /**
     * Hashes the same five fields equals compares, so equal objects always get equal hashes.
     */
    @Override
    public final int hashCode() {
        return java.util.Objects.hash(new java.lang.Object[]{this.b, java.lang.Boolean.valueOf(this.c), java.lang.Integer.valueOf(this.d), java.lang.Integer.valueOf(this.e), this.f});
    }

    /**
     * Mutable builder whose public fields a caller sets before passing it to the a_2 constructor.
     */
    public static final class a_3 {
        private static long[] g = new long[3];

        public boolean c;
        final Context a;
        /**
         * The static block runs when the class is initialized, before any instance exists, so g is
         * filled when these field initializers call a.
         */
        public String b = a("");
        public String f = a("");

        public int d;
        public int e;

        static {
            g[0] = 554810213;
            g[1] = 407204115;
            g[2] = 1921431738;
        }

        public a_3(android.content.Context context2) {
            // d and e both start from the same value derived from g[0].
            this.d = (int) g[0] ^ 0x2111bb65;
            this.e = (int) g[0] ^ 0x2111bb65;
            this.a = context2;
        }

        // Decodes an obfuscated string with the static keys
        public static String a(String str) {
            StringBuilder sb = new StringBuilder();
            int step = (int) g[2] ^ 0x7286b8bb;
            for (int i = (int) g[0] ^ 0x2111bb65; i < str.length(); i += step) {
                char charAt = str.charAt(i);
                int mask = (int) g[1] ^ 0x18457930;
                int offset = (int) g[2] ^ 0x7286b8bb;
                sb.append((char) (mask + charAt + offset + (~mask | ~charAt)
                        - (mask + charAt - (charAt + mask + offset + (~charAt | ~mask)))));
            }
            return sb.toString();
        }
    }
}
