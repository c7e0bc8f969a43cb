/*
 * A ThreatEntry that always carries an explicit label and adds that label to the parent's text
 * form, turning its literals into text with its own keys2 table.
 */
package com.caldefen.android;

public final class SimpleThreatEntry extends ThreatEntry {
   private static long[] keys2;

   static {
      long[] values = new long[4];
      values[0] = 1965570655L;
      values[1] = 1485103893L;
      values[2] = 1567871100L;
      values[3] = 579682110L;
      keys2 = values;
   }

   public SimpleThreatEntry(String key, String type, String version, String label) {
      super(key, type, version, label);
   }

   // Decodes an obfuscated string literal.
   public static String decodeKeyed(String keyed) {
      StringBuilder s = new StringBuilder();
      long step;
      int inverted;

      // Start index and stride come from keys2 values XORed with constants, and the update's terms
      // cancel to adding (int)step ^ 0x5d73d07d to index. The body assigns step before the update
      // runs, so the update always sees it set.
      for(int index = (int)keys2[0] ^ 0x75283a5f; index < keyed.length(); index = index + ((int)step ^ 0x5d73d07d)
    		  + ((int)step ^ 0x5d73d07d) + (~((int)step ^ 0x5d73d07d) | inverted) + (((int)step ^ 0x5d73d07d) + index
    		  - (((int)step ^ 0x5d73d07d) + index + ((int)step ^ 0x5d73d07d) + (~((int)step ^ 0x5d73d07d) | inverted)))) {
         char ch = keyed.charAt(index);
         long first = keys2[1];
         long second = keys2[2];
         int notChar = ~ch;
         // The char cast keeps only the low 16 bits of the int mix, and the index % term makes
         // each output char depend on its position as well as its input char.
         s.append((char)(index % ((int)keys2[3] ^ 0x228dc0c1) ^ ((int)first ^ 0x58849bc7) + ch
        		 + ((int)second ^ 0x5d73d07d) + (~((int)first ^ 0x58849bc7) | notChar) - (((int)first ^ 0x58849bc7) + ch
        		 - (ch + ((int)first ^ 0x58849bc7) + ((int)second ^ 0x5d73d07d) + (~((int)first ^ 0x58849bc7) | notChar)))));
         step = keys2[2];
         inverted = ~index;
      }

      return s.toString();
   }

   @Override
   public final String toString() {
      // The result is interned, so equal texts share one String instance.
      return (super.toString() + decodeKeyed("") + this.getLabel()).intern();
   }
}
