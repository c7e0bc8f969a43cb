package com.caldefen.android;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives found threats plus a details string, as either a raw ArrayList or a typed List.
 */
public interface ThreatListener {
   void notifyThreats(ArrayList threats, String details);

   void notifyThreats(List<ThreatEntry> threats, String details);
}
