/*
 * Composes the small subscription card as one Column. The whole card is clickable, clipped to the
 * medium shape and filled with a gradient from gradientStart to gradientEnd, and the padding sits
 * inside the background.
 */
package com.evbedex.romadianashow.presenter.component.subs

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush

import com.evbedex.romadianashow.presenter.ui.theme.gradientEnd
import com.evbedex.romadianashow.presenter.ui.theme.gradientStart
import com.evbedex.romadianashow.presenter.ui.theme.spacing

/**
 * The compact upsell card: the centred white title and subtitle on the premium gradient. A tap
 * anywhere calls onClick.
 */
@Composable
fun SubscribeCardSmall(
    modifier: Modifier = Modifier,
    onClick: () -> Unit = { },
) = Column(
    modifier = modifier
        .clickable(onClick = onClick)
        .clip(shape = MaterialTheme.shapes.medium)
        .background(brush = Brush.linearGradient(colors = listOf(gradientStart, gradientEnd)))
        .padding(spacing.medium),
    verticalArrangement = Arrangement.spacedBy(spacing.extraSmall),
) {
    // smallTitle and smallSubtitle are top-level composable lambdas in this package;
    // spacing.extraSmall sets the gap between them.
    smallTitle()
    smallSubtitle()
}
