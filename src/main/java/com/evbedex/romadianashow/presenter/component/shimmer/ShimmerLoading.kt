/*
 * Adds a Compose modifier that draws a half-transparent, shimmering placeholder over content while
 * it loads.
 */
package com.evbedex.romadianashow.presenter.component.shimmer

import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Shape
import com.google.accompanist.placeholder.PlaceholderHighlight
import com.google.accompanist.placeholder.material.placeholder
import com.google.accompanist.placeholder.shimmer

fun Modifier.shimmerLoading(
    showPlaceholder: Boolean,
    shape: Shape? = null,
) = composed {
    // A null shape falls back to the theme's large shape, so callers only pass a shape to override
    // it.
    val shapeDefault = shape ?: MaterialTheme.shapes.large

    placeholder(
        visible = showPlaceholder,
        color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5F),
        shape = shapeDefault,
        highlight = PlaceholderHighlight.shimmer(MaterialTheme.colorScheme.surface.copy(alpha = 0.5F))
    )
}
