/*
 * Extends a ThreatEntry with an owner and three string sets filled from lists at construction, and
 * appends the owner and set sizes to the parent's text form. Its literals are turned into text by
 * decodeTagged, which reads the keys3 table.
 */
package com.caldefen.android;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ThreatProfile extends ThreatEntry {
   private static long[] keys3;
   public String owner;
   public Set<String> packages;
   public Set<String> services;
   public Set<String> receivers;

   static {
      long[] values = new long[4];
      values[0] = 1457893465L;
      values[1] = 1111206917L;
      values[2] = 1951611180L;
      values[3] = 1901532319L;
      keys3 = values;
   }

   public ThreatProfile(String key, String type, String version, String owner, List packageList, List serviceList, List receiverList) {
      // The three-argument parent constructor gives the label its decoded default, leaves extra
      // null and sets active to false.
      super(key, type, version);
      this.owner = owner;
      // Each list must be non-null, since size() is called on it. Copying into a HashSet drops
      // duplicates: a packageList of three names with one repeated gives a set of size 2. Later
      // changes to the list do not reach the set.
      this.packages = new HashSet(packageList.size());
      this.packages.addAll(packageList);
      this.services = new HashSet(serviceList.size());
      this.services.addAll(serviceList);
      this.receivers = new HashSet(receiverList.size());
      this.receivers.addAll(receiverList);
   }

   // Decodes an obfuscated string literal.
   public static String decodeTagged(String encoded) {
      StringBuilder builder = new StringBuilder();
      long step;
      int inverted;

      // The update reduces to adding (int)step ^ 0x7453392d to index. step is assigned in the
      // body, so it is set before the update first runs.
      for(int index = (int)keys3[0] ^ 0x56e5b059; index < encoded.length(); index = index + ((int)step ^ 0x7453392d)
    		  + ((int)step ^ 0x7453392d) + (~((int)step ^ 0x7453392d) | inverted) + (((int)step ^ 0x7453392d) + index
    		  - (((int)step ^ 0x7453392d) + index + ((int)step ^ 0x7453392d) + (~((int)step ^ 0x7453392d) | inverted)))) {
         char ch = encoded.charAt(index);
         long first = keys3[1];
         long second = keys3[2];
         int notChar = ~ch;
         // The index % term makes each output char depend on its position, and the cast keeps the
         // low 16 bits.
         builder.append((char)(index % ((int)keys3[3] ^ 0x7157eb60) ^ ((int)first ^ 0x423b85d6) + ch
        		 + ((int)second ^ 0x7453392d) + (~((int)first ^ 0x423b85d6) | notChar) - (((int)first ^ 0x423b85d6) + ch
        		 - (ch + ((int)first ^ 0x423b85d6) + ((int)second ^ 0x7453392d) + (~((int)first ^ 0x423b85d6) | notChar)))));
         step = keys3[2];
         inverted = ~index;
      }

      return builder.toString();
   }

   @Override
   public final String toString() {
      // Only the sizes of the three sets appear, not their contents, and the whole text is
      // interned.
      return (super.toString()
    		  + decodeTagged("")
    		  + this.owner
    		  + decodeTagged("")
    		  + this.packages.size()
    		  + decodeTagged("")
    		  + this.services.size()
    		  + decodeTagged("")
    		  + this.receivers.size()).intern();
   }
}
