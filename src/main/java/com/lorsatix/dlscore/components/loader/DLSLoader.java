/*
 * Declares a FrameLayout subclass whose only constructor passes a null Context upward and whose
 * getBuilder always returns null.
 */
package com.lorsatix.dlscore.components.loader;

import android.annotation.SuppressLint;
import android.widget.FrameLayout;

@SuppressLint("ViewConstructor")
public final class DLSLoader extends FrameLayout {

    protected DLSLoader() {
        super(null);
    }

    public final Builder getBuilder() {
        return null;
    }


    public abstract static class Builder {

    }
}
