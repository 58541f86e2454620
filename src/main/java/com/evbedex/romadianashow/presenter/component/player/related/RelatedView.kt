/*
 * Shows a full-screen, translucent modal bottom sheet with a horizontal row of related videos, but
 * only while visible is true. The sheet closes by three routes: a dismiss request from the sheet,
 * the close button, or picking a video other than the one playing. Each route calls hideSystemBars
 * on systemUiControllerParent and then onDismiss inside a coroutine from the composable's scope.
 * Picking a video calls onSelect before that dismissal starts. The row marks the playing video as
 * selected by comparing ids.
 */
package com.evbedex.romadianashow.presenter.component.player.related

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.evbedex.romadianashow.R
import com.evbedex.romadianashow.domain.data.entity.youtube.Video
import com.evbedex.romadianashow.domain.util.hideSystemBars
import com.evbedex.romadianashow.presenter.ui.theme.spacing
import com.google.accompanist.systemuicontroller.SystemUiController
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RelatedView(modifier: Modifier = Modifier,
    visible: Boolean,
    videoPlaying: Video,
    relatedData: List<Video>,
    onDismiss: () -> Unit,
    onSelect: (video: Video) -> Unit,
    isTablet: Boolean,
    systemUiControllerParent: SystemUiController) {

    val configuration = LocalConfiguration.current
    // The state is never written, so this acts as a cached width. It is recomputed only when a new
    // configuration object arrives, such as after rotation.
    val screenWidth by remember(configuration) { mutableStateOf(configuration.screenWidthDp) }
    val coroutineScope = rememberCoroutineScope()
    // With skipPartiallyExpanded true, the sheet has no half-open stop. The confirmValueChange
    // lambda accepts every state change, so a drag can hide the sheet.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true, confirmValueChange = { true })
    val state = rememberLazyListState()
    // Keying remember on the incoming list means a new relatedData replaces the cached copy. An
    // equal list keeps the old one.
    val newRelatedData by remember(relatedData) { mutableStateOf(relatedData) }
    // Same pattern as above: a change of videoPlaying updates the id used to mark and guard the
    // selected item.
    val video by remember(videoPlaying) { mutableStateOf(videoPlaying) }

    // When visible is false nothing is composed. The sheet and list states survive anyway, because
    // they are remembered outside this branch.
    if(visible) {
        ModalBottomSheet(
            onDismissRequest = {
                coroutineScope.launch {
                    systemUiControllerParent.hideSystemBars()
                    onDismiss()
                }
            },
            modifier = modifier.fillMaxSize(),
            sheetState = sheetState,
            shape = RoundedCornerShape(MaterialTheme.shapes.large.topStart),
            containerColor = Color.Black.copy(alpha = 0.3f),
            tonalElevation = 0.dp,
            scrimColor = Color.Transparent,
            dragHandle = null
        ) {
            // This runs on every recomposition of the sheet content. It uses a controller
            // remembered inside the sheet, not systemUiControllerParent.
            rememberSystemUiController().hideSystemBars()
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                TopAppBar(
                    title = { Text(
                        text = stringResource(id = R.string.related_videos),
                          fontWeight = FontWeight.Bold,
                          style = if (isTablet) MaterialTheme.typography.titleLarge else MaterialTheme.typography.titleMedium
                    ) },
                    actions = {
                        IconButton(
                            onClick = {
                                // Hide the sheet first, then dismiss once it is no longer visible
                                coroutineScope
                                    .launch { sheetState.hide() }
                                    .invokeOnCompletion {
                                        // The completion handler also runs if hide() was
                                        // cancelled. Checking isVisible stops onDismiss from
                                        // firing while the sheet is still on screen.
                                        if (!sheetState.isVisible) {
                                            // invokeOnCompletion gives a plain callback, not a
                                            // coroutine, so a new launch is needed to call
                                            // hideSystemBars and onDismiss in the scope.
                                            coroutineScope.launch {
                                                systemUiControllerParent.hideSystemBars()
                                                onDismiss()
                                            }
                                        }
                                    }
                            }
                        ) {
                            Icon(
                                imageVector = Icons.Filled.Close,
                                contentDescription = null,
                                modifier = Modifier.size(
                                    size = if (isTablet) spacing.extraLarge else spacing.large
                                )
                            )
                        }
                    },
                    colors = TopAppBarDefaults.topAppBarColors(
                        containerColor = Color.Transparent,
                        titleContentColor = Color.White,
                        actionIconContentColor = Color.White
                    )
                )
                LazyRow(
                    modifier = Modifier
                        .padding(bottom = spacing.medium),
                    state = state,
                    contentPadding = PaddingValues(spacing.medium),
                    horizontalArrangement = Arrangement.spacedBy(spacing.medium),
                ) {
                    // Ids serve as LazyRow keys, so every id in relatedData must be unique. A
                    // repeated id is rejected by LazyRow.
                    items(
                        items = newRelatedData,
                        key = { it.id }
                    ) { relatedVideo ->

                        val relatedTitle = relatedVideo.title
                        val thumbnail = relatedVideo.thumbnail
                        val isPlaying = video.id == relatedVideo.id
                        // The item height is capped at a third of the screen width divided further
                        // by 3.2. For example, a 411 dp screen gives 411 / 3.2 = 128.4375, so
                        // items are at most about 128.4 dp tall.
                        RelatedItem(
                            modifier = Modifier.heightIn(max = (screenWidth / 3.2).toFloat().dp),
                            title = relatedTitle,
                            thumbnail = thumbnail,
                            selected = isPlaying,

                            onClick = {
                                if(video.id != relatedVideo.id) {
                                    // Tapping the video that is already playing does nothing. For
                                    // any other video, onSelect runs at once, and the dismissal
                                    // below runs later in the launched coroutine.
                                    onSelect(relatedVideo)
                                    coroutineScope.launch {
                                        // The parent's bars are hidden before onDismiss, the same
                                        // order used on the other two close routes.
                                        systemUiControllerParent.hideSystemBars()
                                        onDismiss()
                                    }
                                }
                            },
                            isTablet = isTablet
                        )
                    }
                }
            }
        }
    }
}
