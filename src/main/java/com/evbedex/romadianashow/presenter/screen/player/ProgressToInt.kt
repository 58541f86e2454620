package com.evbedex.romadianashow.presenter.screen.player

internal object ProgressToInt : (Float) -> Int {
    /**
     * Fractions are cut toward zero, so 12.9 gives 12.
     */
    override fun invoke(progress: Float): Int = progress.toInt()
}
