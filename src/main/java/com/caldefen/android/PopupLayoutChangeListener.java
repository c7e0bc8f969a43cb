/*
 * Acts as a one-shot layout listener that repositions the secure edit text's popup after the
 * anchor view is laid out. It unregisters itself first. Then, only if the popup exists and is
 * showing, it moves the popup to the x and width computed for the anchor. The y position is 220 dp
 * above the bottom of the usable screen, measured from the root view's top.
 */
package com.caldefen.android;

import android.view.View;

import com.caldefen.android.secure.keyboard.VKSecureEditText;

public final class PopupLayoutChangeListener implements View.OnLayoutChangeListener {
    private static long[] keySeeds = new long[2];
    static {
        keySeeds[0] = 1866253105L;
        keySeeds[1] = 514357953L;
    }
    private View anchor;

    private VKSecureEditText editText;

    public PopupLayoutChangeListener(VKSecureEditText editText, View anchor) {
        this.editText = editText;
        this.anchor = anchor;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Removing the listener before anything else means later layout passes of the anchor leave
        // the popup where it is.
        anchor.removeOnLayoutChangeListener(this);
        if (VKSecureEditText.getPopup(editText) != null && VKSecureEditText.getPopup(editText).isShowing()) {
            int keyboardHeight;


            int location[] = new int[2];
            editText.getRootView().getLocationOnScreen(location);
            // Example: if the usable height is 2000 px, the root view's top is at 80 px and 220 dp
            // converts to 660 px, then y = 2000 - 80 - 660 = 1260.
            keyboardHeight = editText.getAppUsableScreenSize().y - location[1] - VKSecureEditText.convertDpToPixel(220.0f);

            int x = VKSecureEditText.getPopupX(editText, anchor);
            int width = VKSecureEditText.getPopupWidth(editText, anchor);

            // A height of -1 makes PopupWindow.update keep the popup's current height.
            VKSecureEditText.getPopup(editText).update(x, keyboardHeight, width, -1);
        }
    }
}
