/*
 * Lays out the app on an expanded-width window, choosing between one full-screen navigation host
 * and a two-pane row based on the current route. In the two-pane case, the left half holds a
 * compact navigation rail, a divider, and the main navigation host with a search bar overlaid on
 * top. The right half holds a separate expanded navigation host. Both halves receive the same two
 * NavHostControllers and the same MainViewModel, so navigation and view-model state are shared
 * between the panes. onUserClick is used both as the sign-in callback and as the search bar's user
 * click.
 */
package com.evbedex.romadianashow.presenter.component.layout

import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.DividerDefaults
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.VerticalDivider
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController

import com.evbedex.romadianashow.domain.data.entity.api.AppUser
import com.evbedex.romadianashow.presenter.component.leftNavigation.SmallLeftNavigation
import com.evbedex.romadianashow.presenter.component.navigation.ExpandedNavHost
import com.evbedex.romadianashow.presenter.component.navigation.MainNavHost
import com.evbedex.romadianashow.presenter.component.searchbar.SearchBar
import com.evbedex.romadianashow.presenter.screen.main.MainViewModel
import com.google.accompanist.systemuicontroller.SystemUiController

/**
 * Route matching is by substring, so any route containing "player" or "app_installation" goes full
 * screen. A null route, such as before the first destination is known, always falls to the
 * two-pane branch.
 */
@Composable
fun ExpandedLayout(
    modifier: Modifier = Modifier,
    windowSize: WindowSizeClass,
    currentRoute: String?,
    paddingValues: PaddingValues,
    navHostController: NavHostController,
    snackBarHostState: SnackbarHostState,
    favoriteCount: Int,
    maxWidth: Dp,
    expandedNavController: NavHostController,
    mainViewModel: MainViewModel,
    isSearchBarVisible: Boolean,
    currentUser: AppUser?,
    systemUiController: SystemUiController,
    onUserClick: () -> Unit
) {
    // Player and app installation routes take the whole screen without side panels
    if (currentRoute != null &&
        (currentRoute.contains("player") ||
                currentRoute.contains("app_installation"))
    ) {
        // Both controllers are parameters and live outside this composable, so switching between
        // the two branches does not recreate them or lose their back stacks.
        MainNavHost(
            modifier = Modifier.padding(paddingValues),
            windowSize = windowSize,
            snackBarHostState = snackBarHostState,
            navController = navHostController,
            mainViewModel = mainViewModel,
            systemUiController = systemUiController,
            expandedNavHostController = expandedNavController,
            onSignIn = onUserClick
        )
    } else {
        // Children are placed left to right in this order: left pane, divider, right pane.
        Row(
            modifier = modifier
                .fillMaxSize()
                .padding(paddingValues)
        ) {
            // Each pane takes half of maxWidth, so 800.dp gives a 400.dp left pane and a
            // 400.dp right pane, plus the 2.dp divider between them.
            Row(
                modifier = Modifier
                    .padding(paddingValues)
                    .width(maxWidth / 2)
                    .fillMaxHeight()
            ) {
                // The rail drives navHostController, the same controller as the MainNavHost beside
                // it, so selecting an item changes what the left pane shows. favoriteCount is
                // passed straight through.
                SmallLeftNavigation(
                    modifier = Modifier.padding(paddingValues),
                    controller = navHostController,
                    favoriteCount = favoriteCount
                )
                // Separates the rail from the main content inside the left pane. Width and
                // thickness are both 2.dp so the divider takes exactly its drawn size.
                VerticalDivider(
                    modifier = Modifier
                        .fillMaxHeight()
                        .width(2.dp),
                    thickness = 2.dp,
                    color = DividerDefaults.color.copy(alpha = 0.5f)
                )
                // A Box is used so that later children draw over earlier ones, which lets the
                // search bar float above the navigation host. TopStart applies to children without
                // their own alignment; the search bar overrides it with TopCenter.
                Box(
                    modifier = Modifier.padding(paddingValues),
                    contentAlignment = Alignment.TopStart,

                    ) {
                    // Receives the expanded controller as well as its own, as does the full-screen
                    // branch.
                    MainNavHost(
                        modifier = Modifier.padding(paddingValues),
                        navController = navHostController,
                        windowSize = windowSize,
                        snackBarHostState = snackBarHostState,
                        expandedNavHostController = expandedNavController,
                        mainViewModel = mainViewModel,
                        systemUiController = systemUiController,
                        onSignIn = onUserClick
                    )
                    // An offset of -it moves the bar by its own full width to the left, so it
                    // slides in from the left edge and leaves the same way. It is shown only while
                    // isSearchBarVisible is true. Named in full, because inside the Row the RowScope
                    // overload would be picked.
                    androidx.compose.animation.AnimatedVisibility(
                        visible = isSearchBarVisible,
                        modifier = Modifier.align(Alignment.TopCenter),
                        enter = slideInHorizontally(initialOffsetX = { -it }) + fadeIn(),
                        exit = slideOutHorizontally(targetOffsetX = { -it }) + fadeOut(),
                        content = {
                            SearchBar(
                                modifier = Modifier.align(Alignment.TopCenter),
                                navController = navHostController,
                                detailNavController = expandedNavController,
                                viewModel = mainViewModel,
                                windowSizeClass = windowSize,
                                user = currentUser,
                                onClick = onUserClick,
                            )
                        }
                    )
                }
            }
            // Separates the two halves. Its 2.dp is not taken out of maxWidth / 2, so the row
            // needs maxWidth plus 2.dp to fit both panes fully.
            VerticalDivider(
                modifier = Modifier
                    .fillMaxHeight()
                    .width(2.dp),
                thickness = 2.dp,
                color = DividerDefaults.color.copy(alpha = 0.5f)
            )
            // This pane is driven by expandedNavController. Unlike MainNavHost, it gets no
            // onSignIn callback and no SystemUiController.
            ExpandedNavHost(
                modifier = Modifier
                    .padding(paddingValues)
                    .width(maxWidth / 2)
                    .fillMaxHeight(),
                navController = navHostController,
                windowSize = windowSize,
                snackBarHostState = snackBarHostState,
                expandedNavHostController = expandedNavController,
                mainViewModel = mainViewModel
            )
        }
    }
}
