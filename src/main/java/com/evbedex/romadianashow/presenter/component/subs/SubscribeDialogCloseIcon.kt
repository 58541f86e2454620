/*
 * Provides the close glyph for the subscribe dialog as a reusable composable lambda.
 */
package com.evbedex.romadianashow.presenter.component.subs

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cancel
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

/**
 * The icon has no content description, so screen readers skip it. Its tint follows the theme's
 * onSurface at 30% alpha.
 */
internal val dialogCloseIcon = @Composable {
    // The tint is read from the theme during composition, so it follows the active colour scheme.
    Icon(
        Icons.Filled.Cancel,
        contentDescription = null,
        tint = MaterialTheme.colorScheme
            .onSurface
            .copy(alpha = 0.3f),
    )
}
