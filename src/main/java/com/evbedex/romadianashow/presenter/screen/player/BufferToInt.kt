/*
 * Casts any value to Number and truncates it to Int; null or non-numeric input throws.
 */
package com.evbedex.romadianashow.presenter.screen.player

internal object BufferToInt : (Any?) -> Int {
    override fun invoke(p1: Any?): Int = (p1 as Number).toInt()
}
