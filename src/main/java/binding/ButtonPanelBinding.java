/*
 * Binds the button_panel layout, rooted at a ConstraintLayout, to typed fields for two buttons, a
 * divider, an icon and a title and subtitle. inflate creates the view tree and passes it to bind.
 * bind resolves the six child IDs in order and throws on the first one that is missing.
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

import app.R;

public final class ButtonPanelBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final DLSButton primaryButton;

    @NonNull
    public final DLSButton secondaryButton;

    @NonNull
    public final View divider;

    @NonNull
    public final AppCompatImageView icon;

    @NonNull
    public final DLSTextView title;

    @NonNull
    public final DLSTextView subtitle;

    /**
     * Stores the views as given; bind has already checked that each one is non-null.
     */
    private ButtonPanelBinding(@NonNull ConstraintLayout rootView,
            @NonNull DLSButton primaryButton, @NonNull DLSButton secondaryButton,
            @NonNull View divider, @NonNull AppCompatImageView icon, @NonNull DLSTextView title,
            @NonNull DLSTextView subtitle) {
        this.rootView = rootView;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.divider = divider;
        this.icon = icon;
        this.title = title;
        this.subtitle = subtitle;
    }

    @NonNull
    public static ButtonPanelBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies LayoutParams while attachToRoot stays false; attaching happens in
        // the next step, only when asked.
        View root = inflater.inflate(R.layout.button_panel, parent, false);
        // A true flag with a null parent throws at addView, so callers that attach must pass a
        // parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ButtonPanelBinding bind(@NonNull View rootView) {
        // The lookups run primary_button, secondary_button, panel_divider, panel_icon,
        // panel_title, panel_subtitle, and id tracks the latest one, so a failure reports exactly
        // the first missing ID.
        int id = R.id.primary_button;
        DLSButton primaryButton = ViewBindings.findChildViewById(rootView, id);
        if (primaryButton != null) {
            id = R.id.secondary_button;
            DLSButton secondaryButton = ViewBindings.findChildViewById(rootView, id);
            if (secondaryButton != null) {
                id = R.id.panel_divider;
                View divider = ViewBindings.findChildViewById(rootView, id);
                if (divider != null) {
                    id = R.id.panel_icon;
                    AppCompatImageView icon = ViewBindings.findChildViewById(rootView, id);
                    if (icon != null) {
                        id = R.id.panel_title;
                        DLSTextView title = ViewBindings.findChildViewById(rootView, id);
                        if (title != null) {
                            id = R.id.panel_subtitle;
                            DLSTextView subtitle = ViewBindings.findChildViewById(rootView, id);
                            if (subtitle != null) {
                                // Casting the root needs the layout's top view to be a
                                // ConstraintLayout; any other type throws a ClassCastException.
                                return new ButtonPanelBinding((ConstraintLayout) rootView,
                                        primaryButton, secondaryButton, divider, icon, title,
                                        subtitle);
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a nested check failed; the resource name of id becomes part of the
        // exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
