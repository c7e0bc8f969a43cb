/*
 * Binds a frame_text layout, a ConstraintLayout root holding a frame, an image, title and subtitle
 * text views and a divider, to typed final fields. inflate creates the tree and passes its root to
 * bind. bind checks the root type first, then looks up the five children in order and throws on
 * the first absent one.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.lorsatix.dlscore.components.input.DLSTextView;

import app.R;

public final class FrameTextBinding {
    /**
     * Same object as container; kept private without a getter in this class.
     */
    @NonNull private final ConstraintLayout rootView;

    @NonNull public final ConstraintLayout container;
    @NonNull public final FrameLayout frame;
    @NonNull public final AppCompatImageView image;
    @NonNull public final DLSTextView titleText;
    @NonNull public final DLSTextView subtitleText;
    @NonNull public final View divider;
    private FrameTextBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout container,
            @NonNull FrameLayout frame,
            @NonNull AppCompatImageView image,
            @NonNull DLSTextView titleText,
            @NonNull DLSTextView subtitleText,
            @NonNull View divider) {
        this.rootView = rootView;
        this.container = container;
        this.frame = frame;
        this.image = image;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.divider = divider;
    }

    @NonNull
    public static FrameTextBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached so the parent only supplies layout params. A true attachToParent with
        // a null parent throws in addView.
        View root = inflater.inflate(R.layout.frame_text, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FrameTextBinding bind(@NonNull View rootView) {
        // Each missing child view breaks out with its id for the error below.
        int id;
        missingId: {
            // This cast runs before any lookup, so a root of the wrong type throws
            // ClassCastException at once. In that case id is still unassigned, but the error path
            // below is never reached.
            ConstraintLayout container = (ConstraintLayout) rootView;

            id = R.id.frame_text_frame;
            FrameLayout frame = ViewBindings.findChildViewById(rootView, id);
            if (frame == null) {
                break missingId;
            }

            id = R.id.frame_text_image;
            AppCompatImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            id = R.id.frame_text_title_text;
            DLSTextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.frame_text_subtitle_text;
            DLSTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = R.id.frame_text_divider;
            // Declared as plain View, so any view class carrying this id satisfies the binding.
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            // The root is cast again here for the private field, and it succeeds because the
            // earlier cast already proved the type.
            return new FrameTextBinding((ConstraintLayout) rootView, container, frame, image,
                    titleText, subtitleText, divider);
        }
        // If, say, both the image and the title are missing, the image check runs first, so the
        // message names R.id.frame_text_image.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
