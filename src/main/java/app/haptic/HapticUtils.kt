/*
 * Passes through the primary and secondary haptic type values from HapticTypeValues, and compares
 * or converts plain Int haptic types without changing them.
 */
package app.haptic

abstract class HapticUtils {
    companion object {
        fun getPrimaryType(): Int {
            return HapticTypeValues.getPrimaryType()
        }

        fun getSecondaryType(): Int {
            return HapticTypeValues.getSecondaryType()
        }

        fun isSameHapticType(type: Int, hapticFeedbackConstants: Int): Boolean {
            return type == hapticFeedbackConstants
        }

        fun toHapticType(type: Int): Int {
            return type
        }
    }
}
