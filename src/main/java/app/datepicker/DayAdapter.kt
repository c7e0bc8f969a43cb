/*
 * Shows a fixed grid of CalendarDayItem cells in a RecyclerView, styling each cell from its flags.
 * Clicks on enabled days go to the registered OnDayClickListener. The adapter reads the list it
 * was given, which replaceDays rewrites in place.
 */
package app.datepicker

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.R.attr as Attr
import app.R.drawable as DrawableRes
import app.R.id as Ids
import app.R.layout as Layouts
import util.AttrResolver
import com.lorsatix.dlscore.components.input.DLSTextView

class DayAdapter(
    private val context: Context,
    private val days: MutableList<CalendarDayItem>
) : RecyclerView.Adapter<DayAdapter.DayViewHolder>() {


    private var listener: OnDayClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DayViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(Layouts.dayItem, parent, false)
        return DayViewHolder(view)
    }


    inner class DayViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        private val dayText: DLSTextView = v.requireViewById(Ids.dayText)
        
        fun bind(item: CalendarDayItem) {
            // Uses the custom label when present, otherwise the day of the month from Date.date,
            // e.g. 7.
            dayText.text = item.day ?: item.content.date.toString()
            
            if (item.selected && !item.notInCurrentMonth) {
                dayText.setBackgroundResource(DrawableRes.selectedBackground)
            } else {
                dayText.background = null
            }
            
            getDayColor(item)?.let { color -> dayText.setTextColor(color.toInt()) }
            dayText.isEnabled = item.enabled
        }
        
        private fun getDayColor(item: CalendarDayItem): Number? {
            // Branch order sets priority: a selected in-month day wins over today, and today wins
            // over the disabled colour. A null colour leaves the text colour unchanged.
            return when {
                item.selected && !item.notInCurrentMonth -> AttrResolver.resolveColor(context, Attr.selectedTextColor)
                item.today -> AttrResolver.resolveColor(context, Attr.todayTextColor)
                item.notInCurrentMonth || !item.enabled -> AttrResolver.resolveColor(context, Attr.disabledTextColor)
                else -> AttrResolver.resolveColor(context, Attr.enabledTextColor)
            }
        }
    }

    /**
     * Always 49, so days must hold at least 49 items, or binding past its end throws
     * IndexOutOfBoundsException.
     */
    override fun getItemCount() = 49

    override fun onBindViewHolder(holder: DayViewHolder, position: Int) {
        holder.bind(days[position])
        holder.itemView.setOnClickListener {
            // Looks up days[position] at click time, so it sees data set later by replaceDays.
            // Clicks on disabled days, or with no listener set, are ignored.
            if (listener != null && days[position].enabled) {
                this.listener!!.onDayClicked(position, days[position])
            }
        }
    }

    fun setOnItemClickListener(listener: OnDayClickListener) {
        this.listener = listener
    }

    fun replaceDays(data: List<CalendarDayItem>) {
        days.clear()
        days.addAll(data)
    }
}
