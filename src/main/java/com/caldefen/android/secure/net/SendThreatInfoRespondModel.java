package com.caldefen.android.secure.net;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.caldefen.android.SendThreatInfoRespondModelCreator;

/**
 * A send threat info respond model object which holds the server response after sending threat info to the server.
 */
public class SendThreatInfoRespondModel implements Parcelable {
    /**
     * Response code from server when sending the threat information to server.
     */
    @SerializedName("code")
    @Expose
    public String code;
    
    /**
     * Create empty constructor for SendThreatInfoRespondModel.
     */
    public SendThreatInfoRespondModel() {
        super();
    }

    /**
     * Create non-empty constructor for SendThreatInfoRespondModel.
     * 
     * @param in 
     *          The Parcel instance.
     */
    public SendThreatInfoRespondModel(Parcel in) {
        code = in.readString();
    }

    /**
     * The Parcelable creator for SendThreatInfoRespondModel.
     */
    public static final Parcelable.Creator<SendThreatInfoRespondModel> CREATOR =
            new SendThreatInfoRespondModelCreator();

    /**
     * {@inheritDoc}
     * 
     * @see android.os.Parcelable#describeContents()
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * {@inheritDoc}
     * 
     * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
     */
    @Override
    public void writeToParcel(Parcel dest, int flag) {
        dest.writeString(code);
    }
    
    private static long codes[] = new long[] {
           838856975L,    872703981L,    1423771862L,    1794872922L,    
    };
}
