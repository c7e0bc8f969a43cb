/*
 * Maps a haptic type Int onto the View's platform feedback: the primary type becomes a long press
 * and the secondary type a text-handle move.
 */
package app.haptic

import android.view.HapticFeedbackConstants
import android.view.View

class ViewHapticFeedback(private val view: View) : HapticPerformer {
    override fun performHaptic(type: Int) {
        with(HapticUtils) {
            view.performHapticFeedback(
                when {
                    HapticUtils.isSameHapticType(type, this.getPrimaryType()) -> HapticFeedbackConstants.LONG_PRESS
                    HapticUtils.isSameHapticType(type, this.getSecondaryType()) -> HapticFeedbackConstants.TEXT_HANDLE_MOVE
                    else -> return
                }
            )
        }
    }
}
