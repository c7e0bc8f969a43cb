package onboarding

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import app.compose.components.ActionButton
import app.dialog2.PagerIndicator
import app.platform.LocalNavControllerProvider
import app.routes.SessionRoute
import app.resources.R
import app.theme.AppTheme
import app.theme.TextPrimary
import data.store.AppDataStore
import settings.SettingsStore
import kotlinx.coroutines.launch
import org.koin.compose.koinInject as get

/**
 * Displays a tutorial screen with multiple pages, allowing users to swipe through them.
 *
 * This composable function uses a [HorizontalPager] to display different tutorial pages.
 * Users can swipe left or right to navigate between pages. The [PagerIndicator]
 * shows the current page. A button is provided to navigate to the next page or
 * to the main part of the app if the last page is reached.
 *
 * @param viewModel The ViewModel that provides the state for the tutorial screen.
 * @param navController The NavController used for navigating between different
 *                      destinations in the app, outside of the tutorial.
 *
 */
@Composable
fun TutorialScreen(
    viewModel: TutorialViewModel = viewModel<TutorialViewModel>(),
    navController: NavController = LocalNavControllerProvider.getNavController()
) {
    // Collecting the flow makes the pager and its pages recompose whenever the view model emits a
    // new state.
    val state: State<TutorialUiState> = viewModel.stateFlowRef.collectAsState()
    // Resolved through Koin here so the last-page click can store the seen flag without going
    // through the view model.
    val kvStorage: SettingsStore = get()
    // pager state and coroutinescope for scrolling
    val pagerState = rememberPagerState(pageCount = { state.value.pages.size })
    // Scoped to this composition, so a scroll still running is cancelled when the screen leaves
    // it.
    val coroutineScope = rememberCoroutineScope()

    // Bottom-center alignment stacks the indicator and button at the bottom over the pager; the
    // 276dp indicator padding keeps it above the button.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .systemBarsPadding(),
        contentAlignment = Alignment.BottomCenter
    ) {
        // HorizontalPager to display the tutorial pages. Pages can be swiped through.
        HorizontalPager(
            state = pagerState
        ) { index ->
            TutorialPage(info = state.value.pages[index])
        }

        // Pager indicator to show the current page
        PagerIndicator(
            pagerState = pagerState,
            modifier = Modifier.padding(bottom = 276.dp)
        )

        Row(
            modifier = Modifier.padding(24.dp)
        ) {
            // When the next index equals pageCount, the current page is the last one. For example,
            // with 3 pages, a click on page 2 finishes the tutorial.
            ActionButton(
                text = stringResource(R.string.tutorial_next),
                onClick = {
                    val nextPage = pagerState.currentPage + 1
                    if (nextPage == pagerState.pageCount) {
                        // Last page, set tutorial as seen and leave the tutorial
                        AppDataStore.setHaveSeenTutorial(kvStorage, true)

                        // The seen flag is stored before leaving, so the tutorial is not shown
                        // again.
                        navController.navigate(SessionRoute.Login.route) {
                            popUpTo(SessionRoute.Tutorial.route) {
                                // Inclusive removes the tutorial itself from the back stack, so
                                // Back from Main does not return to it.
                                inclusive = true
                            }
                        }
                    } else {
                        // Go to next page
                        coroutineScope.launch {
                            // The scroll is a suspend call and onClick is not, so it runs in the
                            // composition scope.
                            pagerState.animateScrollToPage(nextPage)
                        }
                    }
                },
                modifier = Modifier.fillMaxWidth()
            )
        }
    }
}

/**
 * Displays a single page of the Tutorial.
 *
 * This composable function arranges an icon, a title, and a description text vertically.
 * It also include padding and style
 *
 * @param info An instance of [TutorialPageInfo] containing the data for the page.
 *             This includes the icon resource ID, padding for the icon, the title
 *             resource ID, and the description text resource ID.
 */
@Composable
fun TutorialPage(info: TutorialPageInfo) {
    // The content is centered over the full height. The large bottom padding on the description
    // lifts the block clear of the indicator and button.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // A null description makes accessibility services skip the icon; the title and text carry
        // the meaning.
        Image(
            imageVector = ImageVector.vectorResource(info.iconRes),
            contentDescription = null,
            modifier = Modifier.padding(bottom = info.iconPaddingBottom)
        )
        Text(
            text = stringResource(info.title),
            color = TextPrimary,
            lineHeight = 25.sp,
            modifier = Modifier.padding(bottom = 15.dp),
            style = AppTheme.typography.title
        )

        Text(
            text = stringResource(info.text),
            color = TextPrimary,
            textAlign = TextAlign.Center,
            modifier = Modifier.padding(bottom = 298.dp),
            style = AppTheme.typography.body.copy(fontWeight = FontWeight.Normal)
        )

    }
}
