/*
 * Composable slot that shows the localized search label as light-weight, body-large placeholder
 * text.
 */
package com.evbedex.romadianashow.presenter.component.searchbar

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import com.evbedex.romadianashow.R

/**
 * The onSurface color at half alpha dims the hint below normal text.
 */
internal val SearchBarHint: @Composable () -> Unit = {
    Text(
        text = stringResource(R.string.label_action_search),
        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.5f),
        fontWeight = FontWeight.Light,
        style = MaterialTheme.typography.bodyLarge
    )
}
