/*
 * Builds the compact-width screen: a Box where the main navigation host sits underneath, with a
 * bottom navigation bar and a search bar drawn over it. One visible flag shows or hides both bars
 * together with slide-and-fade animations. The same NavHostController goes to all three, so they
 * share one back stack.
 */
package com.evbedex.romadianashow.presenter.component.layout

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import com.evbedex.romadianashow.domain.data.entity.api.AppUser
import com.evbedex.romadianashow.presenter.component.bottomNavigation.BottomNavigation
import com.evbedex.romadianashow.presenter.component.navigation.MainNavHost
import com.evbedex.romadianashow.presenter.component.searchbar.SearchBar
import com.evbedex.romadianashow.presenter.screen.main.MainViewModel
import com.google.accompanist.systemuicontroller.SystemUiController

/**
 * onUserClick serves as both the nav host's sign-in action and the search bar's click handler, so
 * both paths call the same callback.
 */
@Composable
fun CompactLayout(
    modifier: Modifier = Modifier,
    paddingValues: PaddingValues,
    navHostController: NavHostController,
    windowSize: WindowSizeClass,
    snackBarHostState: SnackbarHostState,
    visible: Boolean,
    favoriteCount: Int,
    mainViewModel: MainViewModel,
    expandedNavHostController: NavHostController,
    user: AppUser?,
    systemUiController: SystemUiController,
    onUserClick: () -> Unit,
) {
    Box(
        modifier = modifier.padding(paddingValues)
    ) {
        MainNavHost(
            modifier = Modifier.padding(paddingValues),
            navController = navHostController,
            windowSize = windowSize,
            snackBarHostState = snackBarHostState,
            expandedNavHostController = expandedNavHostController,
            mainViewModel = mainViewModel,
            systemUiController = systemUiController,
            onSignIn = onUserClick
        )
        // Box draws later children on top, so this bar overlays the nav host. An offset of
        // fullWidth starts the bar one full width to the right. For example, a 400 px wide bar
        // slides in from x = 400 to 0 and exits back the same way.
        AnimatedVisibility(
            modifier = Modifier.align(Alignment.BottomCenter),
            visible = visible,
            enter = slideInHorizontally(
                initialOffsetX = { fullWidth -> fullWidth }
            ) + fadeIn(),
            exit = slideOutHorizontally(
                targetOffsetX = { fullWidth -> fullWidth }
            ) + fadeOut()
        ) {
            BottomNavigation(controller = navHostController, favoriteCount = favoriteCount)
        }
        // The negative offset mirrors the bottom bar, so the search bar enters from the left edge
        // and leaves toward it while the bottom bar moves on the right.
        AnimatedVisibility(
            modifier = Modifier.align(Alignment.TopCenter),
            visible = visible,
            enter = slideInHorizontally(
                initialOffsetX = { fullWidth -> -fullWidth }
            ) + fadeIn(),
            exit = slideOutHorizontally(
                targetOffsetX = { fullWidth -> -fullWidth }
            ) + fadeOut()
        ) {
            SearchBar(
                navController = navHostController,
                viewModel = mainViewModel,
                detailNavController = expandedNavHostController,
                windowSizeClass = windowSize,
                user = user,
                onClick = onUserClick
            )
        }
    }
}
