/*
 * Gates a click callback on the loading flag.
 */
package com.evbedex.romadianashow.presenter.component.searchbar

internal class ProfileSearchBarClickAction(
    val loading: Boolean?,
    val onClick: () -> Unit
) : Function0<Unit> {

    override fun invoke() {
        // Null loading blocks the click too.
        if (loading == false) {
            onClick()
        }
    }
}
