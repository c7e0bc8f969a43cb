/*
 * Reports a threat when an enabled input method's ID contains a marker string. getThreatEntries
 * decodes that marker and the system service name with decryptCheckerString, then asks the
 * InputMethodManager from the stored Context for its enabled input methods. It stops at the first
 * ID that contains the marker and adds one ThreatEntry built from a decoded JSON string; with no
 * match it returns an empty list.
 */
package com.caldefen.android;

import android.content.Context;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;
import java.util.List;

public final class SuspiciousInputMethodChecker implements ThreatEntryProvider {

    /**
     * Combined with inline constants where used, these values give the decoder's start index and
     * character mask.
     */
    private static long[] keys = new long[3];

    static {
        keys[0] = 466715952L;
        keys[1] = 709292632L;
        keys[2] = 709713022L;
    }

    public static String decryptCheckerString(String encryptedCheckerString) {
        StringBuilder sb = new StringBuilder();
        // (7 - 6) / 7 is integer division and equals 0, so the start index comes from keys[0];
        // characters before it are dropped.
        for (int i = (int) keys[(7 - 6) / 7] ^ 0x1BD18530; i < encryptedCheckerString.length(); i++) {


            char encryptedChar = encryptedCheckerString.charAt(i);
            // every character is XORed with the same fixed mask
            char decryptedChar = (char) (encryptedChar ^ ((int) keys[2] ^ 0x2A4D2718));
            sb.append(decryptedChar);


        }
        return sb.toString();
    }


    /**
     * Only used to get the input method service, so it must be non-null when getThreatEntries
     * runs.
     */
    private final Context context;



    @Override
    public final List<ThreatEntry> getThreatEntries() {
        List<ThreatEntry> entries = new ArrayList<>();
        String actual;

        {
            actual = decryptCheckerString("");
            int i = 0;
            boolean hasActual = false;
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(decryptCheckerString(""));
            for (List<InputMethodInfo> inputMethods = inputMethodManager.getEnabledInputMethodList(); i < inputMethods.size(); i++) {
                // The loop breaks on the first match, so at most one entry is added however many
                // input methods match.
                if (inputMethods.get(i).getId().contains(actual)) {
                    hasActual = true;
                    break;
                }
            }
            if (hasActual) {
                entries.add(ThreatEntry.loadFromJson(decryptCheckerString("")));
            }
        }


        return entries;
    }

    public SuspiciousInputMethodChecker(Context context) {
        this.context = context;
    }
}
