/*
 * Detects the soft keyboard from window geometry and exposes it as Compose state. A modifier uses
 * that state to clear focus when the keyboard closes. rememberKeyboardVisible recomputes
 * visibility on every global layout pass and removes its listener when it leaves composition.
 * withFocusTracking only subscribes while its element is focused.
 */
package app.platform

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalView

private fun View.isKeyboardVisible(): Boolean {
    val rect = Rect()
    getWindowVisibleDisplayFrame(rect)
    val screenHeight = rootView.height
    // The keyboard counts as visible when more than 15% of the root height lies below the visible
    // frame. With a 2000 px root, a bottom of 1600 hides 400 px, which is more than 300, so it
    // counts.
    return screenHeight - rect.bottom > screenHeight * 0.15
}

@Composable
fun rememberKeyboardVisible(): State<Boolean> {
    val view = LocalView.current
    // The initial value is computed synchronously, so readers have a value before the first layout
    // callback.
    return produceState(initialValue = view.isKeyboardVisible()) {
        val viewTreeObserver = view.viewTreeObserver
        val listener = ViewTreeObserver.OnGlobalLayoutListener {
            value = view.isKeyboardVisible()
        }
        viewTreeObserver.addOnGlobalLayoutListener(listener)
        // The listener is removed on dispose so it does not outlive the composition that
        // registered it.
        awaitDispose {
            viewTreeObserver.removeOnGlobalLayoutListener(listener)
        }
    }
}

/** Clears focus once the soft keyboard is hidden again while this element is focused. */
fun Modifier.withFocusTracking(): Modifier {
    return composed {
        composed {
            var isFocused by remember { mutableStateOf(false) }
            var keyboardAppearedSinceLastFocused by remember { mutableStateOf(false) }

            if (isFocused) {
                val keyboardVisible by rememberKeyboardVisible()
                val focusManager: FocusManager = LocalFocusManager.current
                // The effect is keyed on visibility, so it reruns on each change. Focus clears
                // only if the keyboard has shown since this element gained focus, so a field
                // focused while the keyboard is hidden keeps focus until the keyboard opens and
                // then closes.
                LaunchedEffect(keyboardVisible) {
                    if (keyboardVisible) {
                        keyboardAppearedSinceLastFocused = true
                    } else if (keyboardAppearedSinceLastFocused) {
                        focusManager.clearFocus()
                    }
                }
            }

            onFocusChanged {
                if (isFocused != it.isFocused) {
                    isFocused = it.isFocused
                    if (isFocused) {
                        // Resetting on each new focus stops a keyboard close from an earlier focus
                        // session from clearing focus.
                        keyboardAppearedSinceLastFocused = false
                    }
                }
            }
        }
    }
}
