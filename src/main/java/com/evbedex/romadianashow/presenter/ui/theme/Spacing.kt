/*
 * Defines the spacing scale as a data class of Dp defaults, published through a composition local
 * that AppTheme provides and the spacing getter reads during composition.
 */
package com.evbedex.romadianashow.presenter.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * The app's spacing scale. AppTheme provides it through LocalSpacing; `spacing` reads it.
 */
data class Spacing(
    val extraSmall: Dp = 4.dp,
    val small: Dp = 8.dp,
    val medium: Dp = 16.dp,
    val large: Dp = 24.dp,
    val extraLarge: Dp = 32.dp,
    val itemSpacing: Dp = 8.dp,
    val screenPadding: Dp = 16.dp,
    val verticalPadding: Dp = 12.dp,
    val listBottomPadding: Dp = 78.dp,
    val switchWidth: Dp = 56.dp,
)

/**
 * A static local: a new value recomposes everything under its provider, and readers outside
 * AppTheme get the default Spacing().
 */
val LocalSpacing = staticCompositionLocalOf { Spacing() }

val spacing: Spacing
    @Composable
    @ReadOnlyComposable
    get() = LocalSpacing.current
