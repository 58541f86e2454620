/*
 * Renders a tappable subscription prompt as a Material 3 list row with a rounded gradient
 * background, a bold headline, a supporting line and a leading star button. The whole row and the
 * star button both call the same onClick, so a tap on either does the same thing.
 */
package com.evbedex.romadianashow.presenter.component.subs

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.ListItem
import androidx.compose.material3.ListItemDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight

import com.evbedex.romadianashow.R
import com.evbedex.romadianashow.presenter.ui.theme.gradientEnd
import com.evbedex.romadianashow.presenter.ui.theme.gradientStart

/**
 * Modifier order matters: clip comes before background, so the gradient fills only the rounded
 * medium shape. clickable sits before clip, so the click area is set outside that clip. The
 * default onClick is empty, so the row still responds to taps but does nothing.
 */
@Composable
fun SubscribeCard(
    modifier: Modifier = Modifier,
    onClick: () -> Unit = { },
) = ListItem(
    modifier = modifier
        .clickable(onClick = onClick)
        .clip(shape = MaterialTheme.shapes.medium)
        .background(
            brush = Brush.linearGradient(
                colors = listOf(
                    gradientStart,
                    gradientEnd
                )
            )
        ),
    // Transparent container so the gradient background stays visible
    colors = ListItemDefaults.colors(
        containerColor = Color.Transparent,
        leadingIconColor = Color.White,
        supportingColor = Color.White,
    ),
    headlineContent = {
        Text(
            text = stringResource(id = R.string.download_full_text),
            fontWeight = FontWeight.Bold,
            color = Color.White,
        )
    },
    leadingContent = {
        IconButton(
            onClick = onClick,
            colors = IconButtonDefaults.iconButtonColors(
                containerColor = Color.White.copy(alpha = 0.1f),
            ),
        ) {
            // With a null content description, accessibility services get no label for this star
            // icon.
            Icon(Icons.Filled.Star, contentDescription = null)
        }
    },
    supportingContent = {
        Text(
            text = stringResource(id = R.string.full_text),
            color = Color.White,
        )
    }
)
