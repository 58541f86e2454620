/*
 * Checks the open-app ad each time the lifecycle reaches ON_START: an expired ad is reported as
 * unavailable, a LOADED ad is shown, and any other status is left alone.
 */
package com.evbedex.romadianashow.presenter

import androidx.compose.runtime.State
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.evbedex.romadianashow.domain.common.OpenAdState
import com.evbedex.romadianashow.domain.extension.AdStatus
import com.evbedex.romadianashow.domain.util.isExpired

class OpenAdLifecycleObserver(
    private val adState: State<OpenAdState?>,
    private val activity: MainActivity
): LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_START) {
            if (adState.value!=null){
                // Expiry is checked before status, so an ad whose loadTime isExpired is reported
                // as unavailable even if it is LOADED.
                if (adState.value!!.loadTime.isExpired())
                    activity.getViewModel().onOpenAdUnavailable()
                else when(adState.value!!.status){
                    AdStatus.LOADED->{
                        if (adState.value!!.ad!=null)activity.getViewModel().showOpenAd(activity,adState.value!!.ad!!)
                        else activity.getViewModel().onOpenAdUnavailable()
                    }
                    else-> Unit
                }
            }
        }
    }
}
