/*
 * Shows a nullable list of strings in a RecyclerView, one text row per item, and reports taps to
 * one ItemClickListener with the tapped string. A null list shows no rows, and updateItems swaps
 * the list and redraws every row.
 */
package app.sheet2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.R.id as Ids
import app.R.layout as Layouts

class ItemListAdapter(
    private var items: List<String>?
) : RecyclerView.Adapter<ItemListAdapter.ItemViewHolder>() {

    fun updateItems(filterlist: MutableList<String>){
        items = filterlist

        notifyDataSetChanged()
    }

    inner class ItemViewHolder(itemView: View, listener: ItemClickListener) : RecyclerView.ViewHolder(itemView) {
        val textView: TextView = itemView.requireViewById(Ids.itemText)

        init {
            itemView.setOnClickListener {
                // Reads the item at tap time, so taps after updateItems report entries from the
                // new list.
                listener.onItemClick(items?.get(adapterPosition))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(Layouts.listItem, parent, false)
        return ItemViewHolder(view, mListener)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = items?.get(position)
        holder.textView.text = item
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    /**
     * Must be set through setListener before the first view holder is created, because
     * onCreateViewHolder reads it and an unset lateinit throws.
     */
    private lateinit var mListener: ItemClickListener

    interface ItemClickListener {
        fun onItemClick(item: String?)
    }

    fun setListener(listener: ItemClickListener) {
        this.mListener = listener
    }
}
