package com.evbedex.romadianashow.presenter.component.bottomNavigation

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.evbedex.romadianashow.R
import com.evbedex.romadianashow.presenter.component.navigation.MainRoute

/**
 * One tab of the bars: its destination, label and the icons for the selected and unselected
 * states. Only MainRoute's object entries, which carry a route, are used as tabs.
 */
data class BottomMenu(
    val screen: MainRoute,
    @StringRes val label: Int,
    @DrawableRes val selectedIcon: Int,
    @DrawableRes val unselectedIcon: Int
)

/**
 * The four tabs, in the order the bars show them.
 */
fun bottomMenuList(): List<BottomMenu> = listOf(
    BottomMenu(MainRoute.HOME, R.string.menu_home, R.drawable.ic_home_selected, R.drawable.ic_home_unselected),
    BottomMenu(MainRoute.EXPLORE, R.string.menu_explore, R.drawable.ic_explore_selected, R.drawable.ic_explore_unselected),
    BottomMenu(MainRoute.FAVORITE, R.string.menu_favorite, R.drawable.ic_favorite_selected, R.drawable.ic_favorite_unselected),
    BottomMenu(MainRoute.PROFILE, R.string.menu_profile, R.drawable.ic_profile_selected, R.drawable.ic_profile_unselected)
)
