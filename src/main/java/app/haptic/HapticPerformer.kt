package app.haptic

import android.view.HapticFeedbackConstants

/** Performs a haptic feedback of one of the HapticTypeValues types. */
interface HapticPerformer {
    fun performHaptic(type: Int)
}

/** The two haptic types the app uses: a long press and a text-handle move. */
object HapticTypeValues {
    fun getPrimaryType(): Int = HapticFeedbackConstants.LONG_PRESS

    fun getSecondaryType(): Int = HapticFeedbackConstants.TEXT_HANDLE_MOVE
}
