/*
 * Renders a stateless dropdown field whose value, open state and error are all supplied by the
 * caller. The field shows the selected text or a placeholder, an optional clear icon, and an arrow
 * icon, with an optional error caption beneath it. A menu of string items is anchored to the
 * field. Opening and closing go through onExpandedChange, while dismissal and item choice go
 * through onDismiss, so the caller must feed the new state back in as expanded.
 */
package app.dialog2

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ExposedDropdownMenuBox
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import app.theme.FieldColors
import app.theme.AppTheme
import app.theme.FieldBackground
import app.theme.MenuBackground
import app.theme.MenuItemPressed
import app.theme.TextHint
import app.theme.TextPrimary

/**
 * icon and clearIcon are drawable resource ids loaded with ImageVector.vectorResource, so they
 * must point to vector drawables. Passing null for clearIcon removes the clear button. onSelected
 * receives an item string, or null when the selection is cleared.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun dropdownMenu(
    modifier: Modifier,
    selectedText: String? = null,
    selectedTextStyle: TextStyle = AppTheme.typography.body.copy(color = TextPrimary),
    onDismiss: () -> Unit,
    placeholder: String = "",
    placeholderStyle: TextStyle = AppTheme.typography.hint.copy(color = TextHint),
    icon: Int = R.drawable.ic_arrow_down,
    clearIcon: Int? = R.drawable.ic_clear,
    expanded: Boolean,
    onExpandedChange: (Boolean) -> Unit,
    itemList: List<String>,
    onSelected: (String?) -> Unit,
    isError: Boolean = false,
    error: String? = null) {
    // Error takes priority over the open state. For example, isError = true with expanded = true
    // gives the error color, while the border width below still becomes 2dp.
    val borderColor = if (isError) FieldColors.error else if (expanded) FieldColors.focusedBorder else FieldColors.border
    // The box toggles the menu through onExpandedChange when its content is clicked. It also
    // supplies the scope that exposedDropdownSize needs further down.
    ExposedDropdownMenuBox(
        expanded = expanded,
        onExpandedChange = onExpandedChange,
    ) {
        // The Column stacks the field and the error caption, so both sit inside the box that
        // anchors the menu.
        Column {
            // The caller's modifier goes on this Row, so the caller controls the field's size. The
            // shape's background and border are drawn before the inner padding is applied.
            Row(
                modifier = modifier
                    .border((if (expanded) 2 else 1).dp, borderColor, RoundedCornerShape(4.dp))
                    .background(
                        if (isError) FieldColors.errorBackground else FieldBackground,
                        RoundedCornerShape(4.dp)
                    )
                    .padding(horizontal = 16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Without a selection the placeholder is shown in its own style
                Text(
                    text = selectedText ?: placeholder,
                    modifier = Modifier.weight(1f),
                    style = if (selectedText != null) selectedTextStyle else placeholderStyle
                )
                // The clear icon resets the selection while the menu is open
                if (clearIcon != null && expanded) {
                    // Clicking the clear icon only reports null to onSelected. It never calls
                    // onExpandedChange or onDismiss, so the menu stays open.
                    Icon(
                        imageVector = ImageVector.vectorResource(id = clearIcon),
                        contentDescription = null,
                        modifier = Modifier.clickable { onSelected(null) }
                    )
                    // This gap exists only when the clear icon is shown, so the arrow sits flush
                    // otherwise.
                    Spacer(modifier = Modifier.width(12.dp))
                }
                // The arrow flips the current expanded value through the same callback the box
                // uses.
                Icon(
                    imageVector = ImageVector.vectorResource(id = icon),
                    contentDescription = null,
                    modifier = Modifier.clickable { onExpandedChange(!expanded) }
                )
            }
            // The caption needs both conditions. If isError is true but error is null, only the
            // field's colors change.
            if (isError && error != null) {
                Spacer(modifier = Modifier.height(8.dp))
                Text(
                    text = error,
                    color = FieldColors.error,
                    lineHeight = 16.25.sp,
                    style = AppTheme.typography.caption
                )
            }
        }
        // The menu opens 12dp below its anchor. exposedDropdownSize makes the menu match the
        // field's width.
        DropdownMenu(
            expanded = expanded,
            onDismissRequest = onDismiss,
            modifier = Modifier
                .background(MenuBackground, RoundedCornerShape(8.dp))
                .exposedDropdownSize()
                .padding(horizontal = 4.dp),
            offset = DpOffset(0.dp, 12.dp)
        ) {
            XScopeLanguageFixContent {
                // Each item remembers its own interaction source. Because the loop has no keys,
                // that remembered state is tied to the item's position in the list.
                itemList.forEach { item ->
                    val interactionSource = remember { MutableInteractionSource() }
                    // While an item is held down, isPressed switches its background to
                    // MenuItemPressed. Once released, it returns to MenuBackground.
                    val isPressed by interactionSource.collectIsPressedAsState()
                    // On a click, the item is reported before the dismiss callback runs. This lets
                    // the caller store the choice before closing the menu.
                    DropdownMenuItem(
                        onClick = {
                            onSelected(item)
                            onDismiss()
                        },
                        modifier = Modifier
                            .height(40.dp)
                            .background(
                                if (isPressed) MenuItemPressed else MenuBackground,
                                RoundedCornerShape(4.dp)
                            ),
                        contentPadding = PaddingValues(horizontal = 12.dp, vertical = 0.dp),
                        interactionSource = interactionSource
                    ) {
                        // The item row is fixed at 40dp high with zero vertical padding, so this
                        // alignment centers the text within it.
                        Text(
                            text = item,
                            modifier = Modifier.align(Alignment.CenterVertically),
                            color = TextPrimary,
                            style = AppTheme.typography.body
                        )
                    }
                }
            }
        }
    }
}
