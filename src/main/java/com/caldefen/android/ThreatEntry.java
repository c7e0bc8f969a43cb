/*
 * Describes a threat entry by key, type, version, label, extra text and an active flag, and keeps
 * static tables that map known keys to values. Entries come either from that table or from the
 * JSON objects in ThreatConfig.definitions, and buildJsonPayload builds a small JSON string from a
 * detail and a flag. Every literal here is produced at run time by decodeString, which reads the
 * keys array. That array must be filled before whitelist and lookupTable are built, which the
 * static block's order ensures.
 */
package com.caldefen.android;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ThreatEntry {
   private static long[] keys;
   /**
    * Keys in this set are never built from lookupTable by loadFromJson, even when the table holds
    * them. They are read from ThreatConfig.definitions instead.
    */
   public static final Set<String> whitelist;
   /**
    * Static and shared by every instance. register can add or replace entries at run time, and
    * getKnownKeys exposes the live key view.
    */
   private static final Map<String, String> lookupTable;
   public String label;
   public String key;
   public String version;
   public String type;
   public String extra;
   public boolean active;

   static {
      long[] values = new long[3];
      values[0] = 404902179L;
      values[1] = 1895669631L;
      values[2] = 120572438L;
      keys = values;
      whitelist = CollectionUtils.setOf(decodeString(""), decodeString(""), decodeString(""), decodeString(""), decodeString(""), decodeString(""), decodeString(""), decodeString(""), decodeString(""), decodeString(""));

      lookupTable = new HashMap();
      lookupTable.put(decodeString(""), decodeString(""));
      lookupTable.put(decodeString(""), decodeString(""));
      lookupTable.put(decodeString(""), decodeString(""));
      lookupTable.put(decodeString(""), decodeString(""));
      lookupTable.put(decodeString(""), decodeString(""));
      lookupTable.put(decodeString(""), decodeString(""));
      lookupTable.put(decodeString(""), decodeString(""));
      lookupTable.put(decodeString(""), decodeString(""));
      lookupTable.put(decodeString(""), decodeString(""));
      lookupTable.put(decodeString(""), decodeString(""));
      lookupTable.put(decodeString(""), decodeString(""));
      lookupTable.put(decodeString(""), decodeString(""));
      lookupTable.put(decodeString(""), decodeString(""));
      lookupTable.put(decodeString(""), decodeString(""));
   }

   public ThreatEntry(String key, String type, String version) {
      // The label defaults to a decoded literal rather than null.
      this(key, type, version, decodeString(""));
   }

   public static String lookup(String key) {
      return lookupTable.get(key);
   }

   public final String getLabel() {
      return this.label;
   }

   public ThreatEntry(String key, String type, String version, String label) {
      // Entries made this way start with extra set to null and active set to false.
      this(key, type, version, label, null, Boolean.FALSE);
   }

   public static String buildJsonPayload(String key, String value, String detail, boolean flag) {
      payload: {
         try {
            // value only decides whether output is made at all and is never written into the JSON.
            // If it is empty or matches the decoded literal in any case, the method returns null.
            if(TextUtils.isEmpty(value) || decodeString("").equalsIgnoreCase(value)) {
               break payload;
            }

            JSONObject json = new JSONObject();
            if(!TextUtils.isEmpty(detail)) {
               json.put(decodeString(""), detail);
            }

            if(decodeString("").equals(key)) {
               json.put(decodeString(""), flag);
            }

            // If neither field was added, for example because detail is empty and key does not
            // match, the result is null rather than an empty object.
            if(json.length() > 0) {
               return json.toString();
            }
         } catch (JSONException e) {
            return null;
         }

         return null;
      }

      return null;
   }

   /**
    * A HashMap key set is a view: later register calls appear in it, and removing a key from it
    * removes that table entry.
    */
   public static Set<String> getKnownKeys() {
      return lookupTable.keySet();
   }

   public ThreatEntry(String key, String type, String version, String label, String extra, Boolean active) {
      this.label = label;
      this.key = key;
      this.version = version;
      this.type = type;
      this.extra = extra;
      // active must not be null, since it is unboxed here.
      this.active = active.booleanValue();
   }

   public static void register(String k, String v) {
      // HashMap.put replaces any value already stored for the same key.
      lookupTable.put(k, v);
   }

   public static ThreatEntry loadFromJson(String key) {
      // ThreatConfig.definitions must be set before this is called; until then every lookup
      // returns null.
      if(ThreatConfig.definitions != null) {
         try {
            Map<String, String> table = lookupTable;
            // A key that is in the table and not whitelisted gives ThreatEntry(key, key,
            // tableValue), using key as its type too and taking the default label.
            if(table.keySet().contains(key) && !whitelist.contains(key)) {
               String version = table.get(key);
               return new ThreatEntry(key, key, version);
            } else {
               // getJSONObject and getString throw JSONException when a name is missing, so a key
               // with no definition, or a definition lacking a field, yields null.
               JSONObject definition = ThreatConfig.definitions.getJSONObject(key);
               String entryKey = definition.getString(decodeString(""));
               String entryType = definition.getString(decodeString(""));
               String entryVersion = definition.getString(decodeString(""));
               return new ThreatEntry(entryKey, entryType, entryVersion);
            }
         } catch (JSONException e) {
            return null;
         }
      } else {
         return null;
      }
   }

   // Decodes an obfuscated string literal.
   public static String decodeString(String encoded) {
      StringBuilder builder = new StringBuilder();
      long step;
      int inverted;

      // As in the other decoders, the update reduces to adding (int)step ^ 0x70fd9f7e to index,
      // and the body assigns step before the update runs.
      for(int index = (int)keys[0] ^ 0x18225123; index < encoded.length(); index = index + ((int)step ^ 0x70fd9f7e)
    		  + ((int)step ^ 0x70fd9f7e) + (~((int)step ^ 0x70fd9f7e) | inverted) + (((int)step ^ 0x70fd9f7e) + index
    		  - (((int)step ^ 0x70fd9f7e) + index + ((int)step ^ 0x70fd9f7e) + (~((int)step ^ 0x70fd9f7e) | inverted)))) {
         char ch = encoded.charAt(index);
         long first = keys[2];
         long second = keys[1];
         int notChar = ~ch;
         // Unlike decodeKeyed and decodeTagged, no index term is mixed in here. The cast keeps the
         // low 16 bits.
         builder.append((char)(((int)first ^ 0x72fb3be) + ch + ((int)second ^ 0x70fd9f7e)
        		 + (~((int)first ^ 0x72fb3be) | notChar) - (((int)first ^ 0x72fb3be) + ch
        		 - (ch + ((int)first ^ 0x72fb3be) + ((int)second ^ 0x70fd9f7e) + (notChar | ~((int)first ^ 0x72fb3be))))));
         step = keys[1];
         inverted = ~index;
      }

      return builder.toString();
   }

   @Override
   public boolean equals(Object that) {
      if(!(that instanceof ThreatEntry)) {
         // Each branch returns the low bit of a keys entry XORed with a constant, so editing keys
         // or those constants changes what equals reports.
         return (((int)keys[0] ^ 0x18225123) & 1) != 0;
      } else {
         ThreatEntry other = (ThreatEntry)that;
         if(this == other) {
            return (((int)keys[1] ^ 0x70fd9f7e) & 1) != 0;
         } else if(this.key.equals(other.key) && this.type.equals(other.type) && this.version.equals(other.version) && java.util.Objects.equals(this.label, other.label)) {
            return (((int)keys[1] ^ 0x70fd9f7e) & 1) != 0;
         } else {
            return (((int)keys[0] ^ 0x18225123) & 1) != 0;
         }
      }
   }

   @Override
   public int hashCode() {
      // The sum of four string hashes wraps on int overflow. label must be non-null here.
      return this.key.hashCode() + this.type.hashCode() + this.version.hashCode() + this.label.hashCode();
   }

   @Override
   public String toString() {
      // The result is interned, so repeated calls on equal fields return the same instance.
      return (new StringBuilder(decodeString("")).append(this.key).append(decodeString("")).append(this.type).append(decodeString("")).append(this.version).append(decodeString("")).append(this.label).append(decodeString("")).append(this.extra).append(decodeString("")).append(this.active)).toString().intern();
   }
}
