/*
 * Wraps an inflated button_row layout so callers reach its two buttons, image, two linear layouts
 * and two text views through typed final fields instead of repeated id lookups. inflate builds the
 * view tree and hands it to bind. bind resolves each child in a fixed order and stops at the first
 * one that is absent. The root must be a ConstraintLayout, and that same object also fills the
 * container field. Instances come only from these two static methods, since the constructor is
 * private.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.lorsatix.dlscore.components.button.DLSButton;
import com.lorsatix.dlscore.components.input.DLSTextView;

import app.R;

public final class ButtonRowBinding {
    /**
     * Private with no getter in this class; it refers to the same object as container because bind
     * passes the root for both.
     */
    @NonNull private final ConstraintLayout rootView;

    @NonNull public final DLSButton primaryButton;
    @NonNull public final DLSButton secondaryButton;
    @NonNull public final ConstraintLayout container;
    @NonNull public final AppCompatImageView image;
    @NonNull public final LinearLayoutCompat startLayout;
    @NonNull public final LinearLayoutCompat endLayout;
    @NonNull public final DLSTextView titleText;
    @NonNull public final DLSTextView subtitleText;
    private ButtonRowBinding(@NonNull ConstraintLayout rootView,
            @NonNull DLSButton primaryButton,
            @NonNull DLSButton secondaryButton,
            @NonNull ConstraintLayout container,
            @NonNull AppCompatImageView image,
            @NonNull LinearLayoutCompat startLayout,
            @NonNull LinearLayoutCompat endLayout,
            @NonNull DLSTextView titleText,
            @NonNull DLSTextView subtitleText) {
        this.rootView = rootView;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.container = container;
        this.image = image;
        this.startLayout = startLayout;
        this.endLayout = endLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    @NonNull
    public static ButtonRowBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToParent false lets the parent supply layout params without
        // adding the view. Adding is then done by hand, so parent must be non-null whenever
        // attachToParent is true, or addView throws.
        View root = inflater.inflate(R.layout.button_row, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Lookups run in declaration order and each returns null when no matching id exists under
     * rootView. The lookup's return type is inferred from the receiving variable, so a child with
     * the right id but the wrong class fails with ClassCastException at the assignment.
     */
    @NonNull
    public static ButtonRowBinding bind(@NonNull View rootView) {
        // Each missing child view breaks out with its id for the error below.
        int id;
        missingId: {
            id = R.id.button_row_primary_button;
            DLSButton primaryButton = ViewBindings.findChildViewById(rootView, id);
            if (primaryButton == null) {
                break missingId;
            }

            id = R.id.button_row_secondary_button;
            DLSButton secondaryButton = ViewBindings.findChildViewById(rootView, id);
            if (secondaryButton == null) {
                break missingId;
            }

            // No lookup happens here: container is the root itself, so a root that is not a
            // ConstraintLayout throws ClassCastException before the image is searched for.
            ConstraintLayout container = (ConstraintLayout) rootView;

            id = R.id.button_row_image;
            AppCompatImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            id = R.id.button_row_start_layout;
            LinearLayoutCompat startLayout = ViewBindings.findChildViewById(rootView, id);
            if (startLayout == null) {
                break missingId;
            }

            id = R.id.button_row_end_layout;
            LinearLayoutCompat endLayout = ViewBindings.findChildViewById(rootView, id);
            if (endLayout == null) {
                break missingId;
            }

            id = R.id.button_row_title_text;
            DLSTextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.button_row_subtitle_text;
            DLSTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            return new ButtonRowBinding((ConstraintLayout) rootView, primaryButton, secondaryButton,
                    container, image, startLayout, endLayout, titleText, subtitleText);
        }
        // Reached only through a break, so id holds the first missing child's id. For example, if
        // only the image is absent, id was last set to R.id.button_row_image and the message names
        // that resource in package:type/entry form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
