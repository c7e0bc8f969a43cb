package app.design

import android.os.SystemClock
import android.view.ContextThemeWrapper
import android.widget.EditText
import android.widget.FrameLayout
import androidx.test.core.app.ApplicationProvider
import app.datepicker.CalendarDayItem
import app.datepicker.DayAdapter
import com.lorsatix.dlscore.components.button.DLSButton
import com.lorsatix.dlscore.components.datepicker.DLSDatePicker
import com.lorsatix.dlscore.components.input.DLSInputTextField
import com.lorsatix.dlscore.components.otp.DLSOTPView
import java.util.Calendar
import java.util.Date
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The design-system views, inflated through the project's own layouts and bindings. */
@RunWith(RobolectricTestRunner::class)
class DesignViewsTest {
    private val context = ContextThemeWrapper(
        ApplicationProvider.getApplicationContext(),
        app.R.style.Theme_Merchant
    )

    @After
    fun tearDown() = stopKoin()

    @Test
    fun otpViewTakesDigitsUpToItsLengthAndTellsItsListener() {
        val attrs = Robolectric.buildAttributeSet().addAttribute(app.R.attr.length, "4").build()
        val otp = DLSOTPView(context, attrs)
        val seen = mutableListOf<String?>()
        otp.setOtpListener(object : DLSOTPView.OtpListener {
            override fun onOTPChange(value: String?, view: DLSOTPView) { seen += value }
        })
        val input = otp.requireViewById<EditText>(app.R.id.otpHelperEditText)

        input.setText("12a4")
        assertEquals("", otp.otp)
        input.setText("123456")
        assertEquals("1234", otp.otp)
        assertEquals(4, otp.getLength())
        assertEquals(listOf<String?>("", "1234"), seen)
    }

    @Test
    fun dayGridPassesOnlyEnabledDaysOn() {
        val days = MutableList(49) { CalendarDayItem(Date(), enabled = it != 10) }
        val adapter = DayAdapter(context, days)
        val clicked = mutableListOf<Int>()
        adapter.setOnItemClickListener { position, _ -> clicked += position }
        val parent = FrameLayout(context)
        for (position in listOf(10, 11)) {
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
        val (day, month, year) = listOf(app.R.id.start_date, app.R.id.end_date, app.R.id.date_field)
            .map { picker.requireViewById<EditText>(it) }
        day.setText("31"); month.setText("02"); year.setText("2024")
        assertEquals(DLSDatePicker.Validity.INVALID, picker.getValidity())

        day.setText("15")
        assertEquals(DLSDatePicker.Validity.VALID, picker.getValidity())
        assertEquals(Calendar.getInstance().apply { clear(); set(2024, Calendar.FEBRUARY, 15) }.time, picker.getDate())

        picker.maxDate = Calendar.getInstance().apply { clear(); set(2024, Calendar.FEBRUARY, 10) }.time
        day.setText("16")
        assertEquals(DLSDatePicker.Validity.OUT_OF_RANGE, picker.getValidity())
    }
}
