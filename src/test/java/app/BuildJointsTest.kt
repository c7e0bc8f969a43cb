/*
 * Runs Robolectric checks on the build's resources and the date-picker input helpers. One test
 * pins a string's resource id and checks its text; the other feeds InputFormats sample month, day
 * and year strings. The app's Koin is stopped after each test through stopTheApp.
 */
package app

import app.datepicker.InputFormats
import com.lorsatix.`in`.upi.merchant.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import app.stopTheApp
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The build's joints: aapt's resources with their pinned ids at run time, and a file of the first commit at work. */
@RunWith(RobolectricTestRunner::class)
class BuildJointsTest {
    @After
    fun stopTheAppsKoin() = stopTheApp()


    @Test
    fun pinnedStringIdResolvesToItsText() {
        assertEquals(0x7f110000, R.string.app_name)
        assertEquals("Merchant", RuntimeEnvironment.getApplication().getString(0x7f110000))
    }

    @Test
    fun datePickerInputIsCheckedAndPadded() {
        assertTrue(InputFormats.monthCheck("01"))
        assertFalse(InputFormats.monthCheck("1"))
        assertFalse(InputFormats.dayCheck("3"))
        assertTrue(InputFormats.dayCheck("4"))
        // Month 15 is brought down to 12, and year 7 is zero-padded to four digits, 0007.
        assertEquals("12", InputFormats.monthFormatter("15"))
        assertEquals("0007", InputFormats.yearFormatter("7"))
    }
}
