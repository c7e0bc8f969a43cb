/*
 * Holds one detected threat's six fixed fields and carries them through a Parcel. writeToParcel
 * writes the five strings and then the flag as an int, and the Parcel constructor reads them back
 * in the same order, so the two must be changed together. BasicThreatInfoCreator serves as its
 * CREATOR.
 */
package com.caldefen.android.internal.vguard.engine;

import android.os.Parcel;
import android.os.Parcelable;

import com.caldefen.android.BasicThreatInfoCreator;

/** One threat that a scan found, as the SCAN_COMPLETE broadcast carries it. */
public class BasicThreatInfo implements Parcelable {
    private final String threatClass;
    private final String threatInfo;
    private final String threatName;
    private final String threatPackage;
    private final String installSource;
    private final boolean accessibilityEnabled;

    /**
     * Declared with a raw type. Android finds this public static field by its name when it
     * rebuilds instances from a Parcel.
     */
    @SuppressWarnings("rawtypes")
    public static final Parcelable.Creator CREATOR = new BasicThreatInfoCreator();

    public BasicThreatInfo(String threatClass, String threatInfo, String threatName, String threatPackage,
                           String installSource, boolean accessibilityEnabled) {
        this.threatClass = threatClass;
        this.threatInfo = threatInfo;
        this.threatName = threatName;
        this.threatPackage = threatPackage;
        this.installSource = installSource;
        this.accessibilityEnabled = accessibilityEnabled;
    }

    public BasicThreatInfo(Parcel in) {
        // Reads in the order writeToParcel writes: class, info, name, package, install source,
        // then the flag. Any non-zero int counts as true.
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readInt() != 0);
    }

    public String getThreatClass() {
        return threatClass;
    }

    public String getThreatInfo() {
        return threatInfo;
    }

    public String getThreatName() {
        return threatName;
    }

    public String getThreatPackage() {
        return threatPackage;
    }

    public String getInstallSource() {
        return installSource;
    }

    public boolean isAccessibilityEnabled() {
        return accessibilityEnabled;
    }

    @Override
    public int describeContents() {
        // Returns 0, meaning none of the fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(threatClass);
        dest.writeString(threatInfo);
        dest.writeString(threatName);
        dest.writeString(threatPackage);
        dest.writeString(installSource);
        // The flag is written as 1 or 0 to match the reader, which treats any non-zero value as
        // true.
        dest.writeInt(accessibilityEnabled ? 1 : 0);
    }
}
