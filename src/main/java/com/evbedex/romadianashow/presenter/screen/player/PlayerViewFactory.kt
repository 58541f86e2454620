/*
 * Builds the StyledPlayerView for a (Context) -> View host such as AndroidView. The view plays
 * exoPlayer, fills its parent and uses one fixed caption look instead of the track's own styling.
 */
package com.evbedex.romadianashow.presenter.screen.player

import android.content.Context
import android.widget.FrameLayout
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.ui.CaptionStyleCompat
import com.google.android.exoplayer2.ui.StyledPlayerView

class PlayerViewFactory(
    private val exoPlayer: ExoPlayer
) : (Context) -> StyledPlayerView {
    /**
     * Builds the view bound to exoPlayer with the built-in controller off. keepScreenOn keeps the
     * display awake while the view is shown.
     */
    override fun invoke(ctx: Context): StyledPlayerView {
        return StyledPlayerView(ctx).apply {
            player = exoPlayer
            // With the built-in controller off, the view itself offers no playback controls.
            useController = false
            keepScreenOn = true
            // MATCH_PARENT on both axes makes the view take all the space its host gives it.
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )

            // setPadding takes pixels: 80 px on every side, whatever the screen density.
            subtitleView?.let { subView ->
                subView.setPadding(80, 80, 80, 80)
                // One transparent color serves as window and edge color. Together with
                // EDGE_TYPE_NONE, captions get no window box and no outline.
                val outlineColor = Color.Transparent.toArgb()
                // Alpha 0.7 gives a caption background of about 179 of 255.
                subView.setStyle(
                    CaptionStyleCompat(
                        /* foregroundColor = */ Color.White.toArgb(),
                        /* backgroundColor = */ Color.Black.copy(alpha = 0.7f).toArgb(),
                        /* windowColor = */ outlineColor,
                        /* edgeType = */ CaptionStyleCompat.EDGE_TYPE_NONE,
                        /* edgeColor = */ outlineColor,
                        /* typeface = */ null
                    )
                )
                // Styles embedded in the subtitle track are ignored, so this style always applies.
                subView.setApplyEmbeddedStyles(false)
            }
        }
    }
}
