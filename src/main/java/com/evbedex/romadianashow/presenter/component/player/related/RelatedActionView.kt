/*
 * Shows a clickable row with two text labels next to a stack of overlapping video thumbnails, one
 * per string in relatedLimit. The compact flag switches the row size, the text sizes, and each
 * thumbnail's offset, scale, size and border width. The list is kept in state remembered against
 * relatedLimit, so passing a different list rebuilds the stack.
 */
package com.evbedex.romadianashow.presenter.component.player.related

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.evbedex.romadianashow.R
import com.evbedex.romadianashow.presenter.component.video.VideoThumbnails
import com.evbedex.romadianashow.presenter.ui.theme.LocalSpacing

@Composable
fun RelatedActionView(
    modifier: Modifier = Modifier,
    relatedLimit: List<String>,
    onClick: () -> Unit,
    compact: Boolean
) {

    // The state is keyed on relatedLimit, so it is recreated whenever a non-equal list is passed;
    // nothing in this function writes to it.
    val thumbnails = remember(relatedLimit) {
        mutableStateOf(relatedLimit)
    }
    val dimens = LocalSpacing.current
    Row(
        modifier = modifier
            .clickable { onClick() }
            .padding(end = dimens.medium)
            .size(if (compact) 72.dp else 48.dp),
        horizontalArrangement = Arrangement.spacedBy(dimens.medium),
        verticalAlignment = Alignment.CenterVertically
    ) {

        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.End
        ) {
            // The same variable is reassigned between the two texts: white for the first label,
            // light gray for the second.
            var textColor = Color.White
            Text(
                color = textColor,
                text = stringResource(R.string.related),
                fontWeight = FontWeight.Medium,
                style = if (compact) {
                    MaterialTheme.typography.bodyLarge
                } else {
                    MaterialTheme.typography.bodySmall
                }
            )
            textColor = Color.LightGray
            Text(
                color = textColor,
                text = stringResource(R.string.up_next),
                style = MaterialTheme.typography.bodySmall,
                fontSize = if (compact) 14.sp else 10.sp,
            )

        }
        Box {
            // An empty list leaves the Box with no children.
            if (thumbnails.value.isNotEmpty()) {
                // Thumbnails are stacked; each later one sits lower and is drawn larger on top
                thumbnails.value.reversed().forEachIndexed { index, link ->
                    val padding = when (index) {
                        0 -> {
                            if (compact) (-9).dp else (-7).dp
                        }

                        1 -> {
                            if (compact) (-5).dp else (-3).dp
                        }

                        else -> {
                            1.dp
                        }
                    }
                    val scale = when (index) {
                        0 -> {
                            if (compact) .9f else .8f
                        }

                        1 -> {
                            if (compact) 1f else .9f
                        }

                        else -> {
                            if (compact) 1.1f else 1f
                        }
                    }
                    val widthVideo = if (compact) dimens.extraLarge else dimens.large
                    // This is the border thickness in dp: 2 when compact, otherwise 1.
                    val width = if (compact) 2 else 1
                    val shape = if (compact) {
                        RoundedCornerShape(dimens.extraSmall)
                    } else {
                        RoundedCornerShape(MaterialTheme.shapes.extraSmall.topStart)
                    }
                    // Both branches match those of shape, so the border and the clip follow the
                    // same outline.
                    val shapeClip = if (compact) {
                        RoundedCornerShape(dimens.extraSmall)
                    } else {
                        RoundedCornerShape(MaterialTheme.shapes.extraSmall.topStart)
                    }
                    // This local value shadows the modifier parameter inside this loop. Because
                    // the clip comes after the border, it clips only the thumbnail content drawn
                    // inside it.
                    val modifier = Modifier
                        .offset(y = padding)
                        .scale(scale)
                        .size(widthVideo)
                        .border(
                            width = width.dp,
                            color = Color.White,
                            shape = shape
                        )
                        .clip(
                            shape = shapeClip,
                        )

                    // Each string from the list is passed through unchanged as the thumbnail url.
                    VideoThumbnails(
                        modifier = modifier,
                        url = link
                    )
                }
            }

        }


    }

}
