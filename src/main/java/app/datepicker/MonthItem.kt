/*
 * One cell of the month grid: its display text, selection and enabled flags, and whether
 * MonthAdapter shows it as a month.
 */
package app.datepicker

data class MonthItem(
    val content: String,
    val selected: Boolean = false,
    val enabled: Boolean = true,
    val month: Boolean = true
) {
    override fun toString(): String {
        return "CalenderItem(content=$content, isSelected=$selected, isEnabled=$enabled, isMonth=$month)"
    }
}
