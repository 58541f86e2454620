/*
 * Side navigation for wider layouts: a permanent drawer that lists the same tabs as the bottom
 * bar, highlights the one whose route matches the current back-stack entry, and navigates with the
 * same back-stack rules. PermanentNavigationDrawer places the caller's content beside the drawer
 * and keeps the drawer always shown.
 */
package com.evbedex.romadianashow.presenter.component.leftNavigation

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Badge
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.PermanentDrawerSheet
import androidx.compose.material3.PermanentNavigationDrawer
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.compose.currentBackStackEntryAsState
import com.evbedex.romadianashow.presenter.component.bottomNavigation.bottomMenuList
import com.evbedex.romadianashow.presenter.component.navigation.MainRoute
import com.evbedex.romadianashow.presenter.ui.theme.spacing

/**
 * The medium layout's side navigation: a permanent drawer, maxWidth wide, with the four tabs and
 * their labels, beside the content. favoriteCount is the favourites badge count, as in the bars.
 */
@Composable
fun LeftNavigation(
    maxWidth: Dp,
    navController: NavHostController,
    content: @Composable () -> Unit,
    favoriteCount: Int
) {
    // Collected as state, so any navigation recomposes the drawer and moves the highlight.
    val navBackStackEntry by navController.currentBackStackEntryAsState()
    // Null before the graph has a destination; then no tab matches and none is shown selected.
    val currentRoute = navBackStackEntry?.destination?.route

    PermanentNavigationDrawer(
        drawerContent = {
            PermanentDrawerSheet(modifier = Modifier.width(maxWidth)) {
                // Equal weights above and below centre the items vertically, as in the rail.
                Spacer(Modifier.weight(1f))
                // Tabs are matched to the current screen by route string, so the highlight follows
                // the destination, not the list object.
                bottomMenuList().forEach { item ->
                    val selected = item.screen.route == currentRoute
                    NavigationDrawerItem(
                        label = { Text(text = stringResource(id = item.label)) },
                        selected = selected,
                        onClick = {
                            if (!selected) {
                                // The same navigation as the bottom bar and the rail.
                                navController.navigate(item.screen.route!!) {
                                    // Popping up to and including the start destination leaves
                                    // only the chosen tab on the stack, so switching tabs never
                                    // piles up entries.
                                    popUpTo(navController.graph.findStartDestination().id) {
                                        inclusive = true
                                    }
                                    // launchSingleTop stops a second copy of a tab from being
                                    // pushed; the selected check above already skips taps on the
                                    // current tab.
                                    launchSingleTop = true
                                    // restoreState brings back state saved for the tab's
                                    // destination, if any was saved.
                                    restoreState = true
                                }
                            }
                        },
                        modifier = Modifier.padding(horizontal = spacing.medium, vertical = spacing.small),
                        icon = {
                            Icon(
                                painter = painterResource(if (selected) item.selectedIcon else item.unselectedIcon),
                                contentDescription = null,
                                modifier = Modifier.size(24.dp)
                            )
                        },
                        badge = {
                            if (item.screen.route == MainRoute.FAVORITE.route && favoriteCount > 0) {
                                // Only on the favourites tab and only for a positive count: 3
                                // shows a badge reading "3", while 0 shows no badge.
                                Badge { Text(text = favoriteCount.toString()) }
                            }
                        }
                    )
                }
                Spacer(Modifier.weight(1f))
            }
        },
        content = content
    )
}
