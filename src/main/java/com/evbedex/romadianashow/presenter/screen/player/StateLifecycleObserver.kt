/*
 * Lifecycle observer that mirrors events into a Compose state. ObserveLifecycleEvents adds and
 * removes it, so Compose code can react to lifecycle events by reading state.
 */
package com.evbedex.romadianashow.presenter.screen.player

import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Copies every lifecycle event into state, which the player view's update (PlayerViewHook) reads.
 */
class StateLifecycleObserver(private val state: MutableState<Lifecycle.Event>) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        state.value = event
    }
}
