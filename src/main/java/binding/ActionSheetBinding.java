/*
 * Holds typed references to the views of the action_sheet layout, whose root must be a
 * CoordinatorLayout, so callers reach its cards, rows, four buttons, three frames, image, divider
 * and two text views without repeated lookups. Both inflate overloads end in bind, which resolves
 * seventeen child IDs one after another and builds the binding only when every lookup succeeds.
 * The first ID that cannot be found stops the search and is named in the thrown exception.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;

import com.lorsatix.dlscore.components.button.DLSButton;
import com.lorsatix.dlscore.components.input.DLSTextView;

import app.R;

/**
 * Instances come only from bind, because the constructor is private; each public field is final
 * and is set once there.
 */
public final class ActionSheetBinding {
    /**
     * Kept private and exposed through getRoot; it is the very view passed to bind, cast to
     * CoordinatorLayout.
     */
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final CardView cardTop;

    @NonNull
    public final CardView cardBottom;

    @NonNull
    public final LinearLayoutCompat leftRow;

    @NonNull
    public final LinearLayoutCompat rightRow;

    /**
     * The four buttons map in order to the IDs action_button1 through action_button4.
     */
    @NonNull
    public final DLSButton button1;

    @NonNull
    public final DLSButton button2;

    @NonNull
    public final DLSButton button3;

    @NonNull
    public final DLSButton button4;

    @NonNull
    public final FrameLayout frameTop;

    @NonNull
    public final FrameLayout frameMiddle;

    @NonNull
    public final FrameLayout frameBottom;

    /**
     * Resolved from the ID action_sheet_image.
     */
    @NonNull
    public final AppCompatImageView image;

    @NonNull
    public final LinearLayoutCompat row1;

    @NonNull
    public final LinearLayoutCompat row2;

    /**
     * Declared as plain View, so whatever view class sits at action_sheet_divider in the layout is
     * accepted without a cast.
     */
    @NonNull
    public final View divider;

    @NonNull
    public final DLSTextView titleText;

    @NonNull
    public final DLSTextView subtitleText;

    /**
     * Only stores its arguments and checks none of them; bind is the one caller and passes only
     * views it has already found to be non-null.
     */
    private ActionSheetBinding(@NonNull CoordinatorLayout rootView, @NonNull CardView cardTop,
            @NonNull CardView cardBottom, @NonNull LinearLayoutCompat leftRow,
            @NonNull LinearLayoutCompat rightRow, @NonNull DLSButton button1,
            @NonNull DLSButton button2, @NonNull DLSButton button3, @NonNull DLSButton button4,
            @NonNull FrameLayout frameTop, @NonNull FrameLayout frameMiddle,
            @NonNull FrameLayout frameBottom, @NonNull AppCompatImageView image,
            @NonNull LinearLayoutCompat row1, @NonNull LinearLayoutCompat row2,
            @NonNull View divider, @NonNull DLSTextView titleText,
            @NonNull DLSTextView subtitleText) {
        this.rootView = rootView;
        this.cardTop = cardTop;
        this.cardBottom = cardBottom;
        this.leftRow = leftRow;
        this.rightRow = rightRow;
        this.button1 = button1;
        this.button2 = button2;
        this.button3 = button3;
        this.button4 = button4;
        this.frameTop = frameTop;
        this.frameMiddle = frameMiddle;
        this.frameBottom = frameBottom;
        this.image = image;
        this.row1 = row1;
        this.row2 = row2;
        this.divider = divider;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    /**
     * Returns the inflated top-level view, which is what gets added to a window or parent to show
     * the sheet.
     */
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent, the inflater has nothing to build LayoutParams from, so the layout_
     * attributes on the XML root are not applied until the view is added somewhere.
     */
    @NonNull
    public static ActionSheetBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActionSheetBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent with attachToRoot false lets the inflater create LayoutParams that
        // fit the parent's type without adding the view; adding is done by hand below.
        View root = inflater.inflate(R.layout.action_sheet, parent, false);
        // attachToParent true requires a non-null parent, otherwise addView throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActionSheetBinding bind(@NonNull View rootView) {
        // id always holds the ID currently being tried. When a lookup returns null, control drops
        // out of every enclosing if and reaches the throw with id still set to that ID; for
        // example, if card_top and card_bottom are found but left_row is not, id equals
        // R.id.left_row there.
        int id = R.id.card_top;
        // The generic result is checked against the declared type at this assignment, so a view of
        // a different class at this ID raises a ClassCastException rather than returning null.
        CardView cardTop = ViewBindings.findChildViewById(rootView, id);
        if (cardTop != null) {
            id = R.id.card_bottom;
            CardView cardBottom = ViewBindings.findChildViewById(rootView, id);
            if (cardBottom != null) {
                id = R.id.left_row;
                LinearLayoutCompat leftRow = ViewBindings.findChildViewById(rootView, id);
                if (leftRow != null) {
                    id = R.id.right_row;
                    LinearLayoutCompat rightRow = ViewBindings.findChildViewById(rootView, id);
                    if (rightRow != null) {
                        id = R.id.action_button1;
                        DLSButton button1 = ViewBindings.findChildViewById(rootView, id);
                        if (button1 != null) {
                            id = R.id.action_button2;
                            DLSButton button2 = ViewBindings.findChildViewById(rootView, id);
                            if (button2 != null) {
                                id = R.id.action_button3;
                                DLSButton button3 = ViewBindings.findChildViewById(rootView, id);
                                if (button3 != null) {
                                    id = R.id.action_button4;
                                    DLSButton button4 = ViewBindings.findChildViewById(rootView, id);
                                    if (button4 != null) {
                                        id = R.id.frame_top;
                                        FrameLayout frameTop = ViewBindings.findChildViewById(rootView, id);
                                        if (frameTop != null) {
                                            id = R.id.frame_middle;
                                            FrameLayout frameMiddle = ViewBindings.findChildViewById(rootView, id);
                                            if (frameMiddle != null) {
                                                id = R.id.frame_bottom;
                                                FrameLayout frameBottom = ViewBindings.findChildViewById(rootView, id);
                                                if (frameBottom != null) {
                                                    id = R.id.action_sheet_image;
                                                    AppCompatImageView image = ViewBindings.findChildViewById(rootView, id);
                                                    if (image != null) {
                                                        id = R.id.row1;
                                                        LinearLayoutCompat row1 = ViewBindings.findChildViewById(rootView, id);
                                                        if (row1 != null) {
                                                            id = R.id.row2;
                                                            LinearLayoutCompat row2 = ViewBindings.findChildViewById(rootView, id);
                                                            if (row2 != null) {
                                                                id = R.id.action_sheet_divider;
                                                                View divider = ViewBindings.findChildViewById(rootView, id);
                                                                if (divider != null) {
                                                                    id = R.id.action_sheet_title;
                                                                    DLSTextView titleText = ViewBindings.findChildViewById(rootView, id);
                                                                    if (titleText != null) {
                                                                        id = R.id.action_sheet_subtitle;
                                                                        DLSTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
                                                                        if (subtitleText != null) {
                                                                            // The root cast runs only after all seventeen
                                                                            // lookups succeed; a layout whose root is not a
                                                                            // CoordinatorLayout fails here with a
                                                                            // ClassCastException.
                                                                            return new ActionSheetBinding((CoordinatorLayout) rootView,
                                                                                    cardTop, cardBottom, leftRow, rightRow, button1,
                                                                                    button2, button3, button4, frameTop, frameMiddle,
                                                                                    frameBottom, image, row1, row2, divider, titleText,
                                                                                    subtitleText);
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric ID into its full name of the form package:id/entry, so
        // the message shows a readable name such as one ending in id/left_row instead of a raw
        // integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
