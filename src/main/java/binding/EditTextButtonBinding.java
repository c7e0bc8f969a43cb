/*
 * Binds the edit_text_button layout, rooted at a LinearLayoutCompat, to its button and edit text.
 * Both inflate overloads end in bind, which looks up input_button and then input_edit_text and
 * throws with the first ID it cannot find.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBindings;

import com.lorsatix.dlscore.components.button.DLSButton;
import com.lorsatix.dlscore.components.input.DLSEditText;

import app.R;

public final class EditTextButtonBinding {
    @NonNull
    private final LinearLayoutCompat rootView;

    @NonNull
    public final DLSButton button;

    @NonNull
    public final DLSEditText editText;

    private EditTextButtonBinding(@NonNull LinearLayoutCompat rootView,
            @NonNull DLSButton button, @NonNull DLSEditText editText) {
        this.rootView = rootView;
        this.button = button;
        this.editText = editText;
    }

    @NonNull
    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    @NonNull
    public static EditTextButtonBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attaching, so the root's layout_ attributes stay
        // unapplied until it is added to a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static EditTextButtonBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so the parent, if given, only shapes the LayoutParams.
        View root = inflater.inflate(R.layout.edit_text_button, parent, false);
        // A true flag needs a non-null parent; otherwise addView throws.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static EditTextButtonBinding bind(@NonNull View rootView) {
        // If input_button is missing, id still equals R.id.input_button at the throw; if only the
        // edit text is missing, it equals R.id.input_edit_text.
        int id = R.id.input_button;
        DLSButton button = ViewBindings.findChildViewById(rootView, id);
        if (button != null) {
            id = R.id.input_edit_text;
            DLSEditText editText = ViewBindings.findChildViewById(rootView, id);
            if (editText != null) {
                // A ClassCastException is raised here when the layout's root is not a
                // LinearLayoutCompat.
                return new EditTextButtonBinding((LinearLayoutCompat) rootView, button, editText);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
