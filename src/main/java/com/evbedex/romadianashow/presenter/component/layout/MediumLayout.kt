/*
 * Lays out the main screen for a medium window size, choosing by the current route between a bare
 * MainNavHost and a Row where LeftNavigation wraps the same host. In the wrapped case, a search
 * bar is overlaid at the top and slides and fades in or out as isSearchBarVisible changes. The
 * same navHostController, expandedNavHostController and mainViewModel are handed to every child,
 * so navigation and search act on one shared back stack and view model.
 */
package com.evbedex.romadianashow.presenter.component.layout

import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.navigation.NavHostController
import com.evbedex.romadianashow.domain.data.entity.api.AppUser
import com.evbedex.romadianashow.presenter.component.leftNavigation.LeftNavigation
import com.evbedex.romadianashow.presenter.component.navigation.MainNavHost
import com.evbedex.romadianashow.presenter.component.searchbar.SearchBar
import com.evbedex.romadianashow.presenter.screen.main.MainViewModel
import com.google.accompanist.systemuicontroller.SystemUiController

/**
 * The route test is a plain substring match, so a route such as "player/42" takes the bare branch.
 * A null currentRoute makes both safe calls yield null, which is not equal to true, so it falls
 * through to the LeftNavigation branch.
 */
@Composable
fun MediumLayout(
    modifier: Modifier = Modifier,
    currentRoute: String?,
    paddingValues: PaddingValues,
    navHostController: NavHostController,
    windowSize: WindowSizeClass,
    snackBarHostState: SnackbarHostState,
    maxWidth: Dp,
    isSearchBarVisible: Boolean,
    mainViewModel: MainViewModel,
    favoriteCount: Int,
    expandedNavHostController: NavHostController,
    appUser: AppUser?,
    systemUiController: SystemUiController,
    onUserClick: () -> Unit
) {
    // Player and installation routes are shown without the left navigation.
    if (currentRoute?.contains("player") == true || currentRoute?.contains("app_installation") == true) {
        // In this branch the caller's modifier is not passed on, and only paddingValues is applied
        // to the host.
        MainNavHost(
            modifier = Modifier.padding(paddingValues),
            navHostController,
            windowSize,
            snackBarHostState,
            expandedNavHostController,
            mainViewModel,
            systemUiController,
            onUserClick
        )
    } else {
        // The caller's modifier is applied only in this branch, combined with the same padding.
        Row(
            modifier = modifier.padding(paddingValues),
        ) {
            // The side navigation gets a third of the available width, for example 900.dp becomes
            // 300.dp. favoriteCount is passed straight through.
            LeftNavigation(
                maxWidth = maxWidth / 3,
                navController = navHostController,
                content = {
                    Box(modifier = Modifier.padding(paddingValues)) {
                        // This is given the same controller as LeftNavigation, so selecting an
                        // item there changes the destination shown here.
                        MainNavHost(
                            modifier = Modifier.padding(paddingValues),
                            navController = navHostController,
                            windowSize,
                            snackBarHostState,
                            expandedNavHostController,
                            mainViewModel,
                            systemUiController,
                            onUserClick,
                        )
                        // Declared after MainNavHost in the same Box, so the search bar is drawn
                        // over the top of the content rather than pushing it down. Named in full,
                        // because inside the Row the RowScope overload would be picked.
                        androidx.compose.animation.AnimatedVisibility(
                            visible = isSearchBarVisible,
                            modifier = Modifier.align(Alignment.TopCenter),
                            enter = slideInHorizontally { width ->
                                -width
                            } + fadeIn(),
                            exit = slideOutHorizontally { width ->
                                -width
                            } + fadeOut()
                        ) {
                            // The enter and exit offsets are minus the bar's own width, so a 400px
                            // wide bar starts or ends at x = -400, fully off its left edge.
                            // appUser may be null here and is handed on unchanged.
                            SearchBar(
                                modifier = Modifier.align(Alignment.TopCenter),
                                navController = navHostController,
                                viewModel = mainViewModel,
                                detailNavController = expandedNavHostController,
                                windowSizeClass = windowSize,
                                user = appUser,
                                onClick = onUserClick
                            )
                        }
                    }
                },
                favoriteCount = favoriteCount
            )
        }
    }
}
