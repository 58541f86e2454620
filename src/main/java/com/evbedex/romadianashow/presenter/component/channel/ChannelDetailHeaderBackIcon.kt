/*
 * Defines a reusable Compose slot lambda that draws the filled back-arrow icon, with no
 * accessibility label, for a channel detail header.
 */
package com.evbedex.romadianashow.presenter.component.channel

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBackIosNew
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

val arrowBackIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Filled.ArrowBackIosNew,
        contentDescription = null
    )
}
