/*
 * Shows twelve MonthItem cells in a RecyclerView, drawing each as selected, enabled or disabled,
 * and passes clicks on enabled cells to the OnMonthClickListener. Items with the month flag show
 * their text as is, and other items are formatted through a string resource. replaceMonths
 * rewrites the constructor's list in place.
 */
package app.datepicker

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.R.attr as Attr
import app.R.color as Color
import app.R.drawable as DrawableRes
import app.R.id as Ids
import app.R.layout as Layouts
import app.R.string as StringRes
import util.AttrResolver
import com.lorsatix.dlscore.components.input.DLSTextView

class MonthAdapter(
    private val context: Context,
    private val months: MutableList<MonthItem>
) : RecyclerView.Adapter<MonthAdapter.MonthViewHolder>() {

    private var listener: OnMonthClickListener? = null

    /**
     * Selected takes priority over enabled. Each theme attribute falls back to a fixed colour
     * resource when it does not resolve, so a colour is always returned.
     */
    private fun getTextColor(enabled: Boolean, selected: Boolean): Int {
        return when {
            selected -> AttrResolver.resolveColor(context, Attr.selectedTextColor)
                ?: ContextCompat.getColor(context, Color.selectedText)

            enabled -> AttrResolver.resolveColor(context, Attr.enabledTextColor)
                ?: ContextCompat.getColor(context, Color.enabledText)

            else -> AttrResolver.resolveColor(context, Attr.disabledTextColor)
                ?: ContextCompat.getColor(context, Color.disabledText)
        }
    }

    inner class MonthViewHolder(v: View) : RecyclerView.ViewHolder(v) {

        private val monthText: DLSTextView = v.requireViewById(Ids.monthText)

        fun bind(item: MonthItem) {
            // A month item shows content unchanged; any other item is passed into the
            // contentFormat string as its argument.
            this.monthText.text = if (item.month) item.content else this@MonthAdapter.context.getString(
                StringRes.contentFormat,
                item.content
            )

            if (item.selected) {
                this.monthText.setBackgroundResource(DrawableRes.selectedBackground)
            } else {
                this.monthText.background = null
            }

            this.monthText.setTextColor(
                getTextColor(
                    enabled = item.enabled,
                    selected = item.selected
                )
            )

            this.monthText.isEnabled = item.enabled
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MonthViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(Layouts.monthItem, parent, false)
        return MonthViewHolder(view)
    }

    /**
     * Fixed at 12, so months must hold at least 12 items.
     */
    override fun getItemCount() = 12

    override fun onBindViewHolder(holder: MonthViewHolder, position: Int) {
        holder.bind(months[position])
        holder.itemView.setOnClickListener {
            // Reads months[position] when clicked, not when bound, so data set later by
            // replaceMonths is used. Disabled items and a missing listener do nothing.
            if (listener != null && months[position].enabled) {
                this.listener!!.onMonthClicked(position, months[position])
            }
        }
    }

    fun replaceMonths(data: List<MonthItem>) {
        months.clear()
        months.addAll(data)
    }

    fun setOnItemClickListener(onItemClickListener: OnMonthClickListener) {
        this.listener = onItemClickListener
    }
}
