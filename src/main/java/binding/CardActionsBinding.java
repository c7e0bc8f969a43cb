/*
 * Gives typed access to the children of a card_actions layout whose root is a MaterialCardView,
 * exposed through getRoot. inflate creates the tree and delegates to bind. bind looks up nine
 * children by id in a fixed order and throws on the first one missing. Unlike bindings whose root
 * doubles as the container, here container is a separate child found by its own id.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.lorsatix.dlscore.components.button.DLSButton;
import com.lorsatix.dlscore.components.input.DLSTextView;
import com.google.android.material.card.MaterialCardView;

import app.R;

public final class CardActionsBinding {
    /**
     * Returned by getRoot and never by any other member; it is the view to add to a parent or set
     * as content.
     */
    @NonNull private final MaterialCardView rootView;

    @NonNull public final DLSButton primaryButton;
    @NonNull public final DLSButton secondaryButton;
    @NonNull public final ConstraintLayout container;
    @NonNull public final View separator;
    @NonNull public final AppCompatImageView leadingIcon;
    @NonNull public final AppCompatImageView trailingIcon;
    @NonNull public final DLSTextView titleText;
    @NonNull public final DLSTextView subtitleText;
    @NonNull public final View footerDivider;
    private CardActionsBinding(@NonNull MaterialCardView rootView,
            @NonNull DLSButton primaryButton,
            @NonNull DLSButton secondaryButton,
            @NonNull ConstraintLayout container,
            @NonNull View separator,
            @NonNull AppCompatImageView leadingIcon,
            @NonNull AppCompatImageView trailingIcon,
            @NonNull DLSTextView titleText,
            @NonNull DLSTextView subtitleText,
            @NonNull View footerDivider) {
        this.rootView = rootView;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.container = container;
        this.separator = separator;
        this.leadingIcon = leadingIcon;
        this.trailingIcon = trailingIcon;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.footerDivider = footerDivider;
    }

    /**
     * Returns the card itself rather than container, which is a child inside it.
     */
    @NonNull
    public MaterialCardView getRoot() {
        return rootView;
    }

    @NonNull
    public static CardActionsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used only for layout params here. When attachToParent is true, parent must
        // be non-null because addView is called on it directly.
        View root = inflater.inflate(R.layout.card_actions, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CardActionsBinding bind(@NonNull View rootView) {
        // Each missing child view breaks out with its id for the error below.
        int id;
        missingId: {
            id = R.id.card_actions_primary_button;
            DLSButton primaryButton = ViewBindings.findChildViewById(rootView, id);
            if (primaryButton == null) {
                break missingId;
            }

            id = R.id.card_actions_secondary_button;
            DLSButton secondaryButton = ViewBindings.findChildViewById(rootView, id);
            if (secondaryButton == null) {
                break missingId;
            }

            id = R.id.card_actions_container;
            // This is a real lookup, so the card must contain a ConstraintLayout child with this
            // id; the root card is not used as a fallback.
            ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = R.id.card_actions_separator;
            // Typed as plain View, so any view class with this id is accepted without a
            // ClassCastException; the footer divider below is handled the same way.
            View separator = ViewBindings.findChildViewById(rootView, id);
            if (separator == null) {
                break missingId;
            }

            id = R.id.card_actions_leading_icon;
            AppCompatImageView leadingIcon = ViewBindings.findChildViewById(rootView, id);
            if (leadingIcon == null) {
                break missingId;
            }

            id = R.id.card_actions_trailing_icon;
            AppCompatImageView trailingIcon = ViewBindings.findChildViewById(rootView, id);
            if (trailingIcon == null) {
                break missingId;
            }

            id = R.id.card_actions_title_text;
            DLSTextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.card_actions_subtitle_text;
            DLSTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = R.id.card_actions_footer_divider;
            View footerDivider = ViewBindings.findChildViewById(rootView, id);
            if (footerDivider == null) {
                break missingId;
            }

            // The cast runs only after all nine lookups succeed, so a root that is not a
            // MaterialCardView surfaces as ClassCastException rather than as a missing-view error.
            return new CardActionsBinding((MaterialCardView) rootView, primaryButton,
                    secondaryButton, container, separator, leadingIcon, trailingIcon, titleText,
                    subtitleText, footerDivider);
        }
        // For example, if only the trailing icon is absent, id was last set to
        // R.id.card_actions_trailing_icon, and that resource's full name goes into the thrown
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
