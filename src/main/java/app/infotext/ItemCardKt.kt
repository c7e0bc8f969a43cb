/*
 * Draws item cards in Compose. bitmapImage shows an optional bitmap, cropped to fill a fixed-size
 * elevated square. itemCard lays out one ItemInfo as a clickable row: an optional checkbox, then
 * the name and creation date, then the price and a badge. It reads the current language from the
 * LaunchViewModel state to build a locale-aware date formatter. When the name is empty or the
 * price is zero, hint-coloured placeholder text is shown instead.
 */
package app.infotext

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Checkbox
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.lorsatix.lib.network.model.ItemInfo
import app.util.DateUtils
import app.launch.LaunchViewModel
import app.resources.ResourceIds
import app.compose.components.AmountRow
import app.compose.components.Palette
import app.platform.LocalCurrencyToolsProvider
import app.theme.AppTheme
import app.theme.ImageBackground
import app.theme.TextHint
import app.theme.TextPrimary
import app.controls.appCheckboxColors
import widgets.uppercaseText

@Composable
fun bitmapImage(
    modifier: Modifier = Modifier,
    bitmap: Bitmap?,
    size: Dp
) {
    // The surface keeps its size and background even when bitmap is null, so the slot still shows
    // as an empty square.
    Surface(
        modifier = modifier.size(size),
        shape = RectangleShape,
        color = ImageBackground,
        elevation = 12.dp,
    ) {
        // Crop scales the image to cover the whole square and cuts off whatever overflows; the
        // null contentDescription marks the image as decorative.
        bitmap?.let { bmp ->
            Image(
                bitmap = bmp.asImageBitmap(),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        }
    }
}

@Composable
fun itemCard(
    modifier: Modifier,
    item: ItemInfo,
    showCheckbox: Boolean = false,
    checked: Boolean = false,
    onClick: () -> Unit = {},
    onCheckedChange: (Boolean) -> Unit = {},
) {
    // viewModel() returns the instance held by the nearest ViewModelStoreOwner, so every card
    // reads the same shared launch state.
    val appConfigViewModel: LaunchViewModel = viewModel()

    // The state is collected as Compose state, so a language change recomposes the card and the
    // dates are reformatted for the new locale.
    val state by appConfigViewModel.stateFlowRef.collectAsState()

    // The formatter is rebuilt on each recomposition from the localized date pattern and the
    // locale of the selected language.
    val dateFormat =
        DateUtils.createFormatter(
            dateFormat = stringResource(ResourceIds.datePattern),
            locale = state.language.locale
        )

    // clickable comes before padding, so the 16dp top and side padding are part of the click area.
    // heightIn keeps each row at least 90dp tall.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = 90.dp)
            .clickable(onClick = onClick)
            .padding(top = 16.dp)
            .padding(horizontal = 16.dp),
    ) {
        if (showCheckbox) {
            // Checkbox taps go to onCheckedChange, not to the row's onClick.
            Checkbox(
                checked = checked,
                onCheckedChange = onCheckedChange,
                modifier = Modifier.padding(1.dp).size(18.dp),
                colors = appCheckboxColors()
            )
            Spacer(Modifier.width(12.dp))
        }

        // weight(1f) gives this column the width left after the checkbox, the spacers and the
        // price column.
        Column(modifier = Modifier.weight(1f)) {
            // An empty name falls back to the unnamed-item text in hint colour rather than leaving
            // a blank title.
            if (item.name.isNotEmpty()) {
                Text(item.name, color = TextPrimary, style = AppTheme.typography.title)
            } else {
                Text(
                    stringResource(ResourceIds.unnamedItem),
                    color = TextHint,
                    lineHeight = 21.sp,
                    style = AppTheme.typography.body
                )
            }
            // The formatted createDate is passed as a format argument into the localized
            // created-date string.
            Text(
                stringResource(ResourceIds.createdDate, dateFormat.format(item.createDate)),
                modifier = Modifier.padding(top = 4.dp),
                color = Palette.textSecondary,
                style = AppTheme.typography.body
            )
            Spacer(modifier = Modifier.height(16.dp))
        }

        Spacer(modifier = Modifier.width(12.dp))

        Column(horizontalAlignment = Alignment.End) {
            // A price of 0 counts as no price. Any other value is treated as cents and formatted
            // by the local currency tools.
            if (item.price != 0L) {
                val currencyTools = LocalCurrencyToolsProvider.getCurrencyTools()
                AmountRow(
                    currencyStyle = AppTheme.typography.headline,
                    text = with(LocalCurrencyToolsProvider) { currencyTools.formatLocalCents(amount = item.price) },
                    amountStyle = AppTheme.typography.subtitle.copy(fontWeight = FontWeight.Bold)
                )
            } else {
                Text(
                    stringResource(ResourceIds.noPrice),
                    color = TextHint,
                    lineHeight = 21.sp,
                    style = AppTheme.typography.body
                )
            }

            Spacer(modifier = Modifier.height(8.dp))
            // The badge is shown under both the price branch and the no-price branch.
            uppercaseText(Modifier, stringResource(ResourceIds.badgeLabel), Palette.badgeText)
        }
    }
}
