/*
 * Draws the action row of a video's detail screen: a favourite toggle and the offline-download
 * button side by side. It holds no state: the favourite flag, download status and progress come
 * from the caller. Taps go back only through onClick and onStatusChange, so the row changes only
 * after the caller updates those values and recomposes it.
 */
package com.evbedex.romadianashow.presenter.component.detail

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.evbedex.romadianashow.R
import com.evbedex.romadianashow.domain.extension.DownloadStatus
import com.evbedex.romadianashow.presenter.ui.theme.spacing

/**
 * favorite drives both the heart's tint and the label, while status and progress feed only the
 * download button. With the defaults the row shows an item that is not a favourite and not
 * downloaded, with zero progress.
 */
@Composable
fun DetailButtonAction(
  modifier: Modifier = Modifier,
  favorite: Boolean = false,
  onClick: () -> Unit = {},
  status: DownloadStatus = DownloadStatus.NOT_DOWNLOAD,
  onStatusChange: (DownloadStatus) -> Unit = {},
  progress: Float = 0f
) {
  // The surface background and medium padding cover the whole row, so both buttons sit on one
  // strip that matches the screen's surface.
  Row(
    modifier = modifier
      .fillMaxWidth()
      .background(MaterialTheme.colorScheme.surface)
      .padding(spacing.medium),
    horizontalArrangement = Arrangement.spacedBy(spacing.small),
    verticalAlignment = Alignment.CenterVertically
  ) {
    // Both buttons carry weight 0.5f, so they split the row's width equally after the
    // spacing.small gap, whatever their labels' lengths. Zero horizontal content padding leaves
    // the full half-width for the icon and label.
    Button(
      modifier = Modifier
        .fillMaxWidth()
        .weight(0.5f),
      shape = MaterialTheme.shapes.small,
      colors = ButtonDefaults.buttonColors(
        containerColor = MaterialTheme.colorScheme.primary,
        contentColor = MaterialTheme.colorScheme.onPrimary
      ),
      onClick = onClick,
      contentPadding = PaddingValues(horizontal = 0.dp, vertical = spacing.medium)
    ) {
      // The inner Row fills the button and centres icon, gap and label as a group, so a short
      // label stays in the middle of its half.
      Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
      ) {
        // contentDescription is null because the Text beside it already names the action for
        // screen readers.
        Icon(
          modifier = Modifier.size(24.dp),
          imageVector = Icons.Default.Favorite,
          contentDescription = null,
          tint = if (favorite) {
            // On a favourite the heart takes onPrimary, the same colour as the label on the
            // primary button; otherwise onSurface sets it apart from the label.
            MaterialTheme.colorScheme.onPrimary
          } else {
            MaterialTheme.colorScheme.onSurface
          }
        )
        // Keeps the 24dp icon from touching the label.
        Spacer(Modifier.width(spacing.small))
        // The label resource is chosen opposite to the state: favorite shows feed_favorite_off,
        // otherwise feed_favorite_on.
        Text(
          text = stringResource(if (favorite) R.string.feed_favorite_off else R.string.feed_favorite_on),
          style = MaterialTheme.typography.bodyLarge,
          fontWeight = FontWeight.SemiBold
        )
      }
    }
    // Status and progress are passed through unchanged; each change is sent back to the caller
    // through onStatusChange.
    DetailOfflineButton(
      onClick = { onStatusChange(it) },
      modifier = Modifier
        .fillMaxWidth()
        .weight(0.5f),
      status = status,
      progress = progress
    )
  }
}
