/*
 * Holds a server response code that Gson can fill from a JSON "code" field and that travels
 * through a Parcel as a single string.
 */
package com.caldefen.android.secure.net;

import android.os.Parcel;
import android.os.Parcelable;

import com.caldefen.android.DataSyncCheckRespondCreator;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** The server's answer to a data-sync check: its response code. */
public class DataSyncCheckRespond implements Parcelable {
    /**
     * Expose includes the field when Gson is set to handle only exposed fields.
     */
    @SerializedName("code")
    @Expose
    public String code;

    public DataSyncCheckRespond() {
    }

    public DataSyncCheckRespond(Parcel in) {
        // Reads back the one string that writeToParcel writes. A null code stays null.
        code = in.readString();
    }

    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<DataSyncCheckRespond> CREATOR = new DataSyncCheckRespondCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
    }
}
