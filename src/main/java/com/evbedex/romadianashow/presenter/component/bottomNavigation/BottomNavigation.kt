/*
 * Draws a Material 3 bottom bar with one item per entry in the given menu list, and marks an item
 * selected when its screen route equals the route of the controller's current back stack entry.
 * Tapping an unselected item navigates to that route through the same controller, so the bar's
 * highlight follows the navigation stack rather than local state. The entry whose route equals the
 * favorite route also carries a numeric badge taken from favoriteCount.
 */
package com.evbedex.romadianashow.presenter.component.bottomNavigation

import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.compose.currentBackStackEntryAsState
import com.evbedex.romadianashow.presenter.component.navigation.MainRoute
import com.evbedex.romadianashow.presenter.ui.theme.spacing

/**
 * Both selection and navigation go through controller, so callers pass the controller that hosts
 * the screens; menus defaults to bottomMenuList() and favoriteCount to 0, which hides the badge.
 */
@Composable
fun BottomNavigation(
    modifier: Modifier = Modifier,
    menus: List<BottomMenu> = bottomMenuList(),
    controller: NavHostController = NavHostController(LocalContext.current),
    favoriteCount: Int = 0
) {
    // Observed as state, so every back stack change recomposes the bar; before any destination
    // exists it is null, currentRoute is null and no item is selected.
    val navStackBackEntry by controller.currentBackStackEntryAsState()
    val currentRoute = navStackBackEntry?.destination?.route
    // Keyed on favoriteCount, so the badge count is rebuilt only when that argument changes;
    // nothing here writes it otherwise.
    val favoriteBadge by remember(favoriteCount) { mutableIntStateOf(favoriteCount) }

    // Gradiente de transparente a blanco
    val gradientColors = listOf(Color.Transparent, MaterialTheme.colorScheme.surface)

    // Modifier order matters here: the horizontal gradient is painted across the full width before
    // padding, then the clip applies to the padded inner area, and a 60 percent corner makes that
    // area a pill.
    NavigationBar(
        modifier = modifier
            .fillMaxWidth()
            .background(
                brush = Brush.horizontalGradient(
                    colors = gradientColors
                )
            )
            .padding(all = spacing.medium)
            .clip(RoundedCornerShape(60)),
        windowInsets = WindowInsets(
            left = spacing.medium,
            top = 0.dp,
            right = spacing.medium,
            bottom = 0.dp
        )
    ) {
        // Each item animates its own scale: the selected item springs toward 1.2 and the others
        // toward 1.0, and the high bouncy damping with low stiffness makes it overshoot before
        // settling.
        menus.forEachIndexed { index, bottomMenu ->
            val isSelected = currentRoute == bottomMenu.screen.route

            // Animación de escala para el ícono seleccionado
            val scale by animateFloatAsState(
                targetValue = if (isSelected) 1.2f else 1f, // Aumenta un 20% si está seleccionado
                animationSpec = spring(
                    dampingRatio = Spring.DampingRatioHighBouncy,
                    stiffness = Spring.StiffnessLow
                )
            )

            // Colors: a selected icon is white and a selected label uses the primary color, while
            // an unselected icon uses onSurface at half alpha.
            NavigationBarItem(
                selected = isSelected,
                onClick = {
                    if (!isSelected) {
                        // Only fires for an unselected item, so tapping the current tab does
                        // nothing; the route is force-unwrapped and a menu with a null route
                        // throws here.
                        controller.navigate(bottomMenu.screen.route!!) {
                            // Popping up to the graph's start destination, including it because of
                            // inclusive, clears earlier tabs from the stack, so switching tabs
                            // does not build a back history.
                            popUpTo(controller.graph.findStartDestination().id) {
                                inclusive = true
                            }
                            // Prevents a second copy of the destination when it is already on top.
                            launchSingleTop = true
                            // Asks the controller to restore any state previously saved for this
                            // route.
                            restoreState = true
                        }
                    }
                },
                icon = {
                    if (bottomMenu.screen.route == MainRoute.FAVORITE.route) {
                        // Only the favorite item is wrapped in a badge box, so counts never appear
                        // on other tabs.
                        BadgedBox(
                            badge = {
                                if (favoriteBadge > 0) {
                                    // Drawn only for a positive count: favoriteCount 3 shows "3",
                                    // while 0 leaves the icon bare.
                                    Badge {
                                        Text(text = favoriteBadge.toString())
                                    }
                                }
                            }
                        ) {
                            // Same icon as the plain branch below, with the selection choosing
                            // between the two drawables and the route string serving as the
                            // accessibility description.
                            Icon(
                                painter = painterResource(
                                    id = if (isSelected) {
                                        bottomMenu.selectedIcon
                                    } else {
                                        bottomMenu.unselectedIcon
                                    }
                                ),
                                contentDescription = bottomMenu.screen.route,
                                modifier = Modifier
                                    .padding(vertical = 2.dp)
                                    .size(24.dp)
                                    .scale(scale) // Aplica la animación
                            )
                        }
                    } else {
                        Icon(
                            painter = painterResource(
                                id = if (isSelected) {
                                    bottomMenu.selectedIcon
                                } else {
                                    bottomMenu.unselectedIcon
                                }
                            ),
                            contentDescription = bottomMenu.screen.route,
                            modifier = Modifier
                                .padding(vertical = 2.dp)
                                .size(24.dp)
                                .scale(scale) // Aplica la animación
                        )
                    }
                },
                label = {
                    Text(
                        text = stringResource(id = bottomMenu.label),
                        fontWeight = if (isSelected) {
                            // The selected tab's label is bold and the others are normal weight;
                            // labels show whether or not the item is selected.
                            FontWeight.Bold
                        } else {
                            FontWeight.Normal
                        },
                        style = MaterialTheme.typography.labelSmall
                    )
                },
                alwaysShowLabel = true,
                colors = NavigationBarItemDefaults.colors(
                    selectedIconColor = Color.White,
                    selectedTextColor = MaterialTheme.colorScheme.primary,
                    unselectedIconColor = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.5f)
                )
            )
        }
    }
}
