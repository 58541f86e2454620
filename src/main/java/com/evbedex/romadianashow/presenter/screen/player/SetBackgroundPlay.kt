/*
 * Callback form of setBackgroundPlay, for a toggle that takes a (Boolean) -> Unit handler.
 */
package com.evbedex.romadianashow.presenter.screen.player

class SetBackgroundPlay(
    private val playerViewModel: PlayerViewModel
) : (Boolean) -> Unit {
    /**
     * Forwards the background-play toggle unchanged to the view model.
     */
    override fun invoke(it: Boolean) {
        playerViewModel.setBackgroundPlay(it)
    }
}
