/*
 * Wraps content in Material 3 with the light or dark scheme chosen by darkTheme, inside a provider
 * of the spacing scale. Both schemes set secondaryContainer to Primary and onSecondaryContainer to
 * OnPrimary, so only primary and onPrimary differ between the modes.
 */
package com.evbedex.romadianashow.presenter.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider

// the selected tab's indicator (secondaryContainer) carries a white icon
private val LightColors = lightColorScheme(
    primary = Primary, onPrimary = OnPrimary, secondaryContainer = Primary, onSecondaryContainer = OnPrimary
)
private val DarkColors = darkColorScheme(
    primary = PrimaryDark, onPrimary = OnPrimaryDark, secondaryContainer = Primary, onSecondaryContainer = OnPrimary
)

/**
 * Material 3 with the app's colours, light or dark, and the spacing scale.
 */
@Composable
fun AppTheme(darkTheme: Boolean, content: @Composable () -> Unit) {
    // The provider sits outside MaterialTheme, so content and Material components alike can read
    // spacing.
    CompositionLocalProvider(LocalSpacing provides Spacing()) {
        MaterialTheme(
            colorScheme = if (darkTheme) DarkColors else LightColors,
            content = content
        )
    }
}
