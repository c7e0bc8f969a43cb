/*
 * Binds a progress layout, a ConstraintLayout root with a circular progress indicator and three
 * text views, to typed final fields. inflate creates the tree and calls bind. bind resolves the
 * four children in a fixed order and throws naming the first one missing.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.lorsatix.dlscore.components.input.DLSTextView;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import app.R;

public final class ProgressBinding {
    /**
     * Kept private with no accessor in this class.
     */
    @NonNull private final ConstraintLayout rootView;

    @NonNull public final CircularProgressIndicator progress;
    @NonNull public final DLSTextView labelText;
    @NonNull public final DLSTextView valueText;
    @NonNull public final DLSTextView statusText;
    private ProgressBinding(@NonNull ConstraintLayout rootView,
            @NonNull CircularProgressIndicator progress,
            @NonNull DLSTextView labelText,
            @NonNull DLSTextView valueText,
            @NonNull DLSTextView statusText) {
        this.rootView = rootView;
        this.progress = progress;
        this.labelText = labelText;
        this.valueText = valueText;
        this.statusText = statusText;
    }

    @NonNull
    public static ProgressBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching so parent only shapes layout params. attachToParent true
        // requires a non-null parent because addView is called on it.
        View root = inflater.inflate(R.layout.progress, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ProgressBinding bind(@NonNull View rootView) {
        // Each missing child view breaks out with its id for the error below.
        int id;
        missingId: {
            // Checked first, so a layout missing this indicator reports it even if the text views
            // are missing too.
            id = R.id.progress_indicator;
            CircularProgressIndicator progress = ViewBindings.findChildViewById(rootView, id);
            if (progress == null) {
                break missingId;
            }

            id = R.id.progress_label_text;
            DLSTextView labelText = ViewBindings.findChildViewById(rootView, id);
            if (labelText == null) {
                break missingId;
            }

            id = R.id.progress_value_text;
            DLSTextView valueText = ViewBindings.findChildViewById(rootView, id);
            if (valueText == null) {
                break missingId;
            }

            id = R.id.progress_status_text;
            DLSTextView statusText = ViewBindings.findChildViewById(rootView, id);
            if (statusText == null) {
                break missingId;
            }

            // The root cast comes after all lookups, so a wrong root type raises
            // ClassCastException only when every child was found.
            return new ProgressBinding((ConstraintLayout) rootView, progress, labelText, valueText,
                    statusText);
        }
        // For example, a missing status text leaves id at R.id.progress_status_text, whose full
        // name ends the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
