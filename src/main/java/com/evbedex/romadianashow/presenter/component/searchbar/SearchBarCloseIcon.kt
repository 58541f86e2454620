/*
 * Composable slot that draws the Material close icon; its null content description leaves it
 * unannounced by accessibility services.
 */
package com.evbedex.romadianashow.presenter.component.searchbar

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

internal val SearchBarCloseIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.Close,
        contentDescription = null
    )
}
