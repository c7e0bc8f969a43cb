/*
 * Builds bottom-sheet fragments from a BottomSheetBuilder. A create factory stores the builder on
 * a new fragment, and onCreateView stacks the builder's title and description as text views above
 * the body that the subclass returns. ListSheet's body is a recycler over the builder's items that
 * closes on a tap, and ContentSheet's body is the builder's content view. CustomSheet skips the
 * column and shows only the content view. Build each sheet through create rather than the
 * constructor, because onCreateView reads builder.
 */
package app.sheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.sheet2.BottomSheetBuilder
import app.sheet2.ItemListAdapter

/** The bottom sheets BottomSheetBuilder builds: a title and description over a list, content or a caller's view. */
abstract class BuiltSheet : BaseSheetDialogFragment() {
    /**
     * Set by create before the fragment is shown; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var builder: BottomSheetBuilder

    /**
     * Returns the view to place under the texts, or null to add none.
     */
    abstract fun body(column: LinearLayout): View?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A sheet that the system recreates (after a rotation or a process restore) has lost its
        // builder, which holds views and listeners; it closes with an empty one.
        if (!::builder.isInitialized) builder = BottomSheetBuilder(contentView = View(requireContext())).also { dismissAllowingStateLoss() }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val column = LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL }
        // listOfNotNull skips a missing title or description; with neither, the column holds only
        // the body.
        listOfNotNull(builder.title, builder.description).forEach {
            column.addView(TextView(inflater.context).apply { text = it })
        }
        // A view that still has a parent is detached first, because addView throws
        // IllegalStateException for a child that is already attached.
        body(column)?.let { view ->
            (view.parent as? ViewGroup)?.removeView(view)
            column.addView(view)
        }
        return column
    }
}

class ListSheet : BuiltSheet() {
    override fun body(column: LinearLayout): View = RecyclerView(column.context).apply {
        layoutManager = LinearLayoutManager(column.context)
        adapter = ItemListAdapter(builder.items).apply {
            setListener(object : ItemListAdapter.ItemClickListener {
                // Any click dismisses the sheet, whatever the item; the item string is not used
                // here.
                override fun onItemClick(item: String?) = dismiss()
            })
        }
    }

    companion object {
        fun create(builder: BottomSheetBuilder) = ListSheet().also { it.builder = builder }
    }
}

class ContentSheet : BuiltSheet() {
    override fun body(column: LinearLayout): View? = builder.contentView

    companion object {
        fun create(builder: BottomSheetBuilder) = ContentSheet().also { it.builder = builder }
    }
}

class CustomSheet : BuiltSheet() {
    /**
     * Requires the builder's content view, and a null one throws NullPointerException. The view is
     * detached from any former parent and returned as the whole sheet, so no title or description
     * is shown.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        builder.contentView!!.also { (it.parent as? ViewGroup)?.removeView(it) }

    override fun body(column: LinearLayout): View? = null

    companion object {
        fun create(builder: BottomSheetBuilder) = CustomSheet().also { it.builder = builder }
    }
}
