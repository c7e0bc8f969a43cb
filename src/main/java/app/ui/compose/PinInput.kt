/*
 * Renders a row of fixed-size PIN boxes as the decoration of a BasicTextField, with one box for
 * each of the maxLength allowed characters. Only digit strings no longer than maxLength are passed
 * on. The text value is held by the caller: accepted edits go to onTextFieldInput, and the boxes
 * are drawn from the text parameter. The display therefore changes only once the caller passes the
 * new value back. Border and background colours depend on singleCharBorder and the current length,
 * and an optional character can be shown in place of each typed digit.
 */
package app.ui.compose

import android.text.TextUtils
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import app.theme.AppColors
import app.theme.AppTheme
import app.theme.PinBoxBackground

@Composable
fun PinField(
    text: TextFieldValue,
    onTextFieldInput: (TextFieldValue) -> Unit,
    modifier: Modifier,
    textStyle: TextStyle = TextStyle.Default,
    character: Char? = null,
    maxLength: Int = 6,
    keyboardOptions: KeyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
    singleCharBorder: Boolean = false,
) {
    // Remembered so the same interaction source survives recomposition.
    val interactionSource = remember { MutableInteractionSource() }
    BasicTextField(
        text,
        onValueChange = {
            if (TextUtils.isDigitsOnly(it.text)) {
                // Input with a non-digit or more than maxLength characters is dropped without a
                // callback, so the field keeps its previous value. An empty string passes both
                // checks, so clearing the field is accepted.
                if (it.text.length <= maxLength) {
                    onTextFieldInput(it)
                }
            }
        },
        modifier,
        keyboardOptions = keyboardOptions,
        interactionSource = interactionSource
    ) {
        // lay out the row
        Row(
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Draws one box for every allowed position, index 0 to maxLength - 1, however many
            // characters are typed.
            repeat(maxLength) { index ->
                val singleCharacterBorder = if (singleCharBorder) {
                    // With singleCharBorder, every box gets the same highlight border, so the
                    // next-position marker is not shown.
                    AppColors.highlightBorder
                } else {
                    // The box at the next input position gets the black border, and the last
                    // box keeps it once the field is full. With maxLength 6, length 2 marks box 2,
                    // and length 6 marks box 5.
                    when (text.text.length == index ||
                            text.text.length == maxLength && index == maxLength - 1
                    ) {
                        true -> Color.Black
                        false -> {
                            AppColors.defaultBorder
                        }
                    }
                }

                val dynamicPinBoxBackgroundColor = if (singleCharBorder) {
                    AppColors.highlightBackground
                } else {
                    PinBoxBackground
                }

                val pinCharacter = Modifier
                    .fillMaxHeight()
                    .size(44.dp)
                    .background(dynamicPinBoxBackgroundColor)
                    .border(1.dp, singleCharacterBorder, AppTheme.shapes.pinBox)

                Box(modifier = pinCharacter, contentAlignment = Alignment.Center) {
                    // Boxes past the typed length stay empty. When character is set, for example
                    // '*', each filled box shows it instead of the digit.
                    if (text.text.length > index) {
                        val char = character?.toString() ?: text.text[index].toString()
                        Text(text = char, style = textStyle)
                    }
                }
            }
        }
    }
}
