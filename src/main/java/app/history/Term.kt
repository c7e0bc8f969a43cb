/*
 * Search terms sent as UI events: a keyword, none, or all.
 */
package app.history

import app.dialog.UiEvent

sealed class Term : UiEvent {
    class KeywordTerm(val keyword: String) : Term()
    object NoneTerm : Term()
    object AllTerm : Term()
}
