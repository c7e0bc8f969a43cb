/*
 * Describes a dialog's background, title and message colors and its two buttons. Gson maps it from
 * JSON through the SerializedName keys, and it travels between components as a Parcelable. The
 * no-argument constructor seeds the three colors with strings from decryptDialogStyleString and
 * leaves both buttons null. writeToParcel writes three strings and then the two ButtonStyle
 * objects, and the Parcel constructor reads them back in that order, so both sides must change
 * together.
 */
package com.caldefen.android.internal.vguard.fullscreendialog.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.caldefen.android.DialogStyleCreator;
import com.caldefen.android.ParcelUtil;

/**
 * models for dialog style
 **/
public class VKDialogStyle implements Parcelable {

    //region Encryption Keys
    private static long[] keys = new long[3];

    static {
        // keys[0] sets both the decoder's start index and the value of describeContents, and
        // keys[1] sets the character mask.
        keys[0] = 1070105963L;

        keys[1] = 1159309756L;

        keys[2] = 285451337L;

    }
    //endregion

    public static String decryptDialogStyleString(String encryptedDialogStyleString) {
        StringBuilder sb = new StringBuilder();
        // Characters before the key-derived start index are dropped.
        for (int i = (int) keys[0] ^ 0x3FC8856B; i < encryptedDialogStyleString.length(); i++) {


            char encryptedChar = encryptedDialogStyleString.charAt(i);
            // every character is XORed with the same fixed mask
            char decryptedChar = (char) (encryptedChar ^ ((int) keys[1] ^ 0x4519D8B6));
            sb.append(decryptedChar);

        }
        return sb.toString();
    }

    public static final Creator<VKDialogStyle> CREATOR = new DialogStyleCreator();

    @SerializedName("backgroundColor")
    private String backgroundColor;

    @SerializedName("titleColor")
    private String titleColor;

    @SerializedName("messageBackgroundColor")
    private String messageBackgroundColor;

    @SerializedName("mainButton")
    private ButtonStyle mainButton;

    /**
     * The JSON key is secondaryButton, while the field and its accessors use secondButton.
     */
    @SerializedName("secondaryButton")
    private ButtonStyle secondButton;

    /**
     * Gson calls a no-argument constructor when one exists, so these defaults stay for color keys
     * missing from the JSON.
     */
    public VKDialogStyle() {
        this.backgroundColor = decryptDialogStyleString("");
        this.titleColor = decryptDialogStyleString("");
        this.messageBackgroundColor = decryptDialogStyleString("");
    }

    public VKDialogStyle(Parcel in) {
        this.backgroundColor = in.readString();
        this.titleColor = in.readString();
        this.messageBackgroundColor = in.readString();
        // Each button is read back with ButtonStyle.class, matching the writeParcelable calls in
        // writeToParcel.
        this.mainButton = ParcelUtil.readParcelable(in, ButtonStyle.class);
        this.secondButton = ParcelUtil.readParcelable(in, ButtonStyle.class);
    }

    @Override
    public int describeContents() {
        return (int) keys[0] ^ 0x3FC8856B;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(backgroundColor);
        dest.writeString(titleColor);
        dest.writeString(messageBackgroundColor);
        // writeParcelable records the object's class name before the object's own writeToParcel
        // data, and passes the caller's flags on.
        dest.writeParcelable(mainButton, flags);
        dest.writeParcelable(secondButton, flags);
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public String getMessageBackgroundColor() {
        return messageBackgroundColor;
    }

    public void setMessageBackgroundColor(String messageBackgroundColor) {
        this.messageBackgroundColor = messageBackgroundColor;
    }

    public ButtonStyle getMainButton() {
        return mainButton;
    }

    public void setMainButton(ButtonStyle mainButton) {
        this.mainButton = mainButton;
    }

    public ButtonStyle getSecondButton() {
        return secondButton;
    }

    public void setSecondButton(ButtonStyle secondButton) {
        this.secondButton = secondButton;
    }
}
