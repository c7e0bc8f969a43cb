package onboarding

import androidx.compose.ui.unit.Dp

/**
 * UI information about a single page in the Tutorial.
 */
data class TutorialPageInfo(
    val iconRes: Int,
    val iconPaddingBottom: Dp,
    val title: Int,
    val text: Int
)
