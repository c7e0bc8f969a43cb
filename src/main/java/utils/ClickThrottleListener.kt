package utils

import android.os.SystemClock
import android.view.View

/**
 * Passes a click on only when the last one passed was at least [interval] ms before, so double taps
 * don't run the action twice.
 */
class ClickThrottleListener(
    private val listener: View.OnClickListener,
    private val interval: Long = 500L
) : View.OnClickListener {
    private var lastClick = 0L

    override fun onClick(v: View) {
        val now = SystemClock.elapsedRealtime()
        if (lastClick != 0L && now - lastClick < interval) return
        lastClick = now
        listener.onClick(v)
    }
}
