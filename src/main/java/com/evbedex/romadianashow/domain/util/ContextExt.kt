/*
 * Stateless helpers that the screens call on a Context, a String, a load time or the signed-in
 * user; each works only on its receiver and arguments. isExpired's limit is 14,400,000 ms, so a
 * load time five hours old counts as expired and one three hours old does not.
 */
package com.evbedex.romadianashow.domain.util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import coil.request.ImageRequest
import com.evbedex.romadianashow.domain.data.entity.api.AppUser

/** The image request the screens hand to AsyncImage: the URL, cross-faded in. */
fun Context.buildImageRequest(model: String): ImageRequest =
    ImageRequest.Builder(this).data(model).crossfade(true).build()

/** The Activity behind a Compose context, which may be wrapped. */
fun Context.findActivity(): Activity? {
    var context: Context? = this
    // Unwraps ContextWrapper layers one at a time until an Activity turns up; a chain that ends in
    // a context that is not a wrapper, without meeting an Activity, gives null.
    while (context is ContextWrapper) {
        if (context is Activity) return context
        context = context.baseContext
    }
    return null
}

/**
 * Always uses the short duration; the toast is shown on the given context.
 */
fun Context.showToast(message: String) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}

/** Opens a link in whatever app handles it. */
fun openUrl(context: Context, url: String) {
    // NEW_TASK lets the start work from a context that is not an Activity, such as the
    // application; without it such a start fails.
    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}

/** One path segment of a navigation route. */
fun String.encode(): String = Uri.encode(this)

/** An ad loaded at this wall-clock time is no longer shown after four hours. */
fun Long.isExpired(): Boolean = System.currentTimeMillis() - this > 4 * 60 * 60 * 1000L

/** Whether the user may use the premium features: signed in and subscribed. */
fun AppUser?.isPremium(): Boolean = this?.isSubscribed == true
