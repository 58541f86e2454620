/*
 * Draws a compact chip over the player: a translucent dark background holding a position in whole
 * seconds, a thumbnail and a chevron. The large flag sets the fixed width (73dp against 58dp), the
 * text style and the icon size. Both inputs are copied into remembered state keyed on their own
 * values, so a new positionMillis or imageUri replaces the held value on the next recomposition.
 */
package com.evbedex.romadianashow.presenter.component.player.forward

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.evbedex.romadianashow.presenter.component.video.VideoThumbnails
import com.evbedex.romadianashow.presenter.ui.theme.spacing
import java.util.concurrent.TimeUnit

@Composable
fun PlayerNextView(
	modifier: Modifier = Modifier,
	positionMillis: Long,
	imageUri: String,
	large: Boolean
) {

	// Keying remember on the parameter recreates the state whenever it changes; nothing in this
	// composable writes to it otherwise.
	val positionMillisState = remember(positionMillis) {
		mutableStateOf(positionMillis)
	}

	// Same keyed pattern as the position, so a new URI swaps the thumbnail on recomposition.
	val imageUriState = remember(imageUri) {
		mutableStateOf(imageUri)
	}

	// Clip comes before background so the translucent fill takes the rounded shape. The radius is
	// the medium shape's top-start corner, applied to all four corners.
	Row(
		modifier = modifier
			.width(if (large) 73.dp else 58.dp)
			.clip(RoundedCornerShape(MaterialTheme.shapes.medium.topStart))
			.background(color = Color.Black.copy(alpha = 0.3f))
			.padding(spacing.small),
		horizontalArrangement = Arrangement.spacedBy(spacing.small),
		verticalAlignment = Alignment.CenterVertically,
	) {
		// toSeconds truncates rather than rounds: 4999 ms shows "4" and 5000 ms shows "5".
		Text(
			text = TimeUnit.MILLISECONDS.toSeconds(positionMillisState.value).toString(),
			modifier = Modifier.padding(horizontal = spacing.small),
			color = Color.White,
			fontWeight = FontWeight.Normal,
			style = if (large) MaterialTheme.typography.bodyLarge else MaterialTheme.typography.bodySmall,
		)
		// All four thumbnail corners use the small shape's top-start radius.
		VideoThumbnails(
			modifier = Modifier.clip(RoundedCornerShape(MaterialTheme.shapes.small.topStart)),
			url = imageUriState.value,
		)
		Icon(
			imageVector = Icons.Filled.ChevronRight,
			contentDescription = null,
			modifier = Modifier.size(if (large) spacing.extraLarge else spacing.large),
			tint = Color.White,
		)
	}
}
