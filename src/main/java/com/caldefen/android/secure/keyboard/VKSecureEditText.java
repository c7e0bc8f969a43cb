package com.caldefen.android.secure.keyboard;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.appcompat.widget.AppCompatEditText;

/** A text field that the secure keypad types into; the keypad shows in a popup below its anchor. */
public class VKSecureEditText extends AppCompatEditText {
    /** The keypad popup while it shows (shown by the keypad). */
    private PopupWindow popup;

    public VKSecureEditText(Context context) {
        super(context);
    }

    public VKSecureEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static PopupWindow getPopup(VKSecureEditText editText) {
        return editText.popup;
    }

    /** The screen size the app may draw in. */
    @SuppressWarnings("deprecation")
    public Point getAppUsableScreenSize() {
        Point size = new Point();
        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(size);
        return size;
    }

    public static int convertDpToPixel(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /** The keypad's left edge: the anchor's, on screen. */
    public static int getPopupX(VKSecureEditText editText, View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        return location[0];
    }

    /** The keypad's width: the anchor's. */
    public static int getPopupWidth(VKSecureEditText editText, View anchor) {
        return anchor.getWidth();
    }
}
