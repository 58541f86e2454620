/*
 * Holds two reusable composable lambdas for the resolution screen. The first is a spacer meant to
 * run as a lazy-list item, and the second is a check-circle icon meant to run inside an
 * animated-visibility content block.
 */
package com.evbedex.romadianashow.presenter.screen.resolution

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.evbedex.romadianashow.presenter.ui.theme.spacing

/**
 * Contains lambdas needed for the resolution screen.
 */
@Suppress("ObjectPropertyName")
internal object ComposableSingletons {
    /**
     * Modifier.size sets both width and height to spacing.medium, so the gap is square.
     */
    val `lambda-1`: @Composable (LazyItemScope.() -> Unit) = {
        Spacer(modifier = Modifier.size(spacing.medium))
    }

    /**
     * A null contentDescription marks the icon as decorative, so accessibility services skip it.
     * The tint follows the theme's primary color.
     */
    val `lambda-2`: @Composable (AnimatedVisibilityScope.() -> Unit) = {
        Icon(
            imageVector = Icons.Filled.CheckCircle,
            contentDescription = null,
            tint = MaterialTheme.colorScheme.primary
        )
    }
}
