/*
 * Hosts the detail pane for expanded layouts as its own navigation graph, separate from the app's
 * main navController. The pane starts on an idle placeholder and switches to DetailScreen when a
 * detail route is pushed on expandedNavHostController. Both controllers and the shared
 * MainViewModel are passed down to that screen.
 */
package com.evbedex.romadianashow.presenter.component.navigation

import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.evbedex.romadianashow.presenter.screen.detail.DetailScreen
import com.evbedex.romadianashow.presenter.screen.detail.ExpandedDetailIdle
import com.evbedex.romadianashow.presenter.screen.main.MainViewModel

@Composable
fun ExpandedNavHost(
    modifier: Modifier = Modifier,
    navController: NavHostController,
    windowSize: WindowSizeClass,
    snackBarHostState: SnackbarHostState,
    expandedNavHostController: NavHostController,
    mainViewModel: MainViewModel
) {
    // Bound to expandedNavHostController, so only navigations on that controller change this pane,
    // which begins at idle.
    NavHost(
        navController = expandedNavHostController,
        startDestination = "idle",
        modifier = modifier
    ) {
        composable(route = "idle") {
            ExpandedDetailIdle()
        }
        // Six path segments are read by position: id must parse as Int and recentPercent as Float,
        // in the order videoDetailRoute builds them.
        composable(
            route = "detail/{id}/{ids}/{title}/{thumb}/{channelId}/{recentPercent}",
            arguments = listOf(
                navArgument("id") { type = NavType.IntType },
                navArgument("ids") { type = NavType.StringType },
                navArgument("title") { type = NavType.StringType },
                navArgument("thumb") { type = NavType.StringType },
                navArgument("channelId") { type = NavType.StringType },
                navArgument("recentPercent") { type = NavType.FloatType }
            )
        ) {
            // navController drives the outer app and detailNavController drives this pane. onBack
            // pops only the pane's stack, so after idle then detail it returns to idle.
            DetailScreen(
                snackbarHostState = snackBarHostState,
                windowSizeClass = windowSize,
                navController = navController,
                detailNavController = expandedNavHostController,
                sharedViewModel = mainViewModel,
                onBack = {
                    expandedNavHostController.navigateUp()
                }
            )
        }
    }
}
