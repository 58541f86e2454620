/*
 * Shaped as a DisposableEffect body that ties state to owner's lifecycle. Each run adds a fresh
 * StateLifecycleObserver and returns a result whose dispose removes that same observer.
 */
package com.evbedex.romadianashow.presenter.screen.player

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import kotlin.jvm.functions.Function1

/**
 * Each invocation creates its own observer. Dispose removes that same instance, so the observer
 * stops updating state once the effect leaves composition.
 */
class ObserveLifecycleEvents(
    val owner: LifecycleOwner,
    val state: MutableState<Lifecycle.Event>,
) : Function1<DisposableEffectScope, DisposableEffectResult> {

    override operator fun invoke(
        disposableEffectScope: DisposableEffectScope,
    ): DisposableEffectResult {
        val observer = StateLifecycleObserver(state)
        // addObserver replays the events up to the owner's current state, so state holds the
        // latest event right after this line.
        owner.lifecycle.addObserver(observer)
        return object : DisposableEffectResult {
            override fun dispose() {
                owner.lifecycle.removeObserver(observer)
            }
        }

    }

}
