package com.caldefen.android;

import java.util.List;

/**
 * Supplies a list of ThreatEntry objects when asked.
 */
public interface ThreatEntryProvider {
   List<ThreatEntry> getThreatEntries();
}
