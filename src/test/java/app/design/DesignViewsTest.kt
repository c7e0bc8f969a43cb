/*
 * Runs Robolectric tests of the design-system views under the Merchant theme, wrapped around the
 * application context. Each test builds one view, either from a Robolectric attribute set or in
 * code. It then drives the view through its child views, clicks, touch events or a state save and
 * restore, and checks what the view reports. Some tests attach the view to an activity and idle
 * the main looper so that layout and posted work run.
 */
package app.design

import android.app.Activity
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.view.ContextThemeWrapper
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import app.datepicker.CalendarDayItem
import app.datepicker.DayAdapter
import com.lorsatix.dlscore.components.badge.DLSBadge
import com.lorsatix.dlscore.components.button.DLSButton
import com.lorsatix.dlscore.components.currencypair.DLSCurrencyPair
import com.lorsatix.dlscore.components.datepicker.DLSCalendar
import com.lorsatix.dlscore.components.datepicker.DLSDatePicker
import com.lorsatix.dlscore.components.input.DLSInputTextField
import com.lorsatix.dlscore.components.link.DLSLink
import com.lorsatix.dlscore.components.otp.DLSOTPView
import com.lorsatix.dlscore.components.quicklink.DLSQuicklink
import java.util.Calendar
import java.util.Date
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import app.stopTheApp
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The design-system views, inflated through the project's own layouts and bindings. */
@RunWith(RobolectricTestRunner::class)
class DesignViewsTest {
    /**
     * Views resolve their theme attributes against Theme_Merchant through this wrapper.
     */
    private val context = ContextThemeWrapper(
        ApplicationProvider.getApplicationContext(),
        app.R.style.Theme_Merchant
    )

    @After
    fun tearDown() = stopTheApp()

    @Test
    fun otpViewTakesDigitsUpToItsLengthAndTellsItsListener() {
        // The length attribute sets how many digits the OTP view takes: four here, so the six
        // digits typed later are cut to 1234.
        val attrs = Robolectric.buildAttributeSet().addAttribute(app.R.attr.length, "4").build()
        val otp = DLSOTPView(context, attrs)
        val seen = mutableListOf<String?>()
        otp.setOtpListener(object : DLSOTPView.OtpListener {
            override fun onOTPChange(value: String?, view: DLSOTPView) { seen += value }
        })
        // Text goes into the view's helper EditText, not into the OTP view itself.
        val input = otp.requireViewById<EditText>(app.R.id.otpHelperEditText)

        // A letter among the digits leaves the OTP empty, and the listener is still told the empty
        // value, which is the first entry in seen.
        input.setText("12a4")
        assertEquals("", otp.otp)
        input.setText("123456")
        assertEquals("1234", otp.otp)
        assertEquals(4, otp.getLength())
        assertEquals(listOf<String?>("", "1234"), seen)
        otp.isEnabled = false
        assertFalse(input.isEnabled)
        // Built in code without attributes, it still has its boxes
        assertEquals("", DLSOTPView(context).apply { reset() }.otp)
    }

    @Test
    fun dayGridPassesOnlyEnabledDaysOn() {
        // Only index 10 is disabled, so positions 10 and 11 give one disabled day and one enabled
        // day to click.
        val days = MutableList(49) { CalendarDayItem(Date(), enabled = it != 10) }
        val adapter = DayAdapter(context, days)
        val clicked = mutableListOf<Int>()
        adapter.setOnItemClickListener { position, _ -> clicked += position }
        val parent = FrameLayout(context)
        for (position in listOf(10, 11)) {
            // The adapter runs without a RecyclerView: a holder is created against a plain
            // FrameLayout and bound by hand for each position.
            val holder = adapter.onCreateViewHolder(parent, 0)
            adapter.onBindViewHolder(holder, position)
            holder.itemView.performClick()
            assertEquals(position != 10, holder.itemView.requireViewById<android.view.View>(app.R.id.dayText).isEnabled)
        }
        assertEquals(listOf(11), clicked)
    }

    @Test
    fun inputFieldCapsItsTextAndKeepsItAcrossStateRestore() {
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(app.R.attr.maxLength, "5")
            .addAttribute(app.R.attr.label, "Name")
            .build()
        val field = DLSInputTextField(context, attrs)
        field.setText("merchant")
        assertEquals("merch", field.getText())

        // Android saves a view's state only when it has an id; without one, the restore would
        // leave "x" in the field.
        field.id = 1
        val state = android.util.SparseArray<android.os.Parcelable>()
        field.saveHierarchyState(state)
        field.setText("x")
        field.restoreHierarchyState(state)
        assertEquals("merch", field.getText())
    }

    @Test
    fun buttonLetsOneOfTwoQuickTapsThrough() {
        val button = DLSButton(context)
        var clicks = 0
        button.setOnClickListener { clicks++ }
        // Robolectric's clock is set by hand. The two clicks at 10 000 ms come together, and the
        // third click comes one second later at 11 000 ms.
        SystemClock.setCurrentTimeMillis(10_000)
        button.performClick()
        button.performClick()
        assertEquals(1, clicks)
        SystemClock.setCurrentTimeMillis(11_000)
        assertTrue(button.performClick())
        assertEquals(2, clicks)
    }

    @Test
    fun dateFieldChecksTheTypedDateAndItsRange() {
        val picker = DLSDatePicker(context)
        // The ids start_date, end_date and date_field are destructured here as day, month and
        // year, in that order.
        val (day, month, year) = listOf(app.R.id.start_date, app.R.id.end_date, app.R.id.date_field)
            .map { picker.requireViewById<EditText>(it) }
        // 31 February 2024 does not exist, so the complete date is INVALID; changing the day to 15
        // makes it VALID.
        day.setText("31"); month.setText("02"); year.setText("2024")
        assertEquals(DLSDatePicker.Validity.INVALID, picker.getValidity())

        day.setText("15")
        assertEquals(DLSDatePicker.Validity.VALID, picker.getValidity())
        assertEquals(Calendar.getInstance().apply { clear(); set(2024, Calendar.FEBRUARY, 15) }.time, picker.getDate())

        // With maxDate on 10 February, the otherwise valid 16 February is OUT_OF_RANGE.
        picker.maxDate = Calendar.getInstance().apply { clear(); set(2024, Calendar.FEBRUARY, 10) }.time
        day.setText("16")
        assertEquals(DLSDatePicker.Validity.OUT_OF_RANGE, picker.getValidity())
        // An emptied field is checked too
        day.setText("")
        assertEquals(DLSDatePicker.Validity.INCOMPLETE, picker.getValidity())
    }

    @Test
    fun dateFieldInAnActivityStartsEnabledShowsItsCalendarButtonAndItsHintTapFocusesItsField() {
        val picker = DLSDatePicker(context)
        // Touch mode is switched on before the view is attached, so the picker reports touch mode
        // in the assert below.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true)
        val window = Robolectric.buildActivity(Activity::class.java).setup().get().apply { setContentView(picker) }.window
        // Idling lets layout run, so the calendar icon has a size and is shown.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(picker.isEnabled && picker.isInTouchMode)
        assertTrue(picker.requireViewById<View>(app.R.id.date_icon).run { isShown && width > 0 && height > 0 })

        val hint = picker.requireViewById<TextView>(app.R.id.date_title)
        // The hint's position in the window gives the centre point for the DOWN and UP events.
        // Those events go through the decor view, as a real tap would.
        val at = IntArray(2).also { hint.getLocationInWindow(it) }
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            window.decorView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + hint.width / 2f, at[1] + hint.height / 2f, 0))
        }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(picker.requireViewById<EditText>(app.R.id.start_date).isFocused)
        // Filling the day field with two digits moves focus on to the next field.
        picker.requireViewById<EditText>(app.R.id.start_date).setText("15")
        assertTrue(picker.requireViewById<EditText>(app.R.id.end_date).isFocused)
    }

    @Test
    fun calendarGoesFromJanuary31stToFebruary() {
        val provider = object : DLSCalendar.CalendarProvider {
            // Starting on 31 January 2024, a month step that kept the day would skip February,
            // which has no 31st; the label must still read Feb.
            override val calendar: Calendar get() = Calendar.getInstance().apply { clear(); set(2024, Calendar.JANUARY, 31) }
        }
        val calendar = DLSCalendar.Builder(calenderProvider = provider).build(context)
        calendar.requireViewById<android.view.View>(app.R.id.iv_chevron_single_right).performClick()
        assertEquals("Feb", calendar.requireViewById<TextView>(app.R.id.tv_month_calender_nav).text.toString())
    }

    @Test
    fun theCalendarSheetClosesWhenItsActivityIsRecreated() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        // The sheet is shown through the activity's fragment manager. After recreate, the new
        // activity's manager must hold no fragments, so the sheet is not brought back.
        DLSCalendar.Builder().build(context).showDialog(activity.get().supportFragmentManager)
        shadowOf(Looper.getMainLooper()).idle()
        activity.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.get().supportFragmentManager.fragments.isEmpty())
    }

    @Test
    fun viewsShowWhatTheirAttributesAsk() {
        // Variant 1 is expected to give the high-contrast link colour.
        val link = DLSLink(context, Robolectric.buildAttributeSet().addAttribute(app.R.attr.variant, "1").build())
        assertEquals(context.getColor(app.R.color.linkHighContrast), link.currentTextColor)

        val icon = Robolectric.buildAttributeSet().addAttribute(app.R.attr.icon, "@drawable/helperSuccessIcon").build()
        assertNotNull(DLSQuicklink(context, icon).icon)

        val pair = DLSCurrencyPair(context, Robolectric.buildAttributeSet().addAttribute(app.R.attr.currency, "INR")
            .addAttribute(app.R.attr.amount, "250").addAttribute(app.R.attr.decimals, "0").build())
        assertEquals("250", pair.amountString)
        // Measuring with 0, 0 (unspecified) and laying out at the measured size gives the children
        // real bounds, so their hit rects can be checked for overlap.
        pair.measure(0, 0)
        pair.layout(0, 0, pair.measuredWidth, pair.measuredHeight)
        val (currency, amount) = listOf(app.R.id.two_text_title, app.R.id.two_text_subtitle)
            .map { Rect().apply { pair.requireViewById<View>(it).getHitRect(this) } }
        assertFalse(Rect.intersects(currency, amount))

        val badge = DLSBadge(context).apply { measure(0, 0) }
        assertEquals(0, badge.measuredHeight)
    }
}
