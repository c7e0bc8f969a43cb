/*
 * Shows caller content in a full-screen Compose dialog that slides in from one edge over an
 * animated scrim, and replaces the platform's back and outside-click dismissal with its own
 * two-step close. Two flags drive it: isAnimateLayout says whether the content should be visible,
 * and isBackPress records that closing has begun. After the first composition, configureWindow
 * sizes the dialog window to the host activity window and turns isAnimateLayout on. A back press,
 * a scrim tap or a true isClosing turns it off, and DialogShowEffect then calls onDismissRequest
 * once the duration has passed.
 */
package app.dialog2

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.activity.compose.BackHandler
import androidx.compose.animation.Animatable
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogWindowProvider
import androidx.core.view.WindowCompat

@Composable
fun DialogHost(
    isClosing: Boolean = false,
    properties: DialogProperties = DialogProperties(position = DialogPosition.BOTTOM),
    onDismissRequest: () -> Unit,
    content: @Composable () -> Unit,
) {
    renderDialogAt(isClosing,onDismissRequest,properties,content)
}

@Composable
private fun renderDialogAt(
    isClosing: Boolean,
    onDismissRequest: () -> Unit,
    properties: DialogProperties,
    content: @Composable () -> Unit,
) {
    // Starts false so the content enters only after configureWindow has prepared the window.
    val isAnimateLayout = remember { mutableStateOf(false) }
    // Stays true once set, so configureWindow cannot turn the content back on after a close has
    // begun.
    val isBackPress = remember { mutableStateOf(false) }


    // A true isClosing hides the content the same way a back press does
    LaunchedEffect(isClosing) {
        if (isClosing) {
            writeBackPressed(isBackPress,true)
            writeAnimateLayout(isAnimateLayout,false)
        }
    }

    // The scrim tap and BackHandler share this, so both close the same way.
    val onBack = { onBackPressed(isBackPress,isAnimateLayout) }

    // Platform back and outside-click dismissal are off, so every close goes through onBack and
    // the exit animation plays before onDismissRequest is called.
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = androidx.compose.ui.window.DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false,
            securePolicy = properties.securePolicy,
            usePlatformDefaultWidth = true,
            decorFitsSystemWindows = false
        )
    ) {

        val animatable = remember { Animatable(Color.Transparent) }
        // Keyed on the visibility flag, so each flip cancels the running effect and starts a new
        // one. The false-keyed run from the first composition is cancelled once configureWindow
        // sets the flag true, and only a later flip to false reaches onDismissRequest.
        LaunchedEffect(readAnimateLayout(isAnimateLayout)) {
            DialogShowEffect(properties,animatable,onDismissRequest,isAnimateLayout)
        }
        val window = getHostWindow()
        val dialogWindow = getParentWindow()
        // This is the parent of the compose view inside the dialog; configureWindow uses it as the
        // view for the insets controller.
        val parentView = LocalView.current.parent as View

        // Runs after every successful composition; the guard inside configureWindow limits the
        // setup to one pass.
        SideEffect {
            configureWindow(window,dialogWindow,properties,parentView,isBackPress,isAnimateLayout)
        }

        val alignment =
            when(properties.position){
                DialogPosition.TOP -> Alignment.TopCenter
                DialogPosition.BOTTOM -> Alignment.BottomCenter
                DialogPosition.LEFT -> Alignment.CenterStart
                DialogPosition.RIGHT -> Alignment.CenterEnd
            }

        // The lambda receives the content's full size, so for BOTTOM the content starts one full
        // height below its resting place, and for LEFT one full width to its left.
        val enterAnimation =
            when(properties.position){
                DialogPosition.TOP -> slideInVertically { -it }
                DialogPosition.BOTTOM ->  slideInVertically { it }
                DialogPosition.LEFT -> slideInHorizontally { -it }
                DialogPosition.RIGHT -> slideInHorizontally { it }
            }
        // Combines a fade to fully transparent with a slide back out toward the edge the content
        // entered from.
        val exitAnimation =
            fadeOut(targetAlpha = 0f) +
            when(properties.position){
                DialogPosition.TOP -> slideOutVertically { -it }
                DialogPosition.BOTTOM ->  slideOutVertically { it }
                DialogPosition.LEFT -> slideOutHorizontally { -it }
                DialogPosition.RIGHT -> slideOutHorizontally { it }
            }

        Box (
            contentAlignment = alignment,
            modifier = Modifier
                .fillMaxSize()
        ) {
            // Full-screen scrim layer beneath the content; its color comes from animatable, and
            // with dismissOnClickOutside a tap on it starts the close.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(animatable.value)
                    .withDismissEffect(properties.dismissOnClickOutside,onBack)
            )
            // The empty pointerInput makes the content area a hit target of its own, so taps on
            // the content are handled there rather than by the scrim box under it.
            AnimatedVisibility(
                visible = readAnimateLayout(isAnimateLayout),
                modifier = Modifier.pointerInput(Unit) {},
                enter = enterAnimation,
                exit = exitAnimation,
            ) {
                content()
            }
        }
        // With dismissOnBackPress false this handler is inactive, and since the platform back
        // dismissal is also off, back does nothing.
        BackHandler(enabled = properties.dismissOnBackPress, onBack = onBack)
    }


}

// Copies the host window's attributes onto the dialog window once, then starts the enter animation
private fun configureWindow(
    window: Window?,
    dialogWindow: Window?,
    properties: DialogProperties,
    parentView: View,
    isBackPress:MutableState<Boolean>,
    isAnimateLayout:MutableState<Boolean>
) {
    // Both windows are needed; if either is missing the flag stays false and the content is never
    // shown.
    if (window != null && dialogWindow != null) {
        // Runs only before the first show. Once isAnimateLayout is true, or a close has set
        // isBackPress, this block is skipped, so later compositions neither redo the setup nor
        // reopen a closing dialog.
        if (!readBackPressed(isBackPress) && !readAnimateLayout(isAnimateLayout)) {
            val params = WindowManager.LayoutParams()
            // copyFrom also copies the host's window type, so the next line restores the dialog
            // window's own type.
            params.copyFrom(window.attributes)
            params.type = dialogWindow.attributes.type
            dialogWindow.attributes = params
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent)
            // Sizes the dialog window to the host's decor view so the scrim covers the whole
            // screen.
            dialogWindow.setLayout(window.decorView.width, window.decorView.height)
            dialogWindow.statusBarColor = properties.statusBarColor.toArgb()
            dialogWindow.navigationBarColor = properties.navigationBarColor.toArgb()
            val statusBarsInsetsController = WindowCompat.getInsetsController(dialogWindow, parentView)
            statusBarsInsetsController.isAppearanceLightStatusBars =
                properties.lightStatusBars
            writeAnimateLayout(isAnimateLayout, true)
        }
    }
}


private val MutableState<Boolean>.getAnimateLayout :Boolean
    get() = value
private val MutableState<Boolean>.getBackPressed: Boolean
    get() = value

private fun MutableState<Boolean>.setAnimateLayout(value :Boolean){
    this.value = value
}
private fun MutableState<Boolean>.setBackPressed(value: Boolean){
    this.value = value
}
/**
 * Acts only on the first call, so repeated back presses or taps during the exit animation are
 * ignored.
 */
private fun onBackPressed(isBackPress: MutableState<Boolean>,isAnimateLayout: MutableState<Boolean>) {
      if(!isBackPress.getBackPressed) {
          isBackPress.setBackPressed(true)
          isAnimateLayout.setAnimateLayout(false)
      }
}


fun readAnimateLayout(state: MutableState<Boolean>) =  state.getAnimateLayout
fun writeAnimateLayout(state: MutableState<Boolean>, value: Boolean) =  state.setAnimateLayout(value)
fun readBackPressed(state: MutableState<Boolean>) =  state.getBackPressed
fun writeBackPressed(state: MutableState<Boolean>,value: Boolean) =  state.setBackPressed(value)

/**
 * Despite its name, this only adds the tap-to-dismiss behavior from withBackHandler.
 */
fun Modifier.withDismissEffect(clickOutside:Boolean,onDismiss: () -> Unit) =
    withBackHandler(clickOutside,onDismiss)

@Composable
fun getHostWindow(): Window? = findWindow()

@Composable
fun getParentWindow(): Window? = findDialogWindow()

private fun Modifier.withBackHandler(clickOutside: Boolean, onDismiss: () -> Unit): Modifier {
  // With clickOutside false the modifier is returned unchanged, and taps on the scrim do nothing.
  return this.then(if (clickOutside){
      Modifier.pointerInput(Unit) {
          detectTapGestures(
              onTap = {
                  onDismiss()
              }
          )
      }
  }else Modifier)
}

@Composable
private fun findWindow(): Window? {
    return LocalView.current.context.findActivityWindow()
}

/**
 * Walks the ContextWrapper chain through baseContext until it reaches an Activity; a context that
 * is neither an Activity nor a wrapper ends the walk with null.
 */
private fun Context.findActivityWindow(): Window? {
    var context = this
    while (context !is Activity) {
        if (context !is ContextWrapper) {
            return null
        }
        context = context.baseContext
    }
    return context.window
}

@Composable
private fun findDialogWindow(): Window? {
    // Inside a Compose Dialog, the view's parent provides the dialog's window; anywhere else this
    // returns null.
    return when(val parent = LocalView.current.parent){
        is DialogWindowProvider -> parent.window
        else -> null
    }
}
