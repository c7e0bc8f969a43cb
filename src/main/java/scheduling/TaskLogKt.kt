/*
 * Writes task events to TaskRunner's logger and renders nanosecond durations as short, rounded,
 * right-aligned text.
 */
package scheduling

import okhttp3.internal.concurrent.TaskQueue
import okhttp3.internal.concurrent.TaskRunner

fun logTask(task: Task2, queue: TaskQueue, event: String) {
    logTaskDetails(task, queue, event)
}

fun formatNanos(nanos: Long): String {
    val str = StringBuilder()
    // Each unit range rounds half away from zero; for example 1_500_000 is at least 999_500 and
    // below 999_500_000, so (1_500_000 + 500_000) / 1_000_000 gives "2 ms", padded to six
    // characters.
    str.append(if (nanos > -999500000L) {
        if (nanos > -999500L) {
            if (nanos <= 0) {
                "" + (nanos - 500) / 1000 + " µs"
            } else if (nanos >= 999500L) {
                if (nanos < 999500000L) {
                    "" + (nanos + 500000) / 1000000 + " ms"
                } else {
                    "" + (nanos + 500000000) / 1000000000 + " s "
                }
            } else {
                "" + (nanos + 500) / 1000 + " µs"
            }
        } else {
            "" + (nanos - 500000) / 1000000 + " ms"
        }
    } else {
        "" + (nanos - 500000000) / 1000000000 + " s "
    })
    return String.format("%6s", str.toString())
}

private fun logTaskDetails(task: Task2, queue: TaskQueue, event: String) {
    // The event is left-aligned to 22 characters so task names line up.
    TaskRunner.logger.fine(queue.toString() + " " + String.format("%-22s", event) + ": " + task.name)
}
