/*
 * Draws one Material 3 list row for a profile entry, with a bold title, a subtitle, a leading icon
 * button and caller-supplied trailing content. The icon button and the whole row share one
 * onClick, so tapping either one calls it.
 */
package com.evbedex.romadianashow.presenter.component.profile

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.ListItemDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight

/**
 * Every parameter has a default (empty texts, a star icon, no-op trailing content and click), so
 * callers pass only what they need.
 */
@Composable
fun ProfileItemView(
    modifier: Modifier = Modifier,
    title: String = "",
    subtitle: String = "",
    icon: ImageVector = Icons.Filled.Star,
    trailingContent: @Composable () -> Unit = { },
    onClick: () -> Unit = { }
) {
    // The first positional argument to colors is the container color: the theme's scrim at 30%
    // alpha. fillMaxSize makes the row take all the space its parent allows.
    ListItem(
        headlineContent = {
            Text(text = title, fontWeight = FontWeight.Bold)
        },
        overlineContent = null,
        supportingContent = {
            Text(text = subtitle)
        },
        leadingContent = {
            IconButton(onClick = onClick) {
                // A null contentDescription leaves the icon unlabelled for accessibility services.
                Icon(imageVector = icon, contentDescription = null)
            }
        },
        trailingContent = trailingContent,
        colors = ListItemDefaults.colors(MaterialTheme.colorScheme.scrim.copy(0.3f)),
        modifier = modifier
            .fillMaxSize()
            .clickable(onClick = onClick)
    )
}
