/*
 * UI state of the tutorial: the list of pages it shows.
 */
package onboarding

import app.dialog.UiState

data class TutorialUiState(val pages: List<TutorialPageInfo>) : UiState
