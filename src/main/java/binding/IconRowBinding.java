/*
 * Binds an already-inflated ConstraintLayout holding four icons, a LinearLayoutCompat list, a
 * title, a subtitle and a divider. It offers only bind, so the caller supplies the view;
 * ListSectionBinding does this for its detail_section child. bind checks the eight child IDs in a
 * labeled block and throws naming the first one that is absent. The root is reachable through the
 * container field, which is the same object as the private rootView.
 */
package binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.lorsatix.dlscore.components.input.DLSTextView;

import app.R;

public final class IconRowBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Set by bind to the root view itself, not found by ID, so it is the same object as rootView.
     */
    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final AppCompatImageView icon1;

    @NonNull
    public final AppCompatImageView icon2;

    @NonNull
    public final AppCompatImageView icon3;

    @NonNull
    public final AppCompatImageView icon4;

    @NonNull
    public final LinearLayoutCompat list;

    @NonNull
    public final DLSTextView title;

    @NonNull
    public final DLSTextView subtitle;

    @NonNull
    public final View divider;

    private IconRowBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout container, @NonNull AppCompatImageView icon1,
            @NonNull AppCompatImageView icon2, @NonNull AppCompatImageView icon3,
            @NonNull AppCompatImageView icon4, @NonNull LinearLayoutCompat list,
            @NonNull DLSTextView title, @NonNull DLSTextView subtitle, @NonNull View divider) {
        this.rootView = rootView;
        this.container = container;
        this.icon1 = icon1;
        this.icon2 = icon2;
        this.icon3 = icon3;
        this.icon4 = icon4;
        this.list = list;
        this.title = title;
        this.subtitle = subtitle;
        this.divider = divider;
    }

    @NonNull
    public static IconRowBinding bind(@NonNull View rootView) {
        // Assigned before every break, so it is always set by the time the code after the block
        // reads it.
        int id;
        missingId: {
            // The root is cast before any child lookup, so a root of the wrong type throws a
            // ClassCastException first.
            ConstraintLayout container = (ConstraintLayout) rootView;
            // The order is icon1 to icon4, then icon_list, icon_row_title, icon_row_subtitle and
            // icon_row_divider; a break at any step leaves id naming that step.
            id = R.id.icon1;
            AppCompatImageView icon1 = ViewBindings.findChildViewById(rootView, id);
            if (icon1 == null) {
                break missingId;
            }

            id = R.id.icon2;
            AppCompatImageView icon2 = ViewBindings.findChildViewById(rootView, id);
            if (icon2 == null) {
                break missingId;
            }

            id = R.id.icon3;
            AppCompatImageView icon3 = ViewBindings.findChildViewById(rootView, id);
            if (icon3 == null) {
                break missingId;
            }

            id = R.id.icon4;
            AppCompatImageView icon4 = ViewBindings.findChildViewById(rootView, id);
            if (icon4 == null) {
                break missingId;
            }

            id = R.id.icon_list;
            LinearLayoutCompat list = ViewBindings.findChildViewById(rootView, id);
            if (list == null) {
                break missingId;
            }

            id = R.id.icon_row_title;
            DLSTextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.icon_row_subtitle;
            DLSTextView subtitle = ViewBindings.findChildViewById(rootView, id);
            if (subtitle == null) {
                break missingId;
            }

            id = R.id.icon_row_divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            // The root is passed twice, once cast again as rootView and once as container, so both
            // fields refer to one view.
            return new IconRowBinding((ConstraintLayout) rootView, container, icon1, icon2, icon3,
                    icon4, list, title, subtitle, divider);
        }
        // Runs only after a break; getResourceName turns id into its resource name for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
