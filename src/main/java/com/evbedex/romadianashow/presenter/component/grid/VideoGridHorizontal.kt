/*
 * Shows videos as a horizontally scrolling grid of two rows of thumbnails, or four placeholder
 * tiles while loading. The window width sets the grid height and picks which navigation controller
 * a tap uses: only an Expanded width uses the expanded controller, and any other width, or none,
 * uses the compact one. Corner rounding is chosen from each item's index so the whole block looks
 * like one rounded card.
 */
package com.evbedex.romadianashow.presenter.component.grid

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyHorizontalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

import com.evbedex.romadianashow.domain.data.entity.youtube.Video
import com.evbedex.romadianashow.presenter.component.navigation.videoDetailPath
import com.evbedex.romadianashow.presenter.component.navigation.videoDetailRoute
import com.evbedex.romadianashow.presenter.component.video.VideoThumbnails
import com.evbedex.romadianashow.presenter.ui.theme.LocalSpacing

/**
 * Every parameter is optional. With the defaults the grid is empty, and taps would do nothing
 * because both controllers are null.
 */
@Composable
fun VideoGridHorizontal(
    modifier: Modifier = Modifier,
    compactNavController: NavController? = null,
    expandedNavController: NavController? = null,
    windowSizeClass: WindowSizeClass? = null,
    loading: Boolean = false,
    videos: List<Video> = listOf()
) {
    // Remembered here and passed to the grid so the scroll offset survives recomposition.
    val lazyGridState = rememberLazyGridState()
    // A null size class is not equal to Compact, so it counts as large, and so does Medium,
    // although a Medium tap still takes the compact route. The remember key on windowSizeClass
    // recomputes the flag when the class changes.
    val isLargeScreen by remember(windowSizeClass) { mutableStateOf(windowSizeClass?.widthSizeClass != WindowWidthSizeClass.Compact) }
    LazyHorizontalGrid(
        rows = GridCells.Fixed(2),
        modifier = modifier
            .fillMaxWidth()
            .height(if (isLargeScreen) {
                // This height holds both rows plus the small spacing between them.
                280.dp
            } else {
                238.dp
            }),
        state = lazyGridState,
        contentPadding = PaddingValues(
            horizontal = LocalSpacing.current.large
        ),
        horizontalArrangement = Arrangement.spacedBy(LocalSpacing.current.small),
        verticalArrangement = Arrangement.spacedBy(LocalSpacing.current.small)
    ) {
        // While loading, the videos list is ignored and a fixed 2x2 block of placeholders is shown
        // instead.
        if (!loading) {
            // With two fixed rows, items fill column by column. Index 0 is top-left, 1 is
            // bottom-left; the top of the last column is the last even index and the block's
            // bottom-right the last odd one (with an odd count, the last column has no bottom).
            // Only those four corners get rounded, so the block reads as one rounded card. Keys
            // are positions, not video identity.
            itemsIndexed(videos, key = { index, _ -> index }) { index, video ->
                VideoThumbnails(
                    modifier = Modifier
                        .clickable {
                            // A null windowSizeClass makes this false, so the compact branch runs.
                            // A null controller in either branch means the tap does nothing.
                            if (windowSizeClass?.widthSizeClass == WindowWidthSizeClass.Expanded) {
                                expandedNavController?.navigate(videoDetailPath(video))
                            } else {
                                compactNavController?.navigate(videoDetailRoute(video))
                            }
                        }
                        .clip(
                            RoundedCornerShape(
                                topStart = if (index == 0) {
                                    LocalSpacing.current.large
                                } else {
                                    0.dp
                                },
                                topEnd = if (index == (videos.size - 1) / 2 * 2) {
                                    // Worked example: 5 videos give (5-1)/2*2 = 4, so index 4,
                                    // alone in the third column, gets this corner. 6 videos also
                                    // give 4. One video gives 0, so index 0 gets both top corners.
                                    LocalSpacing.current.large
                                } else {
                                    0.dp
                                },
                                bottomStart = if (index == 1) {
                                    LocalSpacing.current.large
                                } else {
                                    0.dp
                                },
                                bottomEnd = if (index == videos.size / 2 * 2 - 1) {
                                    // 5 videos give 5/2*2-1 = 3, the bottom of the second column,
                                    // and 6 videos give 5. With one video this is -1, no index
                                    // matches, and no bottom-end corner is rounded.
                                    LocalSpacing.current.large
                                } else {
                                    0.dp
                                }
                            )
                        ),
                    url = video.thumbnail,
                    loading = false
                )
            }
        } else {
            // The keys 0 to 3 are positions. The corners follow the same column-by-column layout
            // as the real items with a count of four: index 2 is the top of the second column and
            // index 3 its bottom.
            items(4, key = { it }) {
                // Placeholders have no click handler and are drawn with loading set to true.
                VideoThumbnails(
                    modifier = Modifier
                        .clip(
                            RoundedCornerShape(
                                topStart = if (it == 0) {
                                    LocalSpacing.current.large
                                } else {
                                    0.dp
                                },
                                topEnd = if (it == 2) {
                                    LocalSpacing.current.large
                                } else {
                                    0.dp
                                },
                                bottomStart = if (it == 1) {
                                    LocalSpacing.current.large
                                } else {
                                    0.dp
                                },
                                bottomEnd = if (it == 3) {
                                    LocalSpacing.current.large
                                } else {
                                    0.dp
                                }
                            )
                        ),
                    url = "",
                    loading = true
                )
            }
        }
    }
}
