/*
 * Binds an info_panel layout to typed fields: a frame, an image and four text views for label,
 * value, caption and footer. inflate inflates the layout and calls bind. bind looks up the six
 * children in order and throws on the first one absent. There is no container field; the
 * ConstraintLayout root is held privately.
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

public final class InfoPanelBinding {
    /**
     * Only stored, never exposed by a getter in this class.
     */
    @NonNull private final ConstraintLayout rootView;

    @NonNull public final FrameLayout frame;
    @NonNull public final AppCompatImageView image;
    @NonNull public final DLSTextView labelText;
    @NonNull public final DLSTextView valueText;
    @NonNull public final DLSTextView captionText;
    @NonNull public final DLSTextView footerText;
    private InfoPanelBinding(@NonNull ConstraintLayout rootView,
            @NonNull FrameLayout frame,
            @NonNull AppCompatImageView image,
            @NonNull DLSTextView labelText,
            @NonNull DLSTextView valueText,
            @NonNull DLSTextView captionText,
            @NonNull DLSTextView footerText) {
        this.rootView = rootView;
        this.frame = frame;
        this.image = image;
        this.labelText = labelText;
        this.valueText = valueText;
        this.captionText = captionText;
        this.footerText = footerText;
    }

    @NonNull
    public static InfoPanelBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params even when not attached. With attachToParent true,
        // parent must be non-null since addView is called on it.
        View root = inflater.inflate(R.layout.info_panel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Children are checked in the order frame, image, label, value, caption, footer, and that
     * order decides which id the error reports.
     */
    @NonNull
    public static InfoPanelBinding bind(@NonNull View rootView) {
        // Each missing child view breaks out with its id for the error below.
        int id;
        missingId: {
            id = R.id.info_panel_frame;
            FrameLayout frame = ViewBindings.findChildViewById(rootView, id);
            if (frame == null) {
                break missingId;
            }

            id = R.id.info_panel_image;
            AppCompatImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            id = R.id.info_panel_label_text;
            // The four text views share one class, so only the id tells them apart; swapping two
            // ids in the layout would bind them silently to the wrong fields.
            DLSTextView labelText = ViewBindings.findChildViewById(rootView, id);
            if (labelText == null) {
                break missingId;
            }

            id = R.id.info_panel_value_text;
            DLSTextView valueText = ViewBindings.findChildViewById(rootView, id);
            if (valueText == null) {
                break missingId;
            }

            id = R.id.info_panel_caption_text;
            DLSTextView captionText = ViewBindings.findChildViewById(rootView, id);
            if (captionText == null) {
                break missingId;
            }

            id = R.id.info_panel_footer_text;
            DLSTextView footerText = ViewBindings.findChildViewById(rootView, id);
            if (footerText == null) {
                break missingId;
            }

            // The root is cast only after every child is found, so a root that is not a
            // ConstraintLayout shows up as ClassCastException, not as a missing-view error.
            return new InfoPanelBinding((ConstraintLayout) rootView, frame, image, labelText,
                    valueText, captionText, footerText);
        }
        // For example, if the caption and footer are both absent, the caption check runs first and
        // breaks, so the message carries R.id.info_panel_caption_text's full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
