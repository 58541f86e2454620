package com.evbedex.romadianashow.domain.util

import android.content.Context
import androidx.annotation.RawRes

/**
 * The whole text of a raw resource, read as UTF-8.
 */
fun readRawString(context: Context, @RawRes resId: Int): String =
    context.resources.openRawResource(resId).bufferedReader().use { it.readText() }
