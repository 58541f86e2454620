/*
 * Shows videos as a horizontally paged carousel whose pages open a video's detail screen when
 * tapped. While placeholder is true, the pager renders three loading pages with no video;
 * otherwise it renders one page per video. A tap picks its navigation target from the window width
 * class: expanded windows use expandedController with a detail path, and all others use
 * compactController with a detail route.
 */
package com.evbedex.romadianashow.presenter.component.slider

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.navigation.NavController
import com.evbedex.romadianashow.domain.data.entity.youtube.Video
import com.evbedex.romadianashow.presenter.component.navigation.videoDetailPath
import com.evbedex.romadianashow.presenter.component.navigation.videoDetailRoute
import com.evbedex.romadianashow.presenter.component.video.VideoViewSlider
import com.evbedex.romadianashow.presenter.ui.theme.LocalSpacing
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState

@OptIn(ExperimentalPagerApi::class)
@Composable
fun HomeSlider(
    modifier: Modifier = Modifier,
    compactController: NavController? = null,
    expandedController: NavController? = null,
    windowSizeClass: WindowSizeClass? = null,
    placeholder: Boolean = false,
    videos: List<Video> = listOf()
) {
    val pagerState = rememberPagerState()
    HorizontalPager(
        count = if (placeholder) 3 else videos.size,
        modifier = modifier.fillMaxSize(),
        state = pagerState,
        reverseLayout = false,
        itemSpacing = LocalSpacing.current.itemSpacing,
        contentPadding = PaddingValues(horizontal = LocalSpacing.current.screenPadding),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The pager passes the page index as it, which indexes videos both for the shown video and
        // for navigation.
        VideoViewSlider(
            onClick = {
                if(videos.isNotEmpty()) {
                    // A null windowSizeClass is not Expanded, so it falls to the compact branch; a
                    // null controller skips navigation silently.
                    if (windowSizeClass?.widthSizeClass == WindowWidthSizeClass.Expanded) {
                        expandedController?.navigate(videoDetailPath(video = videos[it]))
                    } else {
                        compactController?.navigate(videoDetailRoute(video = videos[it]))
                    }
                }
            },
            windowSizeClass = windowSizeClass,
            loading = placeholder,
            video = if(placeholder) null else videos[it]
        )
    }
}
