/*
 * Checks and pads the text of separate year, month and day fields. The check lambdas report
 * whether a typed value is already complete, and the formatter lambdas zero-pad and clamp it. An
 * input filter drops any insertion that contains a non-digit, and createWatcher turns two lambdas
 * into a TextWatcher.
 */
package app.datepicker

import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import java.util.regex.Pattern

internal object InputFormats {

    /**
     * Only the length is counted, so "0000" also counts as complete.
     */
    internal val yearCheck: (String) -> Boolean = { s ->
        s.length == 4
    }

    /**
     * s.toInt() throws on empty or non-digit text, so callers must pass at least one digit.
     */
    internal val monthCheck: (String) -> Boolean = { s ->
        when (s.toInt()) {
            0 -> false
            // a lone "1" may still become 10..12, so only "01" counts as complete
            1 -> s.startsWith("0")
            else -> true
        }
    }

    internal val dayCheck: (String) -> Boolean = { s ->
        when (s.toInt()) {
            0 -> false
            // 1..3 may still be the first digit of a two-digit day
            in 1..3 -> s.startsWith("0")
            in 4..99 -> true
            else -> false
        }
    }

    internal val yearFormatter: (String) -> String = { s ->
        if (s.isNotEmpty()) {
            // Example: "7" becomes "0007".
            String.format("%04d", s.toInt())
        } else {
            ""
        }
    }

    internal val monthFormatter: (String) -> String = { s ->
        if (s.isNotEmpty()) {
            // values above 12 are clamped to 12
            val month = s.toInt().let { if (it in 13..99) 12 else it }
            // "0" is not clamped and formats as "00", and "5" becomes "05".
            String.format("%02d", month)
        } else {
            ""
        }
    }

    internal val dayFormatter: (String) -> String = { s ->
        if (s.isNotEmpty()) {
            // values above 31 are clamped to 31
            val day = s.toInt().let { if (it in 32..99) 31 else it }
            String.format("%02d", day)
        } else {
            ""
        }
    }

    /**
     * The getter builds a new filter on each access.
     */
    internal val digitsFilter: InputFilter
        get() = InputFilter { source, start, end, _, _, _ ->
            digitsOnly(source, start, end)
        }

    private fun digitsOnly(source: CharSequence, start: Int, end: Int): CharSequence? {
        for (i in start until end) {
            // If any inserted character is not a digit, the whole insertion is replaced by "", so
            // pasting "12a" adds nothing.
            if (!Pattern.compile("[1234567890]*").matcher(source[i].toString()).matches()) {
                return ""
            }
        }
        // Returning null keeps the source text unchanged.
        return null
    }

    fun createWatcher(
        onTextChanged: (CharSequence?, Int, Int, Int) -> Unit,
        afterTextChanged: (Editable?) -> Unit
    ): TextWatcher {
        return object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                onTextChanged.invoke(p0, p1, p2, p3)
            }

            override fun afterTextChanged(p0: Editable?) {
                afterTextChanged.invoke(p0)
            }
        }
    }
}
