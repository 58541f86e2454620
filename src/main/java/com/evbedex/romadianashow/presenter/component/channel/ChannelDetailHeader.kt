/*
 * Draws the top app bar of a channel detail screen: the channel title on one line, a back arrow
 * that passes taps to the caller's onClick, and the channel thumbnail as a small circular image
 * loaded by Coil. A null channel still draws the bar, with an empty title and an empty image
 * model.
 */
package com.evbedex.romadianashow.presenter.component.channel

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.evbedex.romadianashow.R
import com.evbedex.romadianashow.domain.data.entity.api.AppChannel
import com.evbedex.romadianashow.domain.util.buildImageRequest
import com.evbedex.romadianashow.presenter.ui.theme.spacing

/**
 * The opt-in is required because CenterAlignedTopAppBar is an experimental Material 3 API. Every
 * parameter has a default, so callers can leave out any of them.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ChannelDetailHeader(
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {},
    channel: AppChannel? = null
) {
    // Read once during composition so the actions slot can pass it to buildImageRequest, which is
    // an extension on Context.
    val context = LocalContext.current

    // The thumbnail modifiers apply from the outside in. The end padding sits outside a 48dp box,
    // and spacing.medium then insets within it, so the bordered circle measures 48dp minus twice
    // spacing.medium; with 8dp that gives 32dp. The 1dp padding after the border keeps the clipped
    // image inside the outline. Loading and error states show the same placeholder.
    CenterAlignedTopAppBar(
        title = {
            Text(
                text = channel?.title ?: "",
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        },
        modifier = modifier.fillMaxWidth(),
        navigationIcon = {
            IconButton(
                onClick = onClick,
                content = { Icon(imageVector = Icons.Default.ArrowBack, contentDescription = null) }
            )
        },
        actions = {
            AsyncImage(
                model = context.buildImageRequest(
                    model = channel?.thumb ?: "",
                ),
                contentDescription = null,
                modifier = Modifier
                    .padding(end = spacing.medium)
                    .size(48.dp)
                    .padding(spacing.medium)
                    .aspectRatio(1f)
                    .border(
                        border = BorderStroke(
                            width = 1.dp,
                            color = MaterialTheme.colorScheme.outline,
                        ),
                        shape = CircleShape
                    )
                    .padding(1.dp)
                    .clip(CircleShape),
                placeholder = painterResource(R.drawable.img_placeholder),
                error = painterResource(R.drawable.img_placeholder)
            )
        }
    )
}
