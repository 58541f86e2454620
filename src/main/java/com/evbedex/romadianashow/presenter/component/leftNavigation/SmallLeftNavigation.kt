/*
 * Draws a vertical navigation rail from a list of menu items, centred between two flexible
 * spacers. Each item compares its screen route with the controller's current route to pick its
 * selected state, its icon and the target of a bouncy scale animation. Clicking an item that is
 * not selected navigates through the same controller. Only the favorite route wraps its icon in a
 * badge driven by favoriteCount.
 */
package com.evbedex.romadianashow.presenter.component.leftNavigation

import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationRail
import androidx.compose.material3.NavigationRailItem
import androidx.compose.material3.NavigationRailItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.compose.currentBackStackEntryAsState
import com.evbedex.romadianashow.presenter.component.bottomNavigation.BottomMenu
import com.evbedex.romadianashow.presenter.component.bottomNavigation.bottomMenuList
import com.evbedex.romadianashow.presenter.component.navigation.MainRoute
import com.evbedex.romadianashow.presenter.ui.theme.spacing

/**
 * When no controller is passed, a new one is built from the local context on every call, so
 * selection and navigation work only with a controller supplied by the caller.
 */
@Composable
fun SmallLeftNavigation(
  modifier: Modifier = Modifier,
  menuItems: List<BottomMenu> = bottomMenuList(),
  controller: NavHostController = NavHostController(LocalContext.current),
  favoriteCount: Int = 0
) {
  // Reading the back stack as state recomposes the rail after each navigation, which moves the
  // highlight.
  val navBackStackEntry by controller.currentBackStackEntryAsState()
  // This is null while no destination is on the stack, and then no item counts as selected.
  val currentRoute = navBackStackEntry?.destination?.route
  // The remembered value is recreated whenever favoriteCount changes, so the badge count resets to
  // the new index. A count of zero or less hides the badge.
  val badgeCount = remember(favoriteCount) { mutableStateOf(favoriteCount) }

  NavigationRail(
    modifier = modifier.fillMaxHeight()
  ) {
    // This spacer and the one after the items share the free height equally, which centres the
    // items vertically.
    Spacer(Modifier.weight(1f))
    menuItems.forEach { item ->
      val selected = item.screen.route == currentRoute
      // A selected 30.dp icon is drawn at 1.2 times its size, about 36dp, without changing its
      // layout size.
      val targetScale = if (selected) 1.2f else 1.0f
      // The high-bouncy, low-stiffness spring makes the icon overshoot and wobble before it
      // settles on the target scale.
      val scale by animateFloatAsState(
        targetValue = targetScale,
        animationSpec = spring(
          dampingRatio = Spring.DampingRatioHighBouncy,
          stiffness = Spring.StiffnessLow
        )
      )

      NavigationRailItem(
        icon = {
          if (item.screen.route == MainRoute.FAVORITE.route) {
            // Only the favorite route gets a badge; every other item takes the plain icon branch
            // below.
            BadgedBox(
              badge = {
                if (badgeCount.value > 0) {
                  Badge {
                    Text(text = badgeCount.value.toString())
                  }
                }
              }
            ) {
              Icon(
                painter = painterResource(if (selected) item.selectedIcon else item.unselectedIcon),
                contentDescription = item.screen.route,
                modifier = Modifier
                  .size(30.dp)
                  .scale(scale)
              )
            }
          } else {
            Icon(
              painter = painterResource(if (selected) item.selectedIcon else item.unselectedIcon),
              contentDescription = item.screen.route,
              modifier = Modifier
                .size(30.dp)
                .scale(scale)
            )
          }
        },
        selected = selected,
        onClick = {
          if (!selected) {
            // The non-null assertion throws if a menu item has a null route.
            controller.navigate(item.screen.route!!) {
              // Popping up to and including the start destination clears the back stack, so
              // switching between rail items does not pile up history.
              popUpTo(controller.graph.findStartDestination().id) {
                inclusive = true
              }
              // This keeps a second copy of the destination off the top of the stack, and
              // restoreState brings back any state saved earlier for that route.
              launchSingleTop = true
              restoreState = true
            }
          }
        },
        alwaysShowLabel = false,
        modifier = Modifier
          .padding(vertical = spacing.medium),
        colors = NavigationRailItemDefaults.colors(
          indicatorColor = Color.Unspecified,
          selectedIconColor = Color.Unspecified,
          unselectedIconColor = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.8f)
        )
      )
    }
    Spacer(Modifier.weight(1f))
  }
}
