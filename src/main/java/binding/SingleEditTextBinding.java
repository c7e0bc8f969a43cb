/*
 * Binds the single_edit_text layout, whose root view is itself a DLSEditText with no child
 * lookups. inflate builds it and bind wraps it, so getRoot returns the edit text directly.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorsatix.dlscore.components.input.DLSEditText;

import app.R;

public final class SingleEditTextBinding {
    @NonNull
    private final DLSEditText rootView;

    private SingleEditTextBinding(@NonNull DLSEditText rootView) {
        this.rootView = rootView;
    }

    @NonNull
    public DLSEditText getRoot() {
        return rootView;
    }

    @NonNull
    public static SingleEditTextBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.single_edit_text, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SingleEditTextBinding bind(@NonNull View rootView) {
        // Gives a null argument a NullPointerException with the message "rootView" before the cast
        // is attempted.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The inflated root must be a DLSEditText; any other view type throws a
        // ClassCastException.
        return new SingleEditTextBinding((DLSEditText) rootView);
    }
}
