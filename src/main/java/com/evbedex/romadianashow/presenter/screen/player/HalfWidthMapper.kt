package com.evbedex.romadianashow.presenter.screen.player

internal object HalfWidthMapper : (Any?) -> Int {
    override fun invoke(p1: Any?): Int = ((p1 as Number).toInt()).div(2)
}
