/*
 * Shows a paged onboarding flow that ends by navigating to the login route. OnboardingScreen gets
 * a LaunchViewModel from the app's own store owner and reads the country from its state flow. It
 * builds an AppConfigViewModel from that country to supply the pages. A HorizontalPager draws each
 * page, and ConstraintLayout pins an indicator and a bottom column holding the action button and
 * an optional text link. The current pager page picks the button label and decides whether the
 * link shows; both the last-page button and the link open login and drop onboarding from the back
 * stack.
 */
package app.onboarding

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.navigation.NavController
import androidx.lifecycle.viewmodel.compose.viewModel
import app.compose.components.ActionButton
import app.dialog2.PagerIndicator
import app.launch.AppConfigState
import app.launch.LaunchViewModel
import app.launch.UiAction
import app.routes.AppRoute
import app.routes.SessionRoute
import app.platform.LocalNavControllerProvider
import app.platform.LocalViewModelStoreOwnerProvider
import app.region.Country
import androidx.compose.ui.text.font.FontWeight
import app.theme.AppColors
import app.theme.AppTheme
import kotlinx.coroutines.launch

@Composable
private fun PageContent(page: PageItem) {
    // Stacks image, title and description from the top, each centred horizontally.
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // A null contentDescription makes accessibility services skip the image; the title and
        // description below carry the meaning.
        Image(
            imageVector = ImageVector.vectorResource(page.imageRes),
            contentDescription = null
        )
        Text(
            text = stringResource(page.titleRes),
            modifier = Modifier.padding(top = 32.dp).padding(horizontal = 24.dp),
            color = AppColors.textPrimary,
            lineHeight = 25.sp,
            style = AppTheme.typography.headline.copy(fontWeight = FontWeight.Bold),
        )
        Text(
            text = stringResource(page.descriptionRes),
            modifier = Modifier.padding(top = 20.dp).padding(horizontal = 24.dp),
            color = AppColors.textSecondary,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.body.copy(fontWeight = FontWeight.Bold)
        )
    }
}

@Composable
fun showPage(page: PageItem) {
    PageContent(page)
}

/**
 * Reading State.value during composition subscribes the caller to the flow, so a new
 * AppConfigState recomposes the screen.
 */
private fun stateOf(state: State<AppConfigState>): AppConfigState = state.value

@Composable
fun OnboardingScreen(
    viewModel: LaunchViewModel = run {
        // Resolved from the app's own ViewModelStoreOwner local
        val owner = checkNotNull(LocalViewModelStoreOwnerProvider.getViewModelStoreOwner()) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }
        // Only owners that have a default factory supply creation extras; any other owner gets
        // empty extras.
        val extras = if (owner is HasDefaultViewModelProviderFactory) owner.defaultViewModelCreationExtras else CreationExtras.Empty
        // The owner's default factory and extras are used when it has them; otherwise the provider
        // falls back to the owner's own defaults.
        val provider = if (owner is HasDefaultViewModelProviderFactory) {
            ViewModelProvider(owner.viewModelStore, owner.defaultViewModelProviderFactory, extras)
        } else {
            ViewModelProvider(owner)
        }
        // Returns the LaunchViewModel already in the owner's store, or creates one there, so
        // recompositions share one instance.
        provider[LaunchViewModel::class.java]
    },
    navController: NavController = LocalNavControllerProvider.getNavController()
) {
    // The country is read during composition, so a country change recomposes the screen, including
    // the indicator's alpha below.
    val country = stateOf(viewModel.stateFlowRef.collectAsState()).country
    // The factory runs only when no AppConfigViewModel is in the store yet. The country captured
    // at that first creation fixes the pages, and later country changes do not rebuild them.
    val appConfigViewModel: AppConfigViewModel = viewModel(factory = object : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return AppConfigViewModel(country) as T
        }
    }
    )
    val pages = appConfigViewModel.pages
    val modifier = Modifier.fillMaxSize().systemBarsPadding()
    ConstraintLayout(
        modifier = modifier
    ) {
        // The page count is a lambda, so the pager reads pages.size when it needs it.
        val pagerState = rememberPagerState(pageCount = { pages.size })
        val (pageRef, indicatorRef, subtitleRef) = createRefs()
            // The pager spans from the top of the parent down to the indicator's top, and its
            // width wraps its content.
            HorizontalPager(
                pagerState,
                Modifier.constrainAs(pageRef) {
                    top.linkTo(parent.top)
                    bottom.linkTo(indicatorRef.top)
                    width = Dimension.wrapContent
                    },
                pageContent = { index -> showPage(pages[index]) })

            // Alpha 0 for India hides the indicator, but it still takes space and still anchors
            // the pager's bottom edge.
            PagerIndicator(
                Modifier
                    .alpha(if (country == Country.India) 0f else 1f)
                    .constrainAs(indicatorRef) {
                        // The indicator sits 168dp above the bottom, which leaves room for the
                        // button column under it.
                        bottom.linkTo(parent.bottom, 168.dp)
                        centerHorizontallyTo(parent)
                    },
                pagerState
            )
            Column(
                modifier = Modifier.padding(24.dp).constrainAs(subtitleRef) {
                    bottom.linkTo(parent.bottom)
                },
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                    // This scope is tied to the composition, so a pending page animation is
                    // cancelled when the screen leaves.
                    val scope = rememberCoroutineScope()
                    ActionButton(modifier = Modifier.fillMaxWidth(),
                        onClick = {
                            scope.launch {
                                // With 3 pages, currentPage 2 opens login, while page 0 scrolls to
                                // 1.
                                if (pagerState.currentPage == pages.size - 1) {
                                    navController.navigate(SessionRoute.Login.route) {
                                        // The inclusive pop removes the onboarding entry, so Back
                                        // from login does not return here.
                                        popUpTo(AppRoute.Onboarding.route) {
                                            inclusive = true
                                        }
                                    }
                                } else {
                                    // animateScrollToPage suspends until the animation ends, which
                                    // is why the click handler launches a coroutine.
                                    pagerState.animateScrollToPage(pagerState.currentPage + 1)
                                }
                            }
                        },
                        text = stringResource(pages[pagerState.currentPage].buttonTextRes))
                    // pageNumber is an optional string resource; when it is null no link text is
                    // shown for that page.
                    pages[pagerState.currentPage].pageNumber?.let {
                        Text(
                            text = stringResource(it),
                            modifier = Modifier
                                .padding(top = 18.dp)
                                .clickable {
                                    // The link sends the announcement intent before navigating, so
                                    // the view model gets it while onboarding is still on the back
                                    // stack. The link skips any remaining pages.
                                    viewModel.sendIntent(UiAction.AnnouncementToggled(true))
                                    navController.navigate(SessionRoute.Login.route) {
                                        popUpTo(AppRoute.Onboarding.route) { inclusive = true }
                                    }
                                },
                            color = AppColors.textPrimary,
                            lineHeight = 20.sp,
                            style = AppTheme.typography.caption
                        )
                    }


            }
    }
}
