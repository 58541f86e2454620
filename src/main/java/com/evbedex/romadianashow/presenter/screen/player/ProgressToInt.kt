package com.evbedex.romadianashow.presenter.screen.player

internal object ProgressToInt : (Any?) -> Int {
    /**
     * Throws on null or a non-Number; fractions are cut toward zero, so 12.9 gives 12.
     */
    override fun invoke(p1: Any?): Int = (p1 as Number).toInt()
}
