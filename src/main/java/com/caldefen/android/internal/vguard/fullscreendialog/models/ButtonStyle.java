/*
 * Holds one dialog button's text, quit text, colors and link, mapped by Gson through the
 * SerializedName keys or rebuilt from a Parcel through CREATOR. The Parcel constructor and
 * writeToParcel must keep the same five-string order: text, quit text, background color, text
 * color, link. getBackgroundColor returns a decoded default instead of a null or empty stored
 * color.
 */
package com.caldefen.android.internal.vguard.fullscreendialog.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.caldefen.android.ButtonStyleCreator;

/**
 * models for button style
 * <p>
 * {@link VKDialogStyle}
 **/
public class ButtonStyle implements Parcelable {

    //region Encryption Keys
    private static long[] keys = new long[6];

    static {
        keys[0] = 141189481L;

        keys[1] = 1816494812L;

        keys[2] = 1696165957L;

        keys[3] = 1367274989L;

        keys[4] = 1549592510L;

        keys[5] = 48853627L;
    }
    //endregion

    public static String decryptButtonStyleString(String encryptedButtonStyleString) {
        // Register seed taken from keys[1]; every call restarts from it, so the same input always
        // decodes to the same output.
        int loop = (int) keys[1] ^ 0x6C45EB54;
        StringBuilder sb = new StringBuilder();
        // Characters before the key-derived start index are skipped.
        for (int i = (int) keys[0] ^ 0x086A6169; i < encryptedButtonStyleString.length(); i++) {


            // advance a 16-bit shift register and XOR its state into the character
            int feedback = loop >> ((int) keys[0] ^ 0x086A6169) ^ loop >> ((int) keys[2] ^ 0x65197047) ^ loop >> ((int) keys[3] ^ 0x517EF5EE) ^ loop >> 5;
            // The state shifted right is ORed with masked feedback bits moved up by a key-derived
            // amount, and the char cast cuts the result to 16 bits.
            loop = (char) (loop >> ((int) keys[4] ^ 0x5C5CE7BF) | (char) (feedback & ((int) keys[4] ^ 0x5C5CE7BF)) << ((int) keys[5] ^ 0x02E97274));
            char encryptedChar = encryptedButtonStyleString.charAt(i);
            // Because loop was cast to char, only 16 bits of state reach each character.
            char decryptedChar = (char) (encryptedChar ^ loop);


            sb.append(decryptedChar);

        }
        return sb.toString();
    }

    /**
     * Android reads this static field by name to recreate instances from a Parcel.
     */
    public static final Creator<ButtonStyle> CREATOR = new ButtonStyleCreator();

    @SerializedName("text")
    private String text = decryptButtonStyleString("");

    @SerializedName("quitButtonText")
    private String quitButtonText = decryptButtonStyleString("");

    @SerializedName("backgroundColor")
    private String backgroundColor = decryptButtonStyleString("");

    @SerializedName("textColor")
    private String textColor = decryptButtonStyleString("");

    /**
     * Has no initializer, so it stays null until it is set or read from a Parcel.
     */
    @SerializedName("link")
    private String link;

    /**
     * The field initializers run first and are then overwritten. Reads must follow writeToParcel's
     * order, or values land in the wrong fields.
     */
    public ButtonStyle(Parcel in) {
        this.text = in.readString();
        this.quitButtonText = in.readString();
        this.backgroundColor = in.readString();
        this.textColor = in.readString();
        this.link = in.readString();
    }

    @Override
    public int describeContents() {
        return (int) keys[0] ^ 0x086A6169;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeString(quitButtonText);
        dest.writeString(backgroundColor);
        dest.writeString(textColor);
        dest.writeString(link);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getQuitButtonText() {
        return quitButtonText;
    }

    public void setQuitButtonText(String quitButtonText) {
        this.quitButtonText = quitButtonText;
    }

    public String getBackgroundColor() {
        // TextUtils.isEmpty is true for both null and zero-length strings, so either gets the
        // decoded default; the field itself is left unchanged.
        if (TextUtils.isEmpty(backgroundColor)) {
            return decryptButtonStyleString("");
        } else {
            return this.backgroundColor;
        }

    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

}
