/*
 * Halves a width with integer division; odd values round toward zero, so 5 gives 2.
 */
package com.evbedex.romadianashow.presenter.screen.player

internal object HalfWidthMapper : (Int) -> Int {
    override fun invoke(fullWidth: Int): Int = fullWidth / 2
}
