/*
 * Describes one threat rule: a package, threat info, class, policy, install source and detail, all
 * stored as given. It also holds a flagged boolean derived from the threat info. The constructor
 * takes flagged from one keys expression when threatInfo contains either of two decoded
 * substrings, and from another otherwise. decode follows the shift-register scheme used in
 * CryptoUtil.
 */
package com.caldefen.android;

import com.caldefen.android.vguard.model.VGThreatPolicy;

public final class ThreatRule {
    private static long[] keys = new long[6];
    /**
     * This initializer runs before the constructor body and reads keys, which is already filled
     * because class initialization comes before any instance is created; the constructor then
     * overwrites the value.
     */
    public boolean flagged = (((int) keys[0] ^ 0x71eab744) & 1) != 0;
    public String packageName;
    public String threatInfo;
    private String threatClass;
    public VGThreatPolicy policy;
    public String installSource;
    public String detail;

    static {
        keys[0] = 1911207748;
        keys[1] = 910686499;
        keys[2] = 8165126;
        keys[3] = 1780373096;
        keys[4] = 1408397165;
        keys[5] = 1868845621;
    }

    public ThreatRule(String packageName, String threatInfo, String threatClass, VGThreatPolicy policy, String installSource, String detail) {
        this.packageName = packageName;
        this.threatInfo = threatInfo;
        // A null threatInfo goes to the fallback branch without calling contains, so it cannot
        // throw; each branch takes the low bit of a keys expression, and the fallback equals the
        // field's initial value.
        this.flagged = threatInfo != null
                && (threatInfo.contains(decode(""))
                || threatInfo.contains(decode("")))
                ? (((int) keys[1] ^ 0x3647f922) & 1) != 0 : (((int) keys[0] ^ 0x71eab744) & 1) != 0;
        this.threatClass = threatClass;
        this.policy = policy;
        this.installSource = installSource;
        this.detail = detail;
    }

    // Decodes an obfuscated string literal with a shift-register key stream.
    public static String decode(String str) {
        int state = (int) keys[2] ^ 0x7c74be;
        StringBuilder sb = new StringBuilder();
        long stepKey;
        int negatedIndex;
        for (int index = (int) keys[0] ^ 0x71eab744; index < str.length(); index = index + ((int) stepKey ^ 0x3647f922)
                + ((int) stepKey ^ 0x3647f922) + (~((int) stepKey ^ 0x3647f922) | negatedIndex) + (((int) stepKey ^ 0x3647f922) + index
                - (((int) stepKey ^ 0x3647f922) + index + ((int) stepKey ^ 0x3647f922) + (~((int) stepKey ^ 0x3647f922) | negatedIndex)))) {
            int feedback = state >> ((int) keys[0] ^ 0x71eab744) ^ state >> ((int) keys[3] ^ 0x6a1e566a) ^ state >> ((int) keys[4] ^ 0x53f26f6e)
                    ^ state >> 5;
            long shiftKey = keys[1];
            // The char cast keeps the register at 16 bits, and keys[1] supplies both the shift and
            // the feedback mask.
            state = (char) (state >> ((int) shiftKey ^ 0x3647f922)
                    | (char) (feedback & ((int) shiftKey ^ 0x3647f922)) << ((int) keys[5] ^ 0x6f64523a));
            char ch = str.charAt(index);
            int sum = ch + state;
            long charKey = keys[1];
            int mask = ~ch | ~state;
            sb.append((char) (((int) charKey ^ 0x3647f922) + sum + mask - (sum - (((int) charKey ^ 0x3647f922) + sum + mask))));
            stepKey = keys[1];
            negatedIndex = ~index;
        }
        return sb.toString();
    }
}
