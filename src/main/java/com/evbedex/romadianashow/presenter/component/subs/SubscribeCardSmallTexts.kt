/*
 * Holds the two text lines of the small subscription card as top-level composable lambdas, each
 * white, full width and centred, with text read from string resources.
 */
package com.evbedex.romadianashow.presenter.component.subs

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign

import com.evbedex.romadianashow.R

/**
 * Created once at top level, so every composition reuses this same lambda instance. fillMaxWidth
 * lets TextAlign.Center center the title across the parent rather than within its own text width.
 */
internal val smallTitle = @Composable {
    // Bold weight sets the title apart from the subtitle, which keeps the default weight.
    Text(
        text = stringResource(id = R.string.see_latest_shows),
        modifier = Modifier.fillMaxWidth(),
        fontWeight = FontWeight.Bold,
        textAlign = TextAlign.Center,
        color = Color.White,
    )
}

/**
 * Shares the title's width and centering so both lines align. The text is white, so it needs a
 * dark or gradient backdrop behind it.
 */
internal val smallSubtitle = @Composable {
    // stringResource is read on every composition, so both lines follow the current locale.
    Text(
        text = stringResource(id = R.string.upgrade_to_full_version_today),
        modifier = Modifier.fillMaxWidth(),
        textAlign = TextAlign.Center,
        color = Color.White,
    )
}
