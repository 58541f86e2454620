/*
 * Draws a full-width connectivity banner: a coloured row holding an icon followed by a localized
 * message. The NetworkStatus value picks the background colour, the icon and the text, and the
 * window's width class picks the icon size and the text style. Both inputs come from the caller,
 * so the banner changes only when the caller recomposes it with a new status or window size. Each
 * `when` on the status lists both known cases and has no `else`, so adding another NetworkStatus
 * case makes these expressions fail to compile until it is handled here.
 */
package com.evbedex.romadianashow.presenter.component.message

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Error
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.evbedex.romadianashow.R
import com.evbedex.romadianashow.domain.extension.NetworkStatus
import com.evbedex.romadianashow.presenter.ui.theme.availableColor
import com.evbedex.romadianashow.presenter.ui.theme.spacing

@Composable
fun NetworkMessage(
    modifier: Modifier = Modifier,
    networkStatus: NetworkStatus,
    windowSize: WindowSizeClass
) {

    // Connected uses the theme's availableColor and disconnected uses plain red; the icon and text
    // are drawn white on top of either one.
    val containerColor = when (networkStatus) {
        NetworkStatus.Available -> availableColor
        NetworkStatus.UnAvailable -> Color.Red
    }

    val containerIcon = when (networkStatus) {
        NetworkStatus.Available -> Icons.Filled.CheckCircle
        NetworkStatus.UnAvailable -> Icons.Filled.Error
    }

    // One colour is shared by the icon tint and the text so both stay readable against either
    // background.
    val contentColor = Color.White

    val windowSizeWidth = windowSize.widthSizeClass

    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(
                color = containerColor
            )
            .padding(all = spacing.small),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center,
    ) {

        // WindowWidthSizeClass is not an enum, so `else` is required; it gets the same size as
        // Expanded. If spacing.medium were 16dp, Compact would give 14dp, Medium 16dp and Expanded
        // or anything else 18dp.
        val sizeIcon = when (windowSizeWidth) {
            WindowWidthSizeClass.Compact -> spacing.medium - 2.dp
            WindowWidthSizeClass.Medium -> spacing.medium
            WindowWidthSizeClass.Expanded -> spacing.medium + 2.dp
            else -> spacing.medium + 2.dp
        }

        // The content description is null, so screen readers announce only the text next to the
        // icon.
        Icon(
            imageVector = containerIcon,
            contentDescription = null,
            modifier = Modifier
                .size(size = sizeIcon),
            tint = contentColor
        )

        Spacer(modifier = Modifier.width(width = spacing.small))

        val titleMessage = when (networkStatus) {
            NetworkStatus.Available -> stringResource(R.string.network_connected)
            NetworkStatus.UnAvailable -> stringResource(R.string.network_disconnected)
        }

        // Unlike the icon size, an unknown width class falls back to bodyMedium, the Medium style,
        // rather than the Expanded one.
        val titleStyle = when (windowSizeWidth) {
            WindowWidthSizeClass.Compact -> MaterialTheme.typography.bodySmall
            WindowWidthSizeClass.Medium -> MaterialTheme.typography.bodyMedium
            WindowWidthSizeClass.Expanded -> MaterialTheme.typography.bodyLarge
            else -> MaterialTheme.typography.bodyMedium
        }

        Text(
            text = titleMessage,
            color = contentColor,
            fontWeight = FontWeight.Medium,
            style = titleStyle
        )

    }
}
