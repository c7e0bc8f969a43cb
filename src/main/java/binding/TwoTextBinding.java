/*
 * Binds the two_text layout, rooted at a ConstraintLayout, to its title and subtitle text views.
 * inflate creates the tree and passes it to bind. bind looks up two_text_title and then
 * two_text_subtitle and throws with the first missing ID.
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

import app.R;

public final class TwoTextBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final DLSTextView titleText;

    @NonNull
    public final DLSTextView subtitleText;

    private TwoTextBinding(@NonNull ConstraintLayout rootView, @NonNull DLSTextView titleText,
            @NonNull DLSTextView subtitleText) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    @NonNull
    public static TwoTextBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.two_text, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TwoTextBinding bind(@NonNull View rootView) {
        // id is updated before each lookup, so when the title is missing the throw names
        // two_text_title, and when only the subtitle is missing it names two_text_subtitle.
        int id = R.id.two_text_title;
        DLSTextView titleText = ViewBindings.findChildViewById(rootView, id);
        if (titleText != null) {
            id = R.id.two_text_subtitle;
            DLSTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText != null) {
                // The root must be a ConstraintLayout; otherwise this cast throws a
                // ClassCastException after both lookups succeed.
                return new TwoTextBinding((ConstraintLayout) rootView, titleText, subtitleText);
            }
        }
        // Reached only when a lookup returned null; the failing ID is converted to its resource
        // name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
