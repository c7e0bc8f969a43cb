/*
 * Converts a ThreatRecord into the JSON shape reported for one threat. That shape holds an integer
 * active flag, the threat name and class, an info string chosen between the package and the
 * record's own info text, and an additional_info payload built by ThreatEntry. Every field is set
 * only in the constructor, and decrypt supplies the string that the package is compared against.
 * ThreatList holds a list of these objects, and ThreatReportRequest carries that list.
 */
package com.caldefen.android;

import com.google.gson.annotations.SerializedName;

public final class ThreatInfo {
    private static long[] keys;

    static {
        ThreatInfo.keys = new long[6];
        ThreatInfo.keys[0] = 1210865033;
        ThreatInfo.keys[1] = 236994617;
        ThreatInfo.keys[2] = 1632837769;
        ThreatInfo.keys[3] = 465868409;
        ThreatInfo.keys[4] = 748906963;
        ThreatInfo.keys[5] = 1330685184;
    }

    @SerializedName("name")
    private String name;
    @SerializedName("threat_type_id")
    private String threatTypeId;
    @SerializedName("active")
    private int active;
    @SerializedName("info")
    private String info;
    @SerializedName("additional_info")
    private String additionalInfo;

    public ThreatInfo(final ThreatRecord threatRecord) {
        super();
        // A null record leaves every string field null and active at 0.
        if (threatRecord == null) {
            return;
        }
        int active;
        // keys[0] differs from its literal only in the lowest bit, so an active record yields 1.
        // keys[1] equals its literal, so an inactive record yields 0.
        if (threatRecord.active) {
            active = (int) ThreatInfo.keys[0] ^ 1210865032;
        }
        else {
            active = (int) ThreatInfo.keys[1] ^ 236994617;
        }
        this.active = active;
        final String threatPackage = threatRecord.threatPackage;
        // A package matching the decoded marker, ignoring case, takes the record's threatInfo text
        // instead. A null package never matches, because equalsIgnoreCase(null) is false, so info
        // becomes null.
        this.info = (decrypt("").equalsIgnoreCase(threatPackage) ? threatRecord.threatInfo : threatPackage);
        this.name = threatRecord.threatName;
        this.threatTypeId = threatRecord.threatClass;
        // This uses threatTypeId after it has been assigned above, so moving this line earlier
        // would pass null.
        this.additionalInfo = ThreatEntry.buildJsonPayload(this.threatTypeId, threatPackage, threatRecord.installSource, threatRecord.accessibilityEnabled);
    }

    // Decodes an obfuscated string using a shift-register keystream.
    public static String decrypt(final String s) {
        int state = (int) ThreatInfo.keys[2] ^ 0x6153682B;
        final StringBuilder sb = new StringBuilder();
        int n2 = (int) ThreatInfo.keys[1] ^ 0xE204039;
        while (n2 < s.length()) {
            // The feedback XORs four right shifts of the state, one of them by 5. The next
            // statement shifts the state right by the keys[0]-derived amount and adds the masked
            // feedback, shifted left by the keys[5]-derived amount, so the state advances once per
            // character before it is used.
            final int feedback = state >> ((int) ThreatInfo.keys[1] ^ 0xE204039) ^ state >> ((int) ThreatInfo.keys[3] ^ 0x1BC4967B)
                    ^ state >> ((int) ThreatInfo.keys[4] ^ 0x2CA369D0) ^ state >> 5;
            final long n3 = ThreatInfo.keys[0];
            // The char casts keep the state within 0..65535 after every step.
            state = (char) (state >> ((int) n3 ^ 0x482C5588)
                    | (char) (feedback & ((int) n3 ^ 0x482C5588)) << ((int) ThreatInfo.keys[5] ^ 0x4F50A50F));
            final char char1 = s.charAt(n2);
            final int sum = char1 + state;
            final long n4 = ThreatInfo.keys[0];
            final int notBoth = ~char1 | ~state;
            // The expression reduces to (c XOR state) + 2d - 2, truncated to a char, where d is
            // the keys[0]-derived value. The reduction holds because ~c | ~state equals -(c &
            // state) - 1.
            sb.append((char) (((int) n4 ^ 0x482C5588) + sum + notBoth - (sum - (((int) n4 ^ 0x482C5588) + sum + notBoth))));
            final long step = ThreatInfo.keys[0];
            final int notIndex = ~n2;
            // The update reduces to n2 plus the same d, so d sets both the stride and the output
            // offset.
            n2 = n2 + ((int) step ^ 0x482C5588) + ((int) step ^ 0x482C5588) + (~((int) step ^ 0x482C5588) | notIndex)
                    + (((int) step ^ 0x482C5588) + n2 - (((int) step ^ 0x482C5588) + n2 + ((int) step ^ 0x482C5588)
                    + (~((int) step ^ 0x482C5588) | notIndex)));
        }
        return sb.toString();
    }
}
