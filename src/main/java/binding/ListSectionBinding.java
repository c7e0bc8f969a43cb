/*
 * Binds the list_section layout, rooted at a LinearLayout, and wraps two of its children in their
 * own bindings. bind first finds header_section and binds it with RecyclerContainerBinding, then
 * finds detail_section and binds it with IconRowBinding. It then looks up the recycler view, title
 * and two dividers. An outer ID that is missing produces this class's exception; an ID missing
 * inside a nested view is reported by the nested bind.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.lorsatix.dlscore.components.input.DLSTextView;

import app.R;

public final class ListSectionBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Holds a nested binding, so the inner recycler view is reached as headerSection.recyclerView
     * rather than as a field of this class.
     */
    @NonNull
    public final RecyclerContainerBinding headerSection;

    /**
     * Nested binding over the detail_section child, giving access to its icons, list and texts.
     */
    @NonNull
    public final IconRowBinding detailSection;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final DLSTextView titleText;

    @NonNull
    public final View divider;

    @NonNull
    public final View footerDivider;

    private ListSectionBinding(@NonNull LinearLayout rootView,
            @NonNull RecyclerContainerBinding headerSection,
            @NonNull IconRowBinding detailSection, @NonNull RecyclerView recyclerView,
            @NonNull DLSTextView titleText, @NonNull View divider,
            @NonNull View footerDivider) {
        this.rootView = rootView;
        this.headerSection = headerSection;
        this.detailSection = detailSection;
        this.recyclerView = recyclerView;
        this.titleText = titleText;
        this.divider = divider;
        this.footerDivider = footerDivider;
    }

    @NonNull
    public static ListSectionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.list_section, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ListSectionBinding bind(@NonNull View rootView) {
        int id = R.id.header_section;
        // Found as plain View, because its own binding class takes over the typed lookups of its
        // children.
        View headerSection = ViewBindings.findChildViewById(rootView, id);
        if (headerSection != null) {
            // Runs at once, before the remaining outer lookups; if container_recycler_view is
            // missing inside, RecyclerContainerBinding.bind throws its own NullPointerException,
            // and a header root that is not a LinearLayoutCompat throws a ClassCastException.
            RecyclerContainerBinding headerSectionBinding =
                RecyclerContainerBinding.bind(headerSection);
            id = R.id.detail_section;
            View detailSection = ViewBindings.findChildViewById(rootView, id);
            if (detailSection != null) {
                // Fails the same way if any of IconRowBinding's eight IDs is absent or the child
                // is not a ConstraintLayout.
                IconRowBinding detailSectionBinding = IconRowBinding.bind(detailSection);
                id = R.id.list_recycler_view;
                RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
                if (recyclerView != null) {
                    id = R.id.list_title;
                    DLSTextView titleText = ViewBindings.findChildViewById(rootView, id);
                    if (titleText != null) {
                        id = R.id.list_divider;
                        View divider = ViewBindings.findChildViewById(rootView, id);
                        if (divider != null) {
                            id = R.id.list_footer_divider;
                            View footerDivider = ViewBindings.findChildViewById(rootView, id);
                            if (footerDivider != null) {
                                // The outer root must be a LinearLayout, or this cast throws a
                                // ClassCastException.
                                return new ListSectionBinding((LinearLayout) rootView,
                                        headerSectionBinding, detailSectionBinding, recyclerView,
                                        titleText, divider, footerDivider);
                            }
                        }
                    }
                }
            }
        }
        // id only ever holds outer IDs such as header_section or list_divider; failures inside a
        // nested binding never reach this line.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
