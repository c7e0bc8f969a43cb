/*
 * Builds a settings screen where the user picks a list entry that sets the app language, and picks
 * a text size on a seek bar. PageScreen reads state from a page view model and from a
 * LaunchViewModel taken from an app-level store owner. It sends Init once with the config's
 * country and language. Each item click updates the page selection and then the config language.
 * TextSizeSettingPanel maps the seek position to an entry of pageVM.sizes, and it sends
 * FontSizeChanged to the config model only when that entry differs from the stored size.
 */
package app.page

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import app.theme.AppColors
import androidx.compose.material.Divider
import app.theme.DividerColor
import app.dialog2.CommonResPage
import app.launch.LaunchViewModel
import screen.ComposeScreen
import org.koin.compose.koinInject
import app.platform.LocalViewModelStoreOwnerProvider
import app.platform.LocalNavControllerProvider
import app.region.Language
import app.resources.R
import app.seekbar.SeekBar
import app.seekbar.rememberSeekState
import app.status.getStatusIcon
import app.theme.AppTheme
import app.theme.CheckIconTint
import app.theme.SampleTextColor
import app.theme.TitleTextColor

/**
 * The default for appConfigVM throws IllegalStateException when no store owner is provided.
 * Because it reads the app-level owner's store, every screen that resolves LaunchViewModel through
 * that owner gets the same instance, so language and font changes made here reach them.
 */
@Composable
fun PageScreen(
    pageVM: LoginUiState = viewModel(),
    // The config view model is shared through the app-level store owner.
    appConfigVM: LaunchViewModel = checkNotNull(LocalViewModelStoreOwnerProvider.getViewModelStoreOwner()) {
        "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
    }.let { owner ->
        if (owner is HasDefaultViewModelProviderFactory) {
            // Passing the owner's factory and creation extras lets the owner build a
            // LaunchViewModel that needs constructor arguments, not just a no-argument one.
            ViewModelProvider(
                owner.viewModelStore,
                owner.defaultViewModelProviderFactory,
                owner.defaultViewModelCreationExtras
            )
        } else {
            // Owners without a default factory fall back to the provider's plain factory, which
            // only builds view models it can construct by itself.
            ViewModelProvider(owner)
        }
    }.get(LaunchViewModel::class.java),
    navController: NavController = LocalNavControllerProvider.getNavController()
) {
    val uiState by pageVM.stateFlowRef.collectAsState()
    val configState by appConfigVM.stateFlowRef.collectAsState()
    val statusIconAction = koinInject<ComposeScreen>()
    // Keyed on Unit, so this runs once per entry into composition. It uses configState as it is at
    // that moment, and later country or language changes do not resend Init.
    LaunchedEffect(Unit) {
        pageVM.sendIntent(UiAction.Init(configState.country, configState.language))
    }
    CommonResPage(
        statusIconAction.getStatusIcon(),
        { navController.navigateUp() }
    ) {
        // When the injected screen reports not visible, the list and both spacers are skipped, but
        // the text size panel below is still shown.
        if (statusIconAction.isVisible()) {
            Spacer(modifier = Modifier.height(16.dp))
            Column(
                modifier = Modifier.background(Color.White)
            ) {
                // hasNext is false only for the last index, so with four items dividers appear
                // under items 0, 1 and 2. Selection is decided by equality with uiState.selected.
                uiState.items.forEachIndexed { index, item ->
                    PageListItem(
                        itemData = item,
                        selected = item == uiState.selected,
                        hasNext = index < uiState.items.size - 1,
                        onItemClick = {
                            pageVM.sendIntent(UiAction.SelectItem(item))
                            appConfigVM.sendIntent(app.launch.UiAction.LanguageChanged(toLanguage(item)))
                        }
                    )
                }
            }
            Spacer(modifier = Modifier.height(8.dp))

        }
        TextSizeSettingPanel(pageVM, appConfigVM)

    }
}

@Composable
fun PageListItem(
    itemData: ItemType, selected: Boolean,
    hasNext: Boolean, onItemClick: () -> Unit,
) {
    Column {
        Row(
            modifier = Modifier.fillMaxWidth().defaultMinSize(minHeight = 56.dp)
                .padding(horizontal = 16.dp)
                .clickable { onItemClick() },
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(itemData.label),
                modifier = Modifier.weight(1f),
                color = AppColors.primaryText,
                style = AppTheme.typography.body
            )
            // The check mark keeps its place and is only hidden when not selected.
            Icon(
                painter = painterResource(R.drawable.ic_selected),
                contentDescription = null,
                modifier = Modifier.size(24.dp).alpha(if (selected) 1f else 0f),
                tint = CheckIconTint
            )
        }
        if (hasNext) {
            Divider(color = DividerColor)
        }
    }
}

@Composable
fun ColumnScope.TextSizeSettingPanel(
    pageVM: LoginUiState,
    appConfigVM: LaunchViewModel
) {
    val configState by appConfigVM.stateFlowRef.collectAsState()
    // indexOf returns -1 when the stored size is not in sizes, and coerceAtLeast turns that into
    // 0. For example, a stored size missing from the list starts the thumb at the first size.
    val fontSizeIndex = pageVM.sizes.indexOf(configState.fontSize).coerceAtLeast(0)
    // The seek range runs from 0 to the last index of sizes, so each thumb position indexes
    // exactly one size.
    val seekState = rememberSeekState(pageVM.sizes.size - 1, fontSizeIndex)

    Spacer(modifier = Modifier.height(32.dp))
    Text(
        text = stringResource(R.string.text_size_title),
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 24.dp),
        color = TitleTextColor,
        fontWeight = FontWeight.Medium,
        textAlign = TextAlign.Center,
        style = AppTheme.typography.body,
    )
    Spacer(modifier = Modifier.height(16.dp))
    Text(
        text = stringResource(R.string.text_size_preview),
        modifier = Modifier.align(Alignment.CenterHorizontally),
        color = AppColors.secondaryText,
        style = AppTheme.typography.caption,
    )
    Spacer(modifier = Modifier.height(24.dp))

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .defaultMinSize(minHeight = 40.dp)
            .padding(horizontal = 24.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The 18sp sample on the left and the 32sp sample on the right show the small and large
        // ends of the bar.
        Text(
            text = stringResource(R.string.text_size_sample),
            modifier = Modifier.padding(end = 8.dp),
            color = SampleTextColor,
            style = AppTheme.typography.body.copy(fontSize = 18.sp, fontWeight = FontWeight.Medium),
        )
        SeekBar(
            modifier = Modifier.weight(1f),
            state = seekState,
            thumbSize = 24.dp,
            trackHeight = 4.dp,
            tickHeight = 0.dp
        )
        Text(
            text = stringResource(R.string.text_size_sample),
            modifier = Modifier.padding(start = 8.dp),
            color = SampleTextColor,
            style = AppTheme.typography.body.copy(fontSize = 32.sp, fontWeight = FontWeight.Medium),
        )
    }

    // Runs on first composition and again whenever the thumb moves. With sizes [a, b, c] and b
    // stored, the first run finds index 1 equal to b and sends nothing. Dragging to index 2 sends
    // FontSizeChanged(c).
    LaunchedEffect(seekState.value) {
        val size = pageVM.sizes[seekState.value]
        // This check keeps the effect from resending the size that is already stored, for example
        // on first composition.
        if (configState.fontSize != size) {
            appConfigVM.sendIntent(app.launch.UiAction.FontSizeChanged(size))
        }
    }


}

// The third and fourth items share one language.
private fun toLanguage(itemData: ItemType): Language = when (itemData) {
    // Because this when is used as an expression, adding an ItemType value stops compilation until
    // that value is mapped here.
    ItemType.First -> Language.English
    ItemType.Second -> Language.SimplifiedChinese
    ItemType.Third, ItemType.Fourth -> Language.TraditionalChinese
}
