/*
 * Shows search-result videos in a scrolling list with a divider between rows, and opens a video's
 * detail screen when it is tapped. The window width decides which controller navigates and which
 * destination builder it uses. If that controller is null, the tap does nothing.
 */
package com.evbedex.romadianashow.presenter.component.searchbar

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Divider
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavController

import com.evbedex.romadianashow.domain.data.entity.youtube.Video
import com.evbedex.romadianashow.presenter.component.navigation.videoDetailPath
import com.evbedex.romadianashow.presenter.component.navigation.videoDetailRoute
import com.evbedex.romadianashow.presenter.component.video.VideoViewSearch
import com.evbedex.romadianashow.presenter.ui.theme.spacing

@Composable
fun SearchBarItem(
    modifier: Modifier = Modifier,
    navController: NavController? = null,
    fallbackNavController: NavController? = null,
    items: List<Video> = emptyList<Video>(),
    windowSizeClass: WindowSizeClass? = null
) {
    LazyColumn(
        modifier = modifier
            .fillMaxSize(),
        state = rememberLazyListState(),
        contentPadding = PaddingValues(vertical = spacing.medium)
    ) {
        // Rows are keyed by position, not by video, so Compose ties row state to the index when
        // the list changes.
        itemsIndexed(items, key = { index, _ -> index }) { index, video ->
            VideoViewSearch(
                onClick = {
                    if (windowSizeClass?.widthSizeClass == WindowWidthSizeClass.Expanded) {
                        // Used only for the Expanded width class; a null windowSizeClass falls
                        // through to the else branch.
                        fallbackNavController?.navigate(videoDetailPath(video))
                    }else{
                        navController?.navigate(videoDetailRoute(video))
                    }
                },
                video = video
            )

            if (items.isNotEmpty()) {
                // With three items, dividers follow indices 0 and 1 but not the last row at 2.
                if (index < items.size - 1) {
                    Divider()
                }
            }
        }
    }
}
