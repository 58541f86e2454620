/*
 * Lock callback: unlike toggleLock it sets the given value, so a repeated call with the same value
 * changes nothing.
 */
package com.evbedex.romadianashow.presenter.screen.player

class SetLocked(
    private val playerViewModel: PlayerViewModel
) : (Boolean) -> Unit {
    /**
     * Writes the lock flag straight into the view model's isLocked state.
     */
    override fun invoke(value: Boolean) {
        playerViewModel.isLocked.value = value
    }
}
