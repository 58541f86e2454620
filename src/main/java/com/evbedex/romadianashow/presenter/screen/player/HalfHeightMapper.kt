/*
 * Halves a height with integer division, so 7 maps to 3.
 */
package com.evbedex.romadianashow.presenter.screen.player

internal object HalfHeightMapper : (Int) -> Int {
    override fun invoke(fullHeight: Int): Int = fullHeight / 2
}
