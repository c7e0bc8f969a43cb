/*
 * Holds one flagged app's details (a threat label, package name, app name, install source and an
 * accessibility flag) and carries them across a Parcel. The Parcel constructor reads the fields in
 * exactly the order writeToParcel writes them, and the flag travels as a single byte. Equality and
 * hashing rest on the threat label and package name alone. So two records that differ only in app
 * name, install source or flag count as the same record.
 */
package com.caldefen.android.vguard.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.caldefen.android.VGThreatAppInfoCreator;

import java.util.Objects;

public class VGThreatAppInfo implements Parcelable {

    private String threatInfo;
    private String packageName;
    private String appName;
    private String installSource;
    private boolean accessibilityEnabled;

    public VGThreatAppInfo(String threatInfo,
                           String packageName,
                           String appName,
                           String installSource,
                           boolean accessibilityEnabled) {
        this.threatInfo = threatInfo;
        this.packageName = packageName;
        this.appName = appName;
        this.installSource = installSource;
        this.accessibilityEnabled = accessibilityEnabled;
    }

    /**
     * Reads must mirror writeToParcel one for one: four strings, then one byte. Swapping any two
     * would shift every later field, and any nonzero byte reads as true.
     */
    public VGThreatAppInfo(Parcel in) {
        threatInfo = in.readString();
        packageName = in.readString();
        appName = in.readString();
        installSource = in.readString();
        accessibilityEnabled = in.readByte() != 0;
    }

    /**
     * Parcel readers look up this static field by name to rebuild instances, so it must stay
     * public, static and final.
     */
    public static final Creator<VGThreatAppInfo> CREATOR = new VGThreatAppInfoCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here is the contract with the Parcel constructor, and the flag is written as
     * byte 1 or 0 after the four strings.
     */
    @Override
    public void writeToParcel(Parcel dest,
                              int flags) {
        dest.writeString(threatInfo);
        dest.writeString(packageName);
        dest.writeString(appName);
        dest.writeString(installSource);
        dest.writeByte((byte) (accessibilityEnabled ? 1 : 0));
    }

    /**
     * Compares only threatInfo and packageName, allowing nulls through Objects.equals, so a
     * List.contains check treats any two records with the same pair as one.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        VGThreatAppInfo that = (VGThreatAppInfo) o;

        return Objects.equals(this.threatInfo,
                              that.threatInfo) && Objects.equals(this.packageName,
                                                                 that.packageName);
    }

    public String getThreatInfo() {
        return threatInfo;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public String getInstallSource() {
        return installSource;
    }

    public boolean isAccessibilityEnabled() {
        return accessibilityEnabled;
    }

    /**
     * Hashes the same two fields equals compares, so equal records always share a hash code.
     */
    @Override
    public int hashCode() {
        return Objects.hash(threatInfo,
                            packageName);
    }

    public void setThreatInfo(String threatInfo) {
        this.threatInfo = threatInfo;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setInstallSource(String installSource) {
        this.installSource = installSource;
    }

    public void setAccessibilityEnabled(boolean accessibilityEnabled) {
        this.accessibilityEnabled = accessibilityEnabled;
    }

    /**
     * Joins all five fields with tabs and interns the result, so equal dumps share one pooled
     * string.
     */
    @Override
    public String toString() {
        return ("ThreatInfo: " + threatInfo + "\t" +
                "PackageName: " + packageName + "\t" +
                "AppName: " + appName + "\t" +
                "InstallSource: " + installSource + "\t" +
                "Accessibility: " + accessibilityEnabled).intern();
    }
}
