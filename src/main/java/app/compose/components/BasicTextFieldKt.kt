/*
 * Provides a single-line, themed text input in two layers. The String-based wrapper keeps its own
 * TextFieldValue so the cursor and IME composition survive recomposition. It passes a merged value
 * to the TextFieldValue-based core and forwards only text changes to the caller. The core draws an
 * optional label, a bordered 40dp field with optional icons and a placeholder, and an error line.
 * Private helpers pick the border and background colors from the enabled, focused and error flags.
 */
package app.compose.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import app.theme.FieldColors
import app.theme.LabelTextColor
import app.theme.PlaceholderTextColor
import app.theme.PrimaryTextColor

/**
 * The caller owns only the text, while this composable owns selection and composition. For
 * example, moving the cursor updates the held state but does not call onValueChange.
 */
@Composable
fun basicTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    textStyle: TextStyle = getDefaultTextStyle(),
    placeholder: String = "",
    placeholderColor: Color = PlaceholderTextColor,
    alignment: Alignment = Alignment.CenterStart,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    label: String? = null,
    labelColor: Color = LabelTextColor,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    focusRequester: FocusRequester? = null,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    supportingText: String = "",
    isError: Boolean = false,
    leadingIcon: (@Composable (Color) -> Unit)? = null,
    trailingIcon: (@Composable () -> Unit)? = null,
) {
    // Remembered without a key, so it is created once. Its text is overridden by the caller's
    // value on every composition.
    var textFieldValueState by remember { mutableStateOf(TextFieldValue(text = value)) }
    // The caller's value always wins for the text, and the held selection and composition are
    // kept. If the caller does not accept an edit, the old text is shown again.
    val textFieldValue = textFieldValueState.copy(text = value)

    // Keep the held selection and composition in line with the value shown
    SideEffect {
        // Writing only when something differs prevents each SideEffect run from writing state and
        // scheduling another recomposition. Text is not compared because it is replaced on every
        // composition anyway.
        if (textFieldValue.selection != textFieldValueState.selection ||
            textFieldValue.composition != textFieldValueState.composition
        ) {
            textFieldValueState = textFieldValue
        }
    }

    // Keyed on value, so it resets whenever the caller passes new text. Example: value "ab",
    // typing "c" gives "abc", which differs and fires the callback. A later selection-only event
    // still carrying "abc" does not fire it.
    var lastTextValue by remember(value) { mutableStateOf(value) }

    basicTextFieldValueCore(
        value = textFieldValue,
        onValueChange = { newTextFieldValueState ->
            textFieldValueState = newTextFieldValueState
            // Only report changes of the text itself, not of the selection
            val changed = lastTextValue != newTextFieldValueState.text
            lastTextValue = newTextFieldValueState.text

            if (changed) {
                onValueChange.invoke(newTextFieldValueState.text)
            }
        },
        modifier = modifier,
        enabled = enabled,
        textStyle = textStyle,
        placeholder = placeholder,
        placeholderColor = placeholderColor,
        alignment = alignment,
        interactionSource = interactionSource,
        label = label,
        labelColor = labelColor,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        focusRequester = focusRequester,
        visualTransformation = visualTransformation,
        supportingText = supportingText,
        isError = isError,
        leadingIcon = leadingIcon,
        trailingIcon = trailingIcon,
    )
}

/**
 * Unlike the wrapper, this keeps no text state: the full TextFieldValue comes from the caller and
 * every edit is handed back unfiltered. The modifier applies to the whole column, not to the input
 * box.
 */
@Composable
fun basicTextFieldValueCore(
    value: TextFieldValue,
    onValueChange: (TextFieldValue) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    textStyle: TextStyle = getDefaultTextStyle(),
    placeholder: String = "",
    placeholderColor: Color = PlaceholderTextColor,
    alignment: Alignment = Alignment.CenterStart,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    label: String? = null,
    labelColor: Color = LabelTextColor,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    focusRequester: FocusRequester? = null,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    supportingText: String = "",
    isError: Boolean = false,
    leadingIcon: (@Composable (Color) -> Unit)? = null,
    trailingIcon: (@Composable () -> Unit)? = null,
) {
    // The same source is handed to BasicTextField, so its focus events drive the border color
    // here.
    val isFocused by interactionSource.collectIsFocusedAsState()

    Column(modifier = modifier) {
        if (label != null) {
            Text(
                label,
                color = labelColor,
                style = AppTheme.typography.caption,
            )
            Spacer(Modifier.height(8.dp))
        }
        // Computed once per composition and also passed to the leading icon, so the icon tint
        // follows the border.
        val borderColor = getBorderColor(enabled, isFocused, isError)
        // With no requester this adds nothing to the modifier chain.
        val modifierWithFocus = focusRequester?.let { Modifier.focusRequester(it) } ?: Modifier
        // Border and background come before padding, so they cover the full 40dp box while the
        // 16dp padding only insets the content.
        BasicTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier
                .height(40.dp)
                .border(1.dp, borderColor, getFieldShape())
                .background(getContainerColor(enabled, isError), getFieldShape())
                .padding(horizontal = 16.dp)
                .then(modifierWithFocus),
            textStyle = textStyle,
            keyboardOptions = keyboardOptions,
            keyboardActions = keyboardActions,
            singleLine = true,
            visualTransformation = visualTransformation,
            interactionSource = interactionSource,
            decorationBox = { innerTextField ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    if (leadingIcon != null) {
                        leadingIcon.invoke(borderColor)
                        Spacer(Modifier.width(8.dp))
                    }
                    // Weight with fill makes the text area take all row width left between the
                    // icons.
                    Box(
                        modifier = Modifier.weight(1f, true),
                        contentAlignment = alignment,
                    ) {
                        innerTextField()
                        // Checks the raw text, not the transformed one, and draws the placeholder
                        // over the empty inner field in the same Box.
                        if (value.text.isEmpty() && placeholder.isNotEmpty()) {
                            Text(
                                placeholder,
                                style = textStyle.copy(color = placeholderColor),
                            )
                        }
                    }
                    // The spacer comes before the trailing icon, mirroring the leading side.
                    if (trailingIcon != null) {
                        Spacer(Modifier.width(8.dp))
                        trailingIcon.invoke()
                    }
                }
            },
        )
        // supportingText is shown only in the error state and is ignored otherwise.
        if (isError) {
            Spacer(Modifier.height(8.dp))
            Text(
                supportingText,
                color = FieldColors.error,
                style = AppTheme.typography.caption,
            )
        }
    }
}

/**
 * Disabled overrides error: with enabled false and isError true the result is disabledContainer.
 */
private fun getContainerColor(enabled: Boolean, isError: Boolean): Color {
    return if (enabled) {
        if (isError) FieldColors.errorContainer else FieldColors.container
    } else {
        FieldColors.disabledContainer
    }
}

/**
 * Shared by border and background so both follow the same outline.
 */
@Composable
private fun getFieldShape(): Shape = AppTheme.shapes.small

/**
 * Priority is disabled, then focused, then error. A focused field with an error shows
 * focusedBorder, so the error border appears only after focus leaves.
 */
private fun getBorderColor(enabled: Boolean, isFocused: Boolean, isError: Boolean): Color {
    return if (enabled) {
        when {
            isFocused -> FieldColors.focusedBorder
            isError -> FieldColors.error
            else -> FieldColors.unfocusedBorder
        }
    } else {
        FieldColors.disabledBorder
    }
}

/**
 * Used as the default textStyle for both public composables, in the primary text color.
 */
@Composable
private fun getDefaultTextStyle() = AppTheme.typography.body.copy(color = PrimaryTextColor)
