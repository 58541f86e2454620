/*
 * Default click action that does nothing, shared as one object.
 */
package com.evbedex.romadianashow.presenter.component.searchbar

internal object ProfileSearchBarNoOpAction : Function0<Unit> {
    override fun invoke() {}
}
