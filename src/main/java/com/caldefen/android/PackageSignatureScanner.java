/*
 * Scans installed applications for package names containing a decoded keyword, reads a signer
 * string for each match and compares it with two decoded expected values. getThreatEntries turns a
 * positive result into a ThreatEntry parsed from decoded JSON. Strings come from decode, and the
 * other numeric constants are derived from the static keys array through XOR.
 */
package com.caldefen.android;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;

import java.util.ArrayList;
import java.util.List;

public final class PackageSignatureScanner implements ThreatEntryProvider
{
	// XORs each character with the output of a 16-bit LFSR
	public static String decode(String s) {
		StringBuilder result = new StringBuilder();

		// The register's start value comes from keys, which the static initializer fills before
		// any static method runs.
		int key = (int) keys[3] ^ 0x2a49dfd8;
		for (int i = (int) keys[1] ^ 0x65065f35; i < s.length(); ++i) {

			int feedback = key >> ((int) keys[1] ^ 0x65065f35) ^ key >> ((int) keys[4] ^ 0x2cf0eadb)
					^ key >> ((int) keys[5] ^ 0x58f5dd9c) ^ key >> 0x5;
			// The register shifts right and takes a feedback-derived bit at the top; the char cast
			// keeps it within 16 bits.
			key = (char) (key >> ((int) keys[2] ^ 0x4ea1a3b2)
					| (char) (feedback & ((int) keys[2] ^ 0x4ea1a3b2)) << ((int) keys[6] ^ 0xa9d2f25));
			char c = s.charAt(i);
			int sum = c + key;
			int notBoth = ~c | ~key;
			// sum and notBoth stand in for a direct bitwise combination of c and the register; the
			// char cast keeps the low 16 bits.
			result.append((char) (((int) keys[2] ^ 0x4ea1a3b2) + sum + notBoth
					- (sum - (((int) keys[2] ^ 0x4ea1a3b2) + sum + notBoth))));
		}

		return result.toString();
	}

	 @Override
	 public final List<ThreatEntry> getThreatEntries()
     {
		List<ThreatEntry> threatEntries = new ArrayList<>();
		 // At most one entry is added, and only when the signature check reports a result.
		 if(hasTamperedSignature()) {
			 threatEntries.add(ThreatEntry.loadFromJson(decode("")));
		 }

		 return threatEntries;
     }

	private final PackageManager packageManager;
	private static long[] keys = new long [7];
	static
	{
		keys[0] = 2015264447L; keys[1] = 1694916405L; keys[2] = 1319216051L;
		keys[3] = 709462898L; keys[4] = 753986265L; keys[5] = 1492508063L;
		keys[6] = 178073386L;
	}

	public PackageSignatureScanner(Context context)
	{
		packageManager = context.getPackageManager();
	}

	private boolean hasTamperedSignature()
	{
		// loop through installed apps to find those whose package name contains the keyword

		List<ApplicationInfo> installedPackages = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
		List<ApplicationInfo> foundPackages = new ArrayList<ApplicationInfo>();
		for (ApplicationInfo installedPackage : installedPackages)
		{
			// A plain substring test, so any package whose name merely contains the keyword is
			// checked.
			if (installedPackage.packageName.contains(decode("")))
			{
				foundPackages.add(installedPackage);
			}
		}

		if (!foundPackages.isEmpty())
		{
			for (ApplicationInfo applicationInfo : foundPackages)
			{
				String packagename = applicationInfo.packageName;

				try
				{
					PackageInfo packageinfo = packageManager
							.getPackageInfo(packagename, (int) keys[0] ^ 0x781e7eff);
					// The flags and the signature index both come from keys.
					Signature sig = packageinfo.signatures[(int) keys[1] ^ 0x65065f35];
					String signature = sig.toCharsString();

					// The first matching package whose signer equals neither expected value ends
					// the scan; a NameNotFoundException skips that package.
					if (!decode("").equals(signature)
						&& !decode("").equals(signature))
					{
						return ((int) keys[2] ^ 0x4ea1a3b2) % 2 != 0;
					}
				}
				catch (NameNotFoundException e)
				{
				}
			}

			// Both fallback results are the parity of a key-derived constant.
			return ((int) keys[1] ^ 0x65065f35) % 2 != 0;
		}
		return ((int) keys[1] ^ 0x65065f35) % 2 != 0;
	}
}
