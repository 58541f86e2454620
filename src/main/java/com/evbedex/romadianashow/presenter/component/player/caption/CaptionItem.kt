/*
 * Renders one selectable row in a caption list, with a check mark and then the caption name on a
 * single line. The caller owns the selection state and passes in checked and onClick, and the row
 * only reflects them. When checked, the mark shows and the text is at full alpha; otherwise the
 * text is dimmed to 75% alpha. The isTablet flag switches the icon size from spacing.extraLarge to
 * spacing.large.
 */
package com.evbedex.romadianashow.presenter.component.player.caption

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import com.evbedex.romadianashow.domain.data.entity.youtube.YoutubeCaption
import com.evbedex.romadianashow.presenter.ui.theme.spacing

/**
 * Every parameter has a default, so the item can be built with no arguments and shows an empty
 * name.
 */
@Composable
fun CaptionItem(
  modifier: Modifier = Modifier,
  caption: YoutubeCaption? = null,
  checked: Boolean = false,
  onClick: () -> Unit = {},
  isTablet: Boolean = false,
) {
  // Clickable comes before padding, so the touch area and its feedback cover the padding too;
  // swapping the two would shrink the tap target to the content.
  Row(
    modifier = modifier.fillMaxWidth().clickable(onClick = onClick).padding(spacing.medium),
    horizontalArrangement = Arrangement.spacedBy(spacing.medium),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    // The check mark keeps its space when unchecked so that captions stay aligned
    Icon(
      imageVector = Icons.Filled.Check,
      contentDescription = null,
      modifier =
        Modifier.alpha(if (checked) 1f else 0f).size(if (isTablet) spacing.large else spacing.extraLarge),
      tint = MaterialTheme.colorScheme.primary,
    )
    // A null caption gives an empty string, so the row still takes up space and stays clickable;
    // long names are cut to one line with an ellipsis.
    Text(
      text = caption?.name ?: "",
      color = MaterialTheme.colorScheme.onSurface.copy(alpha = if (checked) 1f else 0.75f),
      fontWeight = FontWeight.Normal,
      overflow = TextOverflow.Ellipsis,
      maxLines = 1,
      style = MaterialTheme.typography.bodySmall,
    )
  }
}
