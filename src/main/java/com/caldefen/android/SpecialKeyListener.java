/*
 * Declares a callback that receives the code of a special key when it is clicked.
 */
package com.caldefen.android;

public interface SpecialKeyListener {
    public void onSpecialKeyClicked(int specialKeyCode);
}
