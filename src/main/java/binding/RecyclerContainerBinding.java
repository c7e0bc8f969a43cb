/*
 * Binds a LinearLayoutCompat-rooted view whose only looked-up child is a RecyclerView;
 * ListSectionBinding uses it for its header_section child.
 */
package binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import app.R;

public final class RecyclerContainerBinding {
    @NonNull
    private final LinearLayoutCompat rootView;

    @NonNull
    public final RecyclerView recyclerView;

    private RecyclerContainerBinding(@NonNull LinearLayoutCompat rootView,
            @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
    }

    @NonNull
    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    @NonNull
    public static RecyclerContainerBinding bind(@NonNull View rootView) {
        // With a single lookup there is no chain to follow, so the missing-view throw sits
        // directly under the null check.
        int id;
        id = R.id.container_recycler_view;
        RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
        // A missing container_recycler_view produces a message that names that ID.
        if (recyclerView == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // The root must be a LinearLayoutCompat, or this cast throws a ClassCastException.
        return new RecyclerContainerBinding((LinearLayoutCompat) rootView, recyclerView);
    }
}
