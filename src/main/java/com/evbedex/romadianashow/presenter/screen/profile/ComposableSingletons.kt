package com.evbedex.romadianashow.presenter.screen.profile

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.evbedex.romadianashow.presenter.ui.theme.spacing

/**
 * Contains lambdas for the ProfileScreen.
 */
@Suppress("ObjectPropertyName")
internal object ComposableSingletons {
    // First spacer
    val `lambda-1`: @Composable (LazyItemScope.() -> Unit) = {
        Spacer(modifier = Modifier.size(spacing.medium))
    }

    // Second spacer, same spacing as the first
    val `lambda-2`: @Composable (LazyItemScope.() -> Unit) = {
        Spacer(modifier = Modifier.size(spacing.medium))
    }
}
