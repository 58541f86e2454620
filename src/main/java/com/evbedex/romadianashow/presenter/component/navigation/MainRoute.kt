/*
 * Each case names a main screen. The four objects carry fixed route strings, and every class case
 * passes null as its route.
 */
package com.evbedex.romadianashow.presenter.component.navigation

sealed class MainRoute(open val route: String?) {
    object HOME: MainRoute("home")
    object FAVORITE: MainRoute("favorite")
    class OFFLINE: MainRoute(null)
    class HISTORY: MainRoute(null)
    object EXPLORE: MainRoute("explore")
    object PROFILE: MainRoute("profile")
    class INSTALL: MainRoute(null)
    class LIST: MainRoute(null)
    class DETAIL: MainRoute(null)
    class PLAYER: MainRoute(null)
    class RESOLUTION: MainRoute(null)
}
