/*
 * Binds the date_picker_form layout, rooted at a ConstraintLayout, to typed fields for three date
 * inputs, an icon and five text views. inflate builds the tree and passes it to bind. bind walks
 * the nine child IDs in a flat sequence inside a labeled block, and any missing view jumps out to
 * a single throw that names it. The container field and the root are the same object.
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

import com.lorsatix.dlscore.components.datepicker.DatePickerHelperEditText;
import com.lorsatix.dlscore.components.input.DLSTextView;

import app.R;

public final class DatePickerFormBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Not looked up by ID; bind sets it to the root view itself, so it refers to the same view
     * that getRoot returns.
     */
    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final DatePickerHelperEditText startDate;

    @NonNull
    public final DatePickerHelperEditText endDate;

    @NonNull
    public final DatePickerHelperEditText dateField;

    @NonNull
    public final AppCompatImageView icon;

    @NonNull
    public final DLSTextView title;

    @NonNull
    public final DLSTextView subtitle;

    @NonNull
    public final DLSTextView label;

    @NonNull
    public final DLSTextView hint;

    @NonNull
    public final DLSTextView caption;

    /**
     * Assigns the given views without checks; bind guarantees they are all non-null.
     */
    private DatePickerFormBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout container, @NonNull DatePickerHelperEditText startDate,
            @NonNull DatePickerHelperEditText endDate, @NonNull DatePickerHelperEditText dateField,
            @NonNull AppCompatImageView icon, @NonNull DLSTextView title,
            @NonNull DLSTextView subtitle, @NonNull DLSTextView label, @NonNull DLSTextView hint,
            @NonNull DLSTextView caption) {
        this.rootView = rootView;
        this.container = container;
        this.startDate = startDate;
        this.endDate = endDate;
        this.dateField = dateField;
        this.icon = icon;
        this.title = title;
        this.subtitle = subtitle;
        this.label = label;
        this.hint = hint;
        this.caption = caption;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DatePickerFormBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used only to build LayoutParams here, because attachToRoot is false.
        View root = inflater.inflate(R.layout.date_picker_form, parent, false);
        // When true, parent must be non-null or addView throws a NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DatePickerFormBinding bind(@NonNull View rootView) {
        // Left without an initializer; every break follows an assignment to id, so it is
        // definitely assigned when the throw after the block reads it.
        int id;
        // Each break leaves the labeled block and skips the return, landing on the shared throw;
        // this keeps the nine checks flat instead of nested nine levels deep.
        missingId: {
            // The cast runs before any lookup, so a root that is not a ConstraintLayout throws a
            // ClassCastException even when every child exists.
            ConstraintLayout container = (ConstraintLayout) rootView;
            id = R.id.start_date;
            DatePickerHelperEditText startDate = ViewBindings.findChildViewById(rootView, id);
            if (startDate == null) {
                break missingId;
            }

            id = R.id.end_date;
            DatePickerHelperEditText endDate = ViewBindings.findChildViewById(rootView, id);
            if (endDate == null) {
                break missingId;
            }

            id = R.id.date_field;
            DatePickerHelperEditText dateField = ViewBindings.findChildViewById(rootView, id);
            if (dateField == null) {
                break missingId;
            }

            id = R.id.date_icon;
            AppCompatImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = R.id.date_title;
            DLSTextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.date_subtitle;
            DLSTextView subtitle = ViewBindings.findChildViewById(rootView, id);
            if (subtitle == null) {
                break missingId;
            }

            id = R.id.date_label;
            DLSTextView label = ViewBindings.findChildViewById(rootView, id);
            if (label == null) {
                break missingId;
            }

            id = R.id.date_hint;
            DLSTextView hint = ViewBindings.findChildViewById(rootView, id);
            if (hint == null) {
                break missingId;
            }

            id = R.id.date_caption;
            DLSTextView caption = ViewBindings.findChildViewById(rootView, id);
            if (caption == null) {
                break missingId;
            }

            // The root is cast a second time and passed along with container, so both fields hold
            // the same reference.
            return new DatePickerFormBinding((ConstraintLayout) rootView, container, startDate,
                    endDate, dateField, icon, title, subtitle, label, hint, caption);
        }
        // id holds the ID whose lookup failed, for example R.id.date_label if the first six views
        // were found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
