/*
 * Forwards a task's success result to the given callback; both branches of the type check call it
 * in the same way.
 */
package com.evbedex.romadianashow.presenter

import com.google.android.gms.tasks.OnSuccessListener

class SuccessCallbackAdapter(private val type: Int, private val callback: (Any?) -> Unit) :
    OnSuccessListener<Any?> {
    override fun onSuccess(result: Any?) {
        when(type){
            0-> callback(result)
            else -> callback(result)
        }
    }
}
