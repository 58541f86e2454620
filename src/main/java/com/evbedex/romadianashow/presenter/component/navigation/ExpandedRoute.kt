/*
 * Marker subclasses naming the pane's two states, idle and detail, with no data.
 */
package com.evbedex.romadianashow.presenter.component.navigation

sealed class ExpandedRoute {
    class IDLE : ExpandedRoute()
    class DETAIL : ExpandedRoute()
}
