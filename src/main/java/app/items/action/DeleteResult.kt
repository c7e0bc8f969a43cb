/*
 * Declares the session event sent when a delete completes; it has only a success case.
 */
package app.items.action

import app.dialog.SessionEvent

sealed class DeleteResult : SessionEvent {
    data object DeleteSuccess: DeleteResult()
}
