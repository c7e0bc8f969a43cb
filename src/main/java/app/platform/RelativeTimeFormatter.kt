/*
 * Turns a past timestamp into a short elapsed-time string in the largest unit whose range the gap
 * falls into, with the unit words taken from string resources. The count comes from integer
 * division, so partial units are dropped, and pluralize joins the count to the unit word with no
 * separator.
 */
package app.platform

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.R

object RelativeTimeFormatter {
    @Composable
    fun formatRelative(timeMillis: Long): String {
        // The branches check only upper bounds, so a future timestamp gives a negative diff, lands
        // in the seconds branch and yields a negative count.
        val diff = System.currentTimeMillis() - timeMillis

        val (amount, singular, plural) =
            when {
                diff < 60_000 ->
                    // Seconds
                    Triple(
                        (diff / 1000).toInt(),
                        stringResource(R.string.second),
                        stringResource(R.string.seconds),
                    )

                // Example: a diff of 90_000 ms fails the first test and passes this one, and
                // 90_000 / 60_000 gives a count of 1, so the singular minute word is used.
                diff < 3_600_000 ->
                    // Minutes
                    Triple(
                        (diff / 60_000).toInt(),
                        stringResource(R.string.minute),
                        stringResource(R.string.minutes),
                    )

                diff < 86_400_000 ->
                    // Hours
                    Triple(
                        (diff / 3_600_000).toInt(),
                        stringResource(R.string.hour),
                        stringResource(R.string.hours),
                    )

                // Below seven days of milliseconds; a diff of 200_000_000 gives 2 days after
                // truncation.
                diff < 604_800_000 ->
                    // Days
                    Triple(
                        (diff / 86_400_000).toInt(),
                        stringResource(R.string.day),
                        stringResource(R.string.days),
                    )

                else ->
                    // Weeks
                    Triple(
                        (diff / 604_800_000).toInt(),
                        stringResource(R.string.week),
                        stringResource(R.string.weeks),
                    )
            }

        // Only a count of exactly 1 selects the singular word; 0 and negative counts take the
        // plural.
        return pluralize(amount, singular, plural)
    }

    /**
     * Returns singular or plural string based on the number of units.
     */
    private fun pluralize(
        count: Int,
        singular: String,
        plural: String,
    ) = if (count == 1) "$count$singular" else "$count$plural"
}
