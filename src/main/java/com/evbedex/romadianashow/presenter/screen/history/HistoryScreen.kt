/*
 * Shows the watch history as a scrolling list with a header that stays pinned at the top. The list
 * comes from HistoryViewModel's videos state, and any change to that state redraws the list. The
 * header's delete button asks the view model to clear the history. Tapping a video opens its
 * detail screen through one of the two navigation controllers, chosen by the window width.
 */
package com.evbedex.romadianashow.presenter.screen.history

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.evbedex.romadianashow.R
import com.evbedex.romadianashow.presenter.component.list.VideoListHeader
import com.evbedex.romadianashow.presenter.component.navigation.videoDetailPath
import com.evbedex.romadianashow.presenter.component.navigation.videoDetailRoute
import com.evbedex.romadianashow.presenter.component.video.VideoViewSmall
import com.evbedex.romadianashow.presenter.ui.theme.LocalSpacing

/**
 * The opt-in is needed because stickyHeader is an experimental foundation API.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun HistoryScreen(
    navController: NavController? = null,
    onBack: () -> Unit = { },
    windowSizeClass: WindowSizeClass? = null,
    detailNavController: NavController? = null
) {
    // Hilt provides the view model, so the same instance is kept across recompositions rather than
    // recreated.
    val viewModel: HistoryViewModel = hiltViewModel()

    // Reading videos.value below subscribes this composable, so it recomposes each time the
    // history list changes.
    val videos = viewModel.videos.collectAsState()

    // The scroll state is remembered, so the scroll position is kept when the list recomposes.
    val listState = rememberLazyListState()

    LazyColumn(
        modifier = Modifier,
        state = listState,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The header and its divider form one sticky block, so both stay visible while the videos
        // scroll beneath them.
        stickyHeader {
            VideoListHeader(
                title = stringResource(id = R.string.history_title),
                showBack = true,
                onBack = onBack,
                showTrailingAction = true,
                trailingAction = {
                    IconButton(onClick = {
                        if (videos.value.isNotEmpty()) {
                            // The isNotEmpty check means a tap on an already empty history calls
                            // nothing.
                            viewModel.cleanHistory()
                        }
                    }) {
                        Icon(Icons.Default.Delete, contentDescription = Icons.Default.Delete.name)
                    }
                }
            )
            Divider(
                modifier = Modifier.padding(bottom = LocalSpacing.current.small),
                color = Color.Black.copy(alpha = 0.5f)
            )
        }
        // An empty history emits a single blank item, so only the header is shown. Otherwise items
        // are keyed by id, so every id in the list must be unique.
        if (videos.value.isEmpty()) {
            item {
            }
        } else {
            // content
            items(
                items = videos.value,
                key = { it.id }
            ) { item ->
                VideoViewSmall(
                    onClick = {
                        when (windowSizeClass?.widthSizeClass) {
                            // Expanded width navigates with detailNavController and the path form,
                            // while other widths use the local navController and the route form. A
                            // null windowSizeClass falls through to the else branch.
                            WindowWidthSizeClass.Expanded -> {
                                // If detailNavController is null, the tap does nothing.
                                detailNavController?.navigate(videoDetailPath(item))
                            }
                            else -> {
                                // Likewise, a null navController makes the tap do nothing.
                                navController?.navigate(videoDetailRoute(item))
                            }
                        }
                    },
                    windowSizeClass = windowSizeClass,
                    video = item,
                )
            }
        }
    }


}
