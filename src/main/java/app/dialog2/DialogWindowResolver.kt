/*
 * Finds the window a Compose view is drawn in: a dialog's own window when the view's parent
 * provides one, otherwise the window of the activity behind the view's context.
 */
package app.dialog2

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.View
import android.view.Window
import androidx.compose.ui.window.DialogWindowProvider

/**
 * Dialog Window Resolver
 */
object DialogWindowResolver {
    /**
     * Unwraps ContextWrapper layers until an Activity is reached; a context that is neither gives
     * null.
     */
    private tailrec fun findActivityWindow(context: Context): Window? {
        return when (context) {
            is Activity -> context.window
            is ContextWrapper -> findActivityWindow(context.baseContext)
            else -> null
        }
    }

    /**
     * Get Dialog Window
     */
    fun View.getDialogWindow(): Window? {
        val dialogWindowComposeView: DialogWindowProvider? = parent as? DialogWindowProvider
        return dialogWindowComposeView?.window ?: findActivityWindow(context)
    }
}
