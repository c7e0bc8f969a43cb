/*
 * Binds the views of the dls_calendar layout by ID. inflate inflates the layout unattached, adds
 * it to the parent only when asked, and passes it to bind. bind looks up every required view and
 * builds the binding. The nested Nav and Days classes look up their own views inside two
 * sub-views, each found by its ID. Every lookup goes through find, so a missing ID fails at once
 * with the resource name in the message rather than leaving a null field.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.lorsatix.dlscore.components.input.DLSTextView;

import app.R;

/**
 * View binding for the dls_calendar layout: the navigation row, the day grid, the month/year grid
 * and the today link.
 */
public final class DlsCalendarBinding {
    /**
     * bind casts the root to LinearLayout, so the layout's top view must be one.
     */
    @NonNull private final LinearLayout rootView;

    @NonNull public final Nav layoutCalenderNav;
    @NonNull public final Days layoutCalenderDays;
    @NonNull public final RecyclerView rvCalender;
    @NonNull public final DLSTextView tvCalendarToday;

    private DlsCalendarBinding(@NonNull LinearLayout rootView, @NonNull Nav layoutCalenderNav,
            @NonNull Days layoutCalenderDays, @NonNull RecyclerView rvCalender,
            @NonNull DLSTextView tvCalendarToday) {
        this.rootView = rootView;
        this.layoutCalenderNav = layoutCalenderNav;
        this.layoutCalenderDays = layoutCalenderDays;
        this.rvCalender = rvCalender;
        this.tvCalendarToday = tvCalendarToday;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DlsCalendarBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToParent false so the parent can still supply layout params; the
        // view is added by hand below.
        View root = inflater.inflate(R.layout.dls_calendar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DlsCalendarBinding bind(@NonNull View rootView) {
        // Nav and Days receive the sub-views found by ID, so their own lookups search only inside
        // those.
        return new DlsCalendarBinding((LinearLayout) rootView,
                new Nav(find(rootView, R.id.layout_calender_nav)),
                new Days(find(rootView, R.id.layout_calender_days)),
                find(rootView, R.id.rv_calender), find(rootView, R.id.tv_calendar_today));
    }

    private static <T extends View> T find(View rootView, int id) {
        // Searches the root's descendants; because T is generic, a view of the wrong type surfaces
        // as a ClassCastException where the caller assigns it.
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            // getResourceName returns the package, type and entry name, so the message names the
            // missing view.
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        return view;
    }

    /** The navigation row: chevrons either side of the month and year headers. */
    public static final class Nav {
        @NonNull public final AppCompatImageView ivChevronDoubleLeft;
        @NonNull public final AppCompatImageView ivChevronSingleLeft;
        @NonNull public final DLSTextView tvMonthCalenderNav;
        @NonNull public final View viewSpacerNav;
        @NonNull public final DLSTextView tvYearCalenderNav;
        @NonNull public final AppCompatImageView ivChevronSingleRight;
        @NonNull public final AppCompatImageView ivChevronDoubleRight;

        /**
         * Package-private, so only bind creates one; every lookup searches inside the navigation
         * row's own root.
         */
        Nav(@NonNull View root) {
            ivChevronDoubleLeft = find(root, R.id.iv_chevron_double_left);
            ivChevronSingleLeft = find(root, R.id.iv_chevron_single_left);
            tvMonthCalenderNav = find(root, R.id.tv_month_calender_nav);
            viewSpacerNav = find(root, R.id.view_spacer_nav);
            tvYearCalenderNav = find(root, R.id.tv_year_calender_nav);
            ivChevronSingleRight = find(root, R.id.iv_chevron_single_right);
            ivChevronDoubleRight = find(root, R.id.iv_chevron_double_right);
        }
    }

    /** The day grid. */
    public static final class Days {
        /**
         * Kept so getRoot can return the day grid's sub-view itself.
         */
        @NonNull private final View root;
        @NonNull public final RecyclerView rvCalenderDays;

        Days(@NonNull View root) {
            this.root = root;
            rvCalenderDays = find(root, R.id.rv_calender_days);
        }

        @NonNull
        public View getRoot() {
            return root;
        }
    }
}
