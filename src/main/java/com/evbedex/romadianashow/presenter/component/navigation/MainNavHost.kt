/*
 * Builds the app's top-level navigation graph, mapping string routes to screens and starting at
 * "home". The caller owns both NavHostControllers, the MainViewModel, the snackbar state and the
 * window size class, and hands the same instances to every screen that takes them, so those
 * screens share one view model and one snackbar host. Screens move between destinations through
 * navController, while several list and detail screens also receive expandedNavHostController as a
 * second controller. Every onBack passed here calls navigateUp on navController, returning to the
 * entry below it in this graph's back stack.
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
import androidx.navigation.navDeepLink
import com.evbedex.romadianashow.presenter.screen.channel.ChannelDetailScreen
import com.evbedex.romadianashow.presenter.screen.detail.DetailScreen
import com.evbedex.romadianashow.presenter.screen.explore.ExploreScreen
import com.evbedex.romadianashow.presenter.screen.favorite.FavoriteScreen
import com.evbedex.romadianashow.presenter.screen.history.HistoryScreen
import com.evbedex.romadianashow.presenter.screen.home.HomeScreen
import com.evbedex.romadianashow.presenter.screen.instal.InstallScreen
import com.evbedex.romadianashow.presenter.screen.main.MainViewModel
import com.evbedex.romadianashow.presenter.screen.offline.OfflineVideoScreen
import com.evbedex.romadianashow.presenter.screen.player.PlayerScreen
import com.evbedex.romadianashow.presenter.screen.profile.ProfileScreen
import com.evbedex.romadianashow.presenter.screen.resolution.VideoResolutionScreen
import com.google.accompanist.systemuicontroller.SystemUiController

/**
 * onSignIn is forwarded only to ProfileScreen and systemUiController only to PlayerScreen; no
 * other destination receives them.
 */
@Composable
fun MainNavHost(
    modifier: Modifier = Modifier,
    navController: NavHostController,
    windowSize: WindowSizeClass,
    snackBarHostState:  SnackbarHostState,
    expandedNavHostController: NavHostController,
    mainViewModel: MainViewModel,
    systemUiController: SystemUiController,
    onSignIn: () -> Unit
) {
    // startDestination has to equal a route declared in this block, so renaming the "home" route
    // means changing this string too, or the graph cannot be built.
    NavHost(
        modifier = modifier,
        navController = navController,
        startDestination = "home"
    ){
        // The four routes at the top take no arguments, so callers navigate to them with the bare
        // route string.
        composable("home"){
            HomeScreen(navController, windowSize,snackBarHostState, expandedNavHostController, mainViewModel)
        }

        composable("explore"){
            ExploreScreen(navController, windowSize, snackBarHostState)
        }

        composable("favorite"){
            FavoriteScreen(navController, windowSize, expandedNavHostController)
        }

        composable("profile"){
            ProfileScreen(navController, mainViewModel, onSignIn)
        }

        // Each braced placeholder is a required path segment filled from the caller's route
        // string; id is parsed as an Int and the other three stay Strings, so "list/3/a/T/u"
        // yields id 3.
        composable(
            route = "list/{id}/{ids}/{title}/{thumb}",
            arguments = listOf(
                navArgument("id"){ type = NavType.IntType},
                navArgument("ids"){ type = NavType.StringType},
                navArgument("title"){ type = NavType.StringType},
                navArgument("thumb"){ type = NavType.StringType},
            )
        ){
            // onBack pops this entry off navController, not off the tablet controller the screen
            // also receives.
            ChannelDetailScreen(
                snackbarHostState = snackBarHostState,
                windowSizeClass = windowSize,
                navController = navController,
                tabletNavController = expandedNavHostController,
                mainViewModel = mainViewModel,
                onBack = {
                    navController.navigateUp()
                },
            )
        }



        // Besides its plain route, this destination can be opened directly from an external URI
        // that matches the deep link pattern below.
        composable(
            route = "offline_video",
            deepLinks = listOf(
                navDeepLink {
                    uriPattern = "apps://com.evbedex.romadianashow/offline_video"
                }
            )
        ){
            OfflineVideoScreen(
                navController = navController,
                onBack = {
                    navController.navigateUp()
                },
                windowSize = windowSize,
                mainViewModel = mainViewModel
            )
        }

        // The type segment is required, so a caller must append a value, as in
        // "video_resolution/x"; the bare "video_resolution" does not match this route.
        composable(
            route = "video_resolution/{type}",
            arguments = listOf(
                navArgument("type"){ type = NavType.StringType}
            )
        ){
            VideoResolutionScreen(
                model = mainViewModel,
                onBack = {
                    navController.navigateUp()
                }
            )
        }

        // Six required segments, with id parsed as an Int and recentPercent as a Float. For
        // example, "detail/7/a/T/u/c/0.25" yields id 7 and recentPercent 0.25, and a last segment
        // of "25" gives 25.0.
        composable (
            route = "detail/{id}/{ids}/{title}/{thumb}/{channelId}/{recentPercent}",
            arguments = listOf(
                navArgument("id"){ type = NavType.IntType },
                navArgument("ids"){ type = NavType.StringType },
                navArgument("title"){ type = NavType.StringType},
                navArgument("thumb"){ type = NavType.StringType},
                navArgument("channelId"){ type = NavType.StringType},
                navArgument("recentPercent"){ type = NavType.FloatType}
            )
        ){
            DetailScreen(
                snackbarHostState = snackBarHostState,
                windowSizeClass = windowSize,
                navController = navController,
                detailNavController = expandedNavHostController,
                sharedViewModel = mainViewModel,
                onBack = {
                    navController.navigateUp()
                }
            )
        }

        // All of the player's input arrives packed into the single params String segment.
        composable(
            route = "player/{params}",
            arguments = listOf(
                navArgument("params"){ type = NavType.StringType }
            )
        ){
            PlayerScreen(
                onBack = {
                    navController.navigateUp()
                },
                windowSize = windowSize,
                mainViewModel = mainViewModel,
                systemUiController = systemUiController
            )
        }

        composable("history"){
            HistoryScreen(
                navController = navController,
                onBack = {
                    navController.navigateUp()
                },
                windowSizeClass = windowSize,
                detailNavController = expandedNavHostController
            )
        }

        // InstallScreen gets neither controller nor a back action, only the shared view model.
        composable("app_installation"){
            InstallScreen(
                mainViewModel=mainViewModel
            )
        }
    }
}
