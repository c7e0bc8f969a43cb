package app.history

import app.dialog.UiEvent

/**
 * Sealed, so a when over Term covers these three cases exhaustively.
 */
internal sealed class Term : UiEvent {
    internal class KeywordTerm(val keyword: String) : Term()
    internal object NoneTerm : Term()
    internal object AllTerm : Term()
}
