/*
 * Builds a three-field numeric date entry whose field order, separator and digit limits follow the
 * date_format string resource: yyyy-MM-dd, MM/dd/yyyy, or a day-month-year layout for any other
 * value. Typing in an edit text runs its watcher. The watcher copies the formatted value into the
 * paired text view (title, subtitle or caption), moves focus forward or back, and calls
 * revalidate. revalidate reads those text views, parses them through getDisplayedDate and stores a
 * Validity; when displayError is set, that Validity can switch the background to the error
 * drawable. The calendar icon opens a DLSCalendar dialog, and the picked date is written back into
 * the fields through setDate.
 */
package com.lorsatix.dlscore.components.datepicker

import android.annotation.SuppressLint
import android.content.Context
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import binding.DatePickerFormBinding
import com.lorsatix.dlscore.components.input.InputBase
import app.R.drawable as DrawableRes
import app.R.integer as IntegerRes
import app.R.string as StringRes
import app.R.styleable as Styleable
import app.datepicker.InputFormats.createWatcher
import app.datepicker.InputFormats.dayCheck
import app.datepicker.InputFormats.dayFormatter
import app.datepicker.InputFormats.digitsFilter
import app.datepicker.InputFormats.monthCheck
import app.datepicker.InputFormats.monthFormatter
import app.datepicker.InputFormats.yearCheck
import app.datepicker.InputFormats.yearFormatter
import app.datepicker.applyFocusStyle
import app.datepicker.setup
import app.datepicker.setupEditText
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class DLSDatePicker @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : InputBase(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Result of the last revalidate: INCOMPLETE while any field is blank or the year is below
     * minimumYear, INVALID when the text does not parse as a real date, OUT_OF_RANGE outside
     * minDate..maxDate, DISABLED when disableDatePredicate accepts the date, otherwise VALID.
     */
    enum class Validity {
        VALID,
        INVALID,
        DISABLED,
        OUT_OF_RANGE,
        INCOMPLETE
    }

    interface ValidityListener {}

    /**
     * Each state maps to one background drawable in setState, and isEnabled is derived from
     * DISABLED rather than kept in a separate flag.
     */
    private enum class VisualState { ACTIVE, ERROR, INACTIVE, DISABLED }

    //  State management
    private var state = VisualState.INACTIVE
    /**
     * setValidity ignores a value equal to this one, so a first revalidate that yields INVALID
     * changes neither the validity nor the error state.
     */
    private var validity = Validity.INVALID

    // Form state
    var displayError = false

    /**
     * Null means no day is excluded. The same predicate goes into the calendar dialog's
     * constraints and into revalidate, which reports DISABLED for any typed date it returns true
     * for.
     */
    var disableDatePredicate: ((Date) -> Boolean)? = null

    /**
     * Exclusive bound: revalidate needs the date strictly after minDate. Typed dates sit at local
     * midnight, so a minDate set to midnight of some day makes that day itself OUT_OF_RANGE.
     */
    var minDate = Date(Long.MIN_VALUE)

    /**
     * Upper bound, also exclusive; the date must be strictly before it. It is passed to the
     * calendar constraints together with minDate.
     */
    var maxDate = Date(Long.MAX_VALUE)

    // Localized strings
    private lateinit var dateFormat: String
    /**
     * Ordered in createInputView to match dateFormat, then handed to each label's setup.
     */
    private lateinit var yearPlaceholder: String
    private lateinit var monthPlaceholder: String
    private lateinit var dayPlaceholder: String

    // View Binding
    private lateinit var binding: DatePickerFormBinding

    /**
     * Set only by the configure functions. getDisplayedDate joins the three label texts with this
     * separator before parsing.
     */
    private lateinit var separator: String
    /**
     * Digit limits by position (first, second, third field), for example (4, 2, 2) for yyyy-MM-dd;
     * they are read by setupInputFilters and by the bind functions.
     */
    private lateinit var maxLen: Triple<Int, Int, Int>
    /**
     * Maps year, month and day onto the positional views. This lets displayDate and
     * getDisplayedDate work by meaning while the watchers work by position.
     */
    private lateinit var yearEditText: DatePickerHelperEditText
    private lateinit var monthEditText: DatePickerHelperEditText
    private lateinit var dayEditText: DatePickerHelperEditText
    private lateinit var yearTextView: AppCompatTextView
    private lateinit var monthTextView: AppCompatTextView
    private lateinit var dayTextView: AppCompatTextView

    private var date: Date? = null

    private fun onDateSelected(date: Date) {
        setDate(date)
    }

    private fun onCalendarClicked(view: View) {
        showCalendar(context)
    }

    /**
     * Nothing happens unless the context is a FragmentActivity, since the dialog needs its
     * supportFragmentManager. The fields are preselected only when they parse to a date, and the
     * pick returns through onDateSelected into setDate.
     */
    private fun showCalendar(context: Context) {
        if (context is FragmentActivity) {
            DLSCalendar.Builder()
                .withListener { date ->
                    onDateSelected(date)
                }.withConstraints(DLSCalendar.CalendarConstraints(minDate, maxDate, disableDatePredicate)).also { builder ->
                    val selectedDate = getDate()
                    selectedDate?.let { builder.selectedDate = it }
                }.build(context).showDialog(context.supportFragmentManager)
        }
    }

    // configure text input configs
    private fun setupInputFilters() {
        // Appended to any filters already present, so those stay in place; each field accepts
        // digits only, up to its positional length.
        binding.startDate.filters += arrayOf(digitsFilter, InputFilter.LengthFilter(maxLen.first))
        binding.endDate.filters += arrayOf(digitsFilter, InputFilter.LengthFilter(maxLen.second))
        binding.dateField.filters += arrayOf(digitsFilter, InputFilter.LengthFilter(maxLen.third))
    }

    /**
     * First field: it has no previous field and endDate as its next. Its focus listener restyles
     * title and moves the background between ACTIVE and INACTIVE.
     */
    private fun bindFirstField(
        focusWatcher: TextWatcher,
        hintText: String
    ) {
        val binding = binding

        binding.startDate.setupEditText(
            watcher = focusWatcher,
            previousDatePickerHelper = null,
            nextDatePickerHelper = binding.endDate,
            maxLength = maxLen.first,
            focusListener = { hasFocus: Boolean ->
                binding.title.applyFocusStyle(hasFocus)
                setEtState(hasFocus)
            }
        )
        binding.title.setup(hintText, binding.startDate)
    }

    /**
     * Middle field, linked back to startDate and forward to dateField, with subtitle as its label.
     */
    private fun bindSecondField(
        focusWatcher: TextWatcher,
        hintText: String
    ) {
        val binding = binding
        binding.endDate.setupEditText(
            watcher = focusWatcher,
            previousDatePickerHelper = binding.startDate,
            nextDatePickerHelper = binding.dateField,
            maxLength = maxLen.second,
            focusListener = { hasFocus: Boolean ->
                binding.subtitle.applyFocusStyle(hasFocus)
                setEtState(hasFocus)
            }
        )
        binding.subtitle.setup(hintText, binding.endDate)
    }

    /**
     * Last field, so it has no next field; caption is its label.
     */
    private fun bindThirdField(
        focusWatcher: TextWatcher,
        hintText: String
    ) {
        val binding = binding
        binding.dateField.setupEditText(
            watcher = focusWatcher,
            previousDatePickerHelper = binding.endDate,
            nextDatePickerHelper = null,
            maxLength = maxLen.third,
            focusListener = { hasFocus: Boolean ->
                binding.caption.applyFocusStyle(hasFocus)
                setEtState(hasFocus)
            }
        )
        binding.caption.setup(hintText, binding.dateField)
    }

    /**
     * An error background survives focus changes; only setError, setDisabled or setEnabled replace
     * it.
     */
    private fun setEtState(hasFocus: Boolean) {
        if (state == VisualState.ERROR) return
        setState(if (hasFocus) VisualState.ACTIVE else VisualState.INACTIVE)
    }

    /**
     * Used for any date_format other than the two named ones: day, month, year with the slash
     * separator and limits (2, 2, 4).
     */
    private fun configureDayMonthYear() {
        separator = context.getString(StringRes.slash_separator)
        maxLen = Triple(2, 2, 4)

        yearEditText = binding.dateField
        monthEditText = binding.endDate
        dayEditText = binding.startDate

        yearTextView = binding.caption
        monthTextView = binding.subtitle
        dayTextView = binding.title
    }

    /**
     * Same separator and limits as day-month-year, with month in the first field and day in the
     * second.
     */
    private fun configureMonthDayYear() {
        separator = context.getString(StringRes.slash_separator)
        maxLen = Triple(2, 2, 4)

        yearEditText = binding.dateField
        monthEditText = binding.startDate
        dayEditText = binding.endDate

        yearTextView = binding.caption
        monthTextView = binding.title
        dayTextView = binding.subtitle
    }

    /**
     * Year comes first with the dash separator, so the first field allows four digits.
     */
    private fun configureYearMonthDay() {
        separator = context.getString(StringRes.dash_separator)
        maxLen = Triple(4, 2, 2)

        yearEditText = binding.startDate
        monthEditText = binding.endDate
        dayEditText = binding.dateField

        yearTextView = binding.title
        monthTextView = binding.subtitle
        dayTextView = binding.caption
    }

    /**
     * Runs after every text change in any field. Emptiness is checked on the labels, which hold
     * the formatted text, while the minimum-year check reads the raw year field. For example, a
     * year typed as 20 is below any minimumYear above 20, so the result is INCOMPLETE, which
     * setValidity never shows as an error.
     */
    private fun revalidate() {
        val binding = binding

        val firstText = binding.title.text
        val secondText = binding.subtitle.text
        val thirdText = binding.caption.text

        val minYear = context.resources.getInteger(IntegerRes.minimumYear)
        val validity = when {
            (firstText.isEmpty() || secondText.isEmpty() || thirdText.isEmpty()) -> Validity.INCOMPLETE
            (yearEditText.textOf().isNotEmpty() && yearEditText.textOf().toInt() < minYear) -> Validity.INCOMPLETE
            else -> {
                // A failed parse gives INVALID, for example 31/02/2024 under non-lenient parsing.
                when (val date = getDate()) {
                    null -> Validity.INVALID
                    else -> {
                        when {
                            // Range is tested before the predicate, so a date that is both out of
                            // range and disabled reports OUT_OF_RANGE.
                            !(date.after(minDate) && date.before(maxDate)) -> Validity.OUT_OF_RANGE
                            disableDatePredicate?.invoke(date) == true -> Validity.DISABLED
                            else -> Validity.VALID
                        }
                    }
                }
            }
        }
        setValidity(validity)
    }

    /**
     * Writes plain, unpadded numbers: 5 March 2024 becomes 5, 3 and 2024. Each setText triggers
     * that field's watcher, which formats the label, may move focus and revalidates.
     */
    private fun displayDate(date: Date) {
        val calendar = Calendar.getInstance().also { calendar ->
            calendar.time = date
        }

        val day = calendar[Calendar.DAY_OF_MONTH]
        // Calendar.MONTH is zero-based, hence the +1.
        val month = calendar[Calendar.MONTH] + 1
        val year = calendar[Calendar.YEAR]

        dayEditText.setText("$day")
        monthEditText.setText("$month")
        yearEditText.setText("$year")
    }

    /**
     * Only direct children of the root are switched; deeper descendants keep their own enabled
     * flag.
     */
    private fun setChildrenEnabled(enabled: Boolean) {
        val binding = binding

        binding.root.isEnabled = enabled
        for (i in 0 until binding.root.childCount) binding.root.getChildAt(i).isEnabled = enabled
    }

    /**
     * The first callback mirrors the formatted text into title and moves focus to endDate once
     * beginNext accepts the text. A formatter exception blanks the label, so the next revalidate
     * reports INCOMPLETE.
     */
    private fun createFirstFieldWatcher(
        beginNext: (String) -> Boolean,
        formatText: (String) -> String
    ): TextWatcher {
        return createWatcher({ s, _, _, _ ->
            try {
                binding.title.setText(formatText(s.toString()))
                if (beginNext(s.toString())) binding.endDate.requestFocus()
            } catch (e: Exception) {
                binding.title.setText("")
            }
        }, { revalidate() })
    }

    /**
     * Works like the first field, but when the text becomes null or empty, focus returns to
     * startDate before revalidating.
     */
    private fun createSecondFieldWatcher(
        beginNext: (String) -> Boolean,
        formatText: (String) -> String
    ): TextWatcher {
        return createWatcher({ s, _, _, _ ->
            try {
                binding.subtitle.setText(formatText(s.toString()))
                if (beginNext(s.toString())) binding.dateField.requestFocus()
            } catch (e: Exception) {
                binding.subtitle.setText("")
            }
        }, {
            if (it.isNullOrEmpty() || it.isEmpty()) {
                binding.endDate.clearFocus()
                binding.startDate.requestFocus()
            }
            revalidate()
        })
    }

    /**
     * There is no beginNext because nothing follows; when the text becomes empty, focus returns to
     * endDate.
     */
    private fun createThirdFieldWatcher(formatText: (String) -> String): TextWatcher {
        return createWatcher({ s, _, _, _ ->
            try {
                val newText = formatText(s.toString())
                binding.caption.setText(newText)
            } catch (e: Exception) {
                binding.caption.setText("")
            }
        }, {
            if (it.isNullOrEmpty() || it.isEmpty()) {
                binding.dateField.clearFocus()
                binding.endDate.requestFocus()
            }
            revalidate()
        })
    }

    /**
     * Chooses each position's check and formatter from the format string; any value other than the
     * two named formats gets day, month, year, matching configureDayMonthYear.
     */
    private fun createWatchers(dateFormat: String): Triple<TextWatcher, TextWatcher, TextWatcher> {
        val dataFocusWatcher: Triple<TextWatcher, TextWatcher, TextWatcher>
        when (dateFormat) {
            "yyyy-MM-dd" -> {
                dataFocusWatcher = Triple(
                    createFirstFieldWatcher(yearCheck, yearFormatter),
                    createSecondFieldWatcher(monthCheck, monthFormatter),
                    createThirdFieldWatcher(dayFormatter)
                )
            }

            "MM/dd/yyyy" -> {
                dataFocusWatcher = Triple(
                    createFirstFieldWatcher(monthCheck, monthFormatter),
                    createSecondFieldWatcher(dayCheck, dayFormatter),
                    createThirdFieldWatcher(yearFormatter)
                )
            }

            else -> {
                dataFocusWatcher = Triple(
                    createFirstFieldWatcher(dayCheck, dayFormatter),
                    createSecondFieldWatcher(monthCheck, monthFormatter),
                    createThirdFieldWatcher(yearFormatter)
                )
            }
        }
        return dataFocusWatcher
    }

    fun isDisabledState(): Boolean = state == VisualState.DISABLED

    /**
     * Reports enabled unless the background state is DISABLED.
     */
    override fun isEnabled() = !isDisabledState()

    /**
     * Order matters here. The configure call sets separator, maxLen and the year/month/day views,
     * and setupInputFilters and the bind functions read them. Watchers can be built before
     * configure because their lambdas touch the views only when text changes.
     */
    override fun createInputView(attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int): View {
        // Resolve localized strings
        yearPlaceholder = context.getString(StringRes.year_placeHolder)
        monthPlaceholder = context.getString(StringRes.month_placeHolder)
        dayPlaceholder = context.getString(StringRes.day_placeHolder)
        dateFormat = context.getString(StringRes.date_format)

        // Initialize view binding
        binding = DatePickerFormBinding.inflate(LayoutInflater.from(context), this, false)

        // Each branch keeps watchers, placeholders and view mapping in the same field order.
        val (focusWatcher, hintText) = when (dateFormat) {
            "yyyy-MM-dd" -> {
                val fw = createWatchers(dateFormat)
                val ht = Triple(yearPlaceholder, monthPlaceholder, dayPlaceholder)
                configureYearMonthDay()
                fw to ht
            }
            "MM/dd/yyyy" -> {
                val fw = createWatchers(dateFormat)
                val ht = Triple(monthPlaceholder, dayPlaceholder, yearPlaceholder)
                configureMonthDayYear()
                fw to ht
            }
            else -> {
                // "dd/MM/yyyy" or fallback
                val fw = createWatchers(dateFormat)
                val ht = Triple(dayPlaceholder, monthPlaceholder, yearPlaceholder)
                configureDayMonthYear()
                fw to ht
            }
        }
       binding.let {
           it.label.text = separator
           it.hint.text = separator
       }
        // Text input configs
        setupInputFilters()

        // Bind input fields
        bindFirstField(focusWatcher.first, hintText.first)
        bindSecondField(focusWatcher.second, hintText.second)
        bindThirdField(focusWatcher.third, hintText.third)

        // attach OnClickListener for calendar launch
        binding.icon.setOnClickListener { onCalendarClicked(it) }

        // Runs before this class's initialisers (state is still unset), so setState draws the
        // inactive background.
        setState(VisualState.INACTIVE)


        // Inflated with attachToRoot false and handed back to InputBase.
        return binding.root
    }


    /**
     * Raw edit text contents, used for the minimum-year check.
     */
    fun DatePickerHelperEditText.textOf(): String = text.toString()

    /**
     * Takes two steps. First, the label texts joined with separator must parse under the
     * non-lenient dateFormat, which rejects month 13 or 29/02/2023. Then the Date is rebuilt from
     * the day, month and year labels at local midnight. Any exception, including toInt on an empty
     * label, yields null.
     */
    @SuppressLint("SimpleDateFormat")
    private fun getDisplayedDate(): Date? {
        return try {
            // create and verify the displayed date using String format
            val displayFormat = SimpleDateFormat(dateFormat).also { format ->
                format.isLenient = false
            }
            val binding = binding
            val strSource = "${binding.title.text}$separator${binding.subtitle.text}$separator${binding.caption.text}"
            // The parsed result is discarded; this call only validates.
            displayFormat.parse(strSource)

            // if successful, we'll return a Date instance
            val calendar = Calendar.getInstance().also { calendar ->
                calendar[Calendar.DAY_OF_MONTH] = dayTextView.text.toString().toInt()
                // A month label of 3 becomes Calendar.MONTH 2.
                calendar[Calendar.MONTH] = monthTextView.text.toString().toInt() - 1
                calendar[Calendar.YEAR] = yearTextView.text.toString().toInt()
                calendar[Calendar.HOUR_OF_DAY] = 0
                calendar[Calendar.MINUTE] = 0
                calendar[Calendar.SECOND] = 0
                calendar[Calendar.MILLISECOND] = 0
            }
            calendar.time
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Rebuilt from the labels on each call, not taken from the value stored by setDate.
     */
    fun getDate(): Date? = getDisplayedDate()

    /**
     * Repeated states are ignored, so the background is reset only on a real change.
     */
    private fun setState(state: VisualState) {
        if (state == this.state) return
        this.state = state
        val background = when (state) {
            VisualState.ACTIVE -> DrawableRes.active
            VisualState.ERROR -> DrawableRes.error
            VisualState.INACTIVE -> DrawableRes.inactive
            VisualState.DISABLED -> DrawableRes.disabled
        }
        binding.root.setBackgroundResource(background)
    }

    /**
     * The children end up enabled exactly when disabled is false.
     */
    private fun setDisabled(disabled: Boolean) {
        if (disabled) setState(VisualState.DISABLED) else setState(VisualState.INACTIVE)
        setChildrenEnabled(if (disabled) !disabled else !disabled)
    }

    /**
     * Enabling also resets the background to INACTIVE, replacing any error background.
     */
    override fun setEnabled(value: Boolean) = setDisabled(!value)

    fun getValidity() = validity

    /**
     * With displayError on, INVALID, OUT_OF_RANGE and DISABLED show the error background. VALID
     * and INCOMPLETE reset it to INACTIVE, even while a field has focus.
     */
    private fun setValidity(validity: Validity) {
        if (validity == this.validity) return
        this.validity = validity
        if (displayError) setError(validity != Validity.VALID && validity != Validity.INCOMPLETE)
    }

    /**
     * False always lands on INACTIVE, never ACTIVE, whatever the focus.
     */
    fun setError(value: Boolean) = setState(if (value) VisualState.ERROR else VisualState.INACTIVE)


    /**
     * Null leaves the fields unchanged. Otherwise the date is shown, and the field watchers
     * revalidate it.
     */
    fun setDate(date: Date?) {
        if (date != null) {
            this.date = date
            displayDate(date)
        }
    }

    fun setValidityListener(listener: ValidityListener) {}

    private companion object {}

    /**
     * Reads the enabled and displayError attributes through the theme, with defaults true and
     * false. The typed array is recycled in finally even if reading throws.
     */
    init {
        // adopt any applicable attributes if supplied
        attrs?.also { attributes ->
            val typedArray = context.theme.obtainStyledAttributes(
                attributes, Styleable.DLSDatePicker, defStyleAttr, defStyleRes
            )
            try {
                setDisabled(!typedArray.getBoolean(Styleable.DLSDatePicker_enabled, true))
                displayError = typedArray.getBoolean(Styleable.DLSDatePicker_displayError, false)
            } finally {
                typedArray.recycle()
            }
        }

        hideLabelTooltip()
    }

}
