/*
 * Checks small shared helpers under Robolectric: cent and amount formatting and parsing, calendar
 * day comparison and day bounds, locale-aware date formatting, routing of log calls to whatever
 * Logger Koin provides, JSON output, and mapping of API error codes to resource strings. Each test
 * builds its own inputs. The only shared state touched is the JVM default Locale, which is
 * restored in a finally block, and the Koin context, which tearDown stops after every test.
 */
package app.util

import app.errors.ErrorMessageMapper
import app.platform.CurrencyTools
import app.util.DateUtils.isNotSameDay
import app.util.DateUtils.isSameDay
import app.util.DateUtils.setEndOfDay
import app.util.DateUtils.setStartOfDay
import com.lorsatix.lib.network.utils.ApiError
import com.lorsatix.lib.network.utils.ApiErrorImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import app.stopTheApp
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/** The helpers' rules: amounts, days, log routing, JSON and error messages. */
@RunWith(RobolectricTestRunner::class)
class HelpersTest {

    @After
    fun tearDown() {
        // Runs after every test, including the one that starts its own Koin context, so that no
        // context carries over to the next test.
        stopTheApp()
    }

    @Test
    fun currencyToolsFormatWithFixedSeparatorsAndParseOnlyNumbers() {
        val tools = CurrencyTools()
        // 123456 cents is 1234.56, and the boolean turns the comma grouping on or off.
        assertEquals("1,234.56", tools.formatCents(123456, true))
        assertEquals("1234.56", tools.formatCents(123456, false))
        // A negative value carries a minus sign and a space before its digits, so -5 cents becomes
        // "- 0.05".
        assertEquals("- 0.05", tools.formatCents(-5, true))
        assertEquals("1,000,000.50", tools.formatAmount(1_000_000.5, true))
        assertEquals(12.5, tools.parseAmount("12.5"), 0.0)
        // Empty and non-numeric text parse to 0.0 instead of failing, and the 0.0 delta demands an
        // exact match.
        assertEquals(0.0, tools.parseAmount(""), 0.0)
        assertEquals(0.0, tools.parseAmount("abc"), 0.0)
        // grouped text is not a number
        assertEquals(0.0, tools.parseAmount("1,000"), 0.0)
    }

    @Test
    fun dayRulesCompareLocalDatesAndBoundTheDay() {
        // Only the year, month, day and time fields are set, so the millisecond keeps whatever the
        // clock gave, and no assertion below depends on it. The zone is fixed to UTC so that day
        // boundaries do not move with the machine.
        val morning = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply { set(2026, Calendar.MARCH, 3, 0, 0, 1) }
        val night = (morning.clone() as Calendar).apply { set(Calendar.HOUR_OF_DAY, 23) }
        val nextDay = (morning.clone() as Calendar).apply { add(Calendar.DAY_OF_MONTH, 1) }
        assertTrue(morning.isSameDay(night))
        assertTrue(morning.isNotSameDay(nextDay))

        // Starting from 23:00:01 on day 3, setStartOfDay must clear the hour, minute, second and
        // millisecond but keep the day. The list maps each field constant to its value in the day
        // calendar.
        val day = (night.clone() as Calendar).apply { setStartOfDay() }
        assertEquals(listOf(3, 0, 0, 0, 0), listOf(Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND).map(day::get))
        // On the same object, setEndOfDay moves to the last millisecond of day 3, which is
        // 23:59:59.999.
        day.setEndOfDay()
        assertEquals(listOf(3, 23, 59, 59, 999), listOf(Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND).map(day::get))
    }

    @Test
    fun formatDateUsesTheRequestedLocaleAndLowercaseMarkers() {
        val previous = Locale.getDefault()
        // The default Locale is JVM-wide. It is fixed to English so that the test shows the
        // explicit locale argument wins, and it is restored afterwards.
        Locale.setDefault(Locale.ENGLISH)
        try {
            val time = Calendar.getInstance().apply { set(2026, Calendar.JANUARY, 5, 15, 5) }.timeInMillis
            assertEquals("janvier", DateUtils.formatDate(time, "MMMM", Locale.FRENCH))
            // 15:05 in the "h:mm a" pattern is 3:05 in twelve-hour form, and the marker is
            // expected in lower case.
            assertEquals("3:05 pm", DateUtils.formatDate(time, "h:mm a", Locale.ENGLISH))
        } finally {
            Locale.setDefault(previous)
        }
    }

    @Test
    fun logsGoToTheLoggerThatKoinHolds() {
        val lines = mutableListOf<String>()
        // startKoin throws when a global Koin context already exists, so any running context is
        // stopped first.
        stopTheApp()
        startKoin {
            modules(module {
                single<Logger> {
                    object : Logger {
                        override fun logDebug(tag: String, content: String, priority: Int, extras: Map<String, Any>?) {
                            lines += "debug $tag $content"
                        }

                        override fun logInfo(tag: String, content: String, priority: Int, extras: Map<String, Any>?) {
                            lines += "info $tag $content"
                        }
                    }
                }
            })
        }
        log("Login", "start")
        logTagged("Insights", "week")
        HelpersTest().logForObject("from an object")
        // log reaches logDebug and logTagged reaches logInfo. logForObject takes its tag from the
        // class of its receiver, here a fresh HelpersTest.
        assertEquals(listOf("debug Login start", "info Insights week", "debug HelpersTest from an object"), lines)
    }

    @Test
    fun toJsonLeavesOutNullFields() {
        data class Item(val name: String, val note: String?)
        // The local data class has a null note, and the expected JSON has no note key at all.
        assertEquals("""{"name":"Tea"}""", Item("Tea", null).toJson())
    }

    @Test
    fun errorMessageMapperGivesEachCodeItsMessage() {
        val res = RuntimeEnvironment.getApplication().resources
        val e09 = ErrorMessageMapper.mapErrorCode(ApiError("E09", "raw"), res)
        assertEquals("Login failed", e09.title)
        assertEquals("The ID or password is incorrect. Please try again.", e09.message)
        val otp = ErrorMessageMapper.mapErrorCode(ApiError("OTP-WS-E0006", "raw"), res)
        assertEquals("Error", otp.title)
        assertEquals("The OTP is incorrect or has expired. Please try again.", otp.message)
        val unknown = ErrorMessageMapper.mapErrorCode(ApiError("ZZ9", "raw"), res)
        assertEquals("Something went wrong. Please try again later.", unknown.message)
        // An unknown code and a null error both fall back to the same generic message.
        assertEquals(unknown.message, ErrorMessageMapper.mapErrorCode(null, res).message)
        val mapped = ApiErrorImpl("Title", "Message")
        // An ApiErrorImpl already carries a title and a message, so the mapper must return that
        // very instance.
        assertSame(mapped, ErrorMessageMapper.mapErrorCode(mapped, res))
        // Guards against E09 quietly falling back to the generic text.
        assertFalse(e09.message == unknown.message)
    }
}
