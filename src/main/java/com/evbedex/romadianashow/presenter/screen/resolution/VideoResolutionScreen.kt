/*
 * Shows a fixed list of eight video resolutions, lets the user pick one, and marks the current
 * pick with bold text and an animated check icon. The selection lives in a Hilt-provided
 * VideoResolutionViewModel, whose selectedResolution flow is collected into state, and a tap
 * writes back through selectResolution. An optional MainViewModel supplies the current user and
 * receives showSubscribeDialog(true) when a user who is absent or not premium taps a resolution
 * whose high height is above 480. The header title comes from the view model's type string, read
 * as a ScreenResolutionType.
 */
package com.evbedex.romadianashow.presenter.screen.resolution

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.ListItemDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel

import com.evbedex.romadianashow.R
import com.evbedex.romadianashow.domain.extension.ScreenResolutionType
import com.evbedex.romadianashow.domain.extension.VideoQuality
import com.evbedex.romadianashow.domain.util.isPremium
import com.evbedex.romadianashow.presenter.component.list.VideoListHeader
import com.evbedex.romadianashow.presenter.component.video.VideoResolution
import com.evbedex.romadianashow.presenter.screen.main.MainViewModel
import com.evbedex.romadianashow.presenter.ui.theme.spacing

/**
 * The opt-in is what allows stickyHeader inside the LazyColumn below.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun VideoResolutionScreen(
    onBack: () -> Unit = { },
    model: MainViewModel? = null
) {
    // Keeps the scroll position across recompositions.
    val state = rememberLazyListState()

    // The list is built once per composition and never changed here. Its order sets which rows get
    // rounded corners, and each id is the row key, so ids must stay unique.
    val resolutionsState = remember {
        mutableStateOf(
            mutableListOf(
                VideoResolution(1, VideoQuality.tiny, "tiny"),
                VideoResolution(2, VideoQuality.small, "small"),
                VideoResolution(3, VideoQuality.medium, "medium"),
                VideoResolution(4, VideoQuality.large, "large"),
                VideoResolution(5, VideoQuality.hd720, "hd720"),
                VideoResolution(6, VideoQuality.hd1080, "hd1080"),
                VideoResolution(7, VideoQuality.hd1440, "hd1440"),
                VideoResolution(8, VideoQuality.hd2160, "hd2160")
            )
        )
    }


    // Holds both the selected resolution and the type string that picks the header title.
    val viewModel = hiltViewModel<VideoResolutionViewModel>()
    // Any change to the selection recomposes the rows, which moves the bold label and the check
    // icon.
    val selectedState = viewModel.selectedResolution.collectAsState()
    // Null whenever no MainViewModel is passed. The click handler then takes its signed-out
    // branch, and a tap above 480 leads to no call at all because model is null too.
    val userState = model?.appUser?.collectAsState()

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        state = state,
        horizontalAlignment = Alignment.CenterHorizontally,
        contentPadding = PaddingValues(
            bottom = spacing.medium
        )
    ) {
        // The header stays pinned at the top while the rows scroll beneath it.
        stickyHeader {
            // valueOf needs type to match a constant name exactly, or it throws
            // IllegalArgumentException. The when has no else, so DOWNLOAD and PLAYER are the
            // enum's only constants.
            VideoListHeader(
                modifier = Modifier.fillMaxWidth(),
                title = when (ScreenResolutionType.valueOf(viewModel.type)) {
                    ScreenResolutionType.DOWNLOAD -> stringResource(id = R.string.video_resolution)
                    ScreenResolutionType.PLAYER -> stringResource(id = R.string.streaming_resolution)
                },
                showBack = true,
                onBack = onBack
            )

            Divider(
                color = Color.Gray.copy(alpha = 0.5f)
            )
        }

        // Leaves a small gap between the pinned header and the first row.
        item {
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(spacing.small)
            )
        }

        // The rows form one rounded card. With eight items, only index 0 gets the rounded top
        // corners and only index 7 gets the rounded bottom corners, and every row in between keeps
        // square corners.
        itemsIndexed(
            items = resolutionsState.value,
            key = { _, item -> item.id }
        ) { index, item ->
            ListItem(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = spacing.medium)
                    .clip(
                        RoundedCornerShape(
                            topStart = if (index == 0) spacing.medium else 0.dp,
                            topEnd = if (index == 0) spacing.medium else 0.dp,
                            bottomStart = if (index == resolutionsState.value.size - 1
                            ) spacing.medium else 0.dp,
                            bottomEnd = if (index == resolutionsState.value.size - 1
                            ) spacing.medium else 0.dp
                        )
                    )
                    .clickable {
                        // Resolutions above 480 need a premium user; without one the main model is told so
                        if (userState?.value == null) {
                            // For example, when no user is signed in, a resolution whose high
                            // height is 720 opens the subscribe dialog, while one at 360 is
                            // selected.
                            if (item.resolution.high.height > 480) {
                                model?.showSubscribeDialog(true)
                            } else {
                                viewModel.selectResolution(item.resolution)
                            }
                        } else {
                            // isPremium is reached through a safe call, so comparing with true
                            // counts a missing result as not premium.
                            if (userState.value?.isPremium() == true) {
                                viewModel.selectResolution(item.resolution)
                            } else {
                                // A signed-in user without premium follows the same 480 cutoff as
                                // a signed-out user.
                                if (item.resolution.high.height > 480) {
                                    model?.showSubscribeDialog(true)
                                } else {
                                    viewModel.selectResolution(item.resolution)
                                }
                            }
                        }
                    },
                colors = ListItemDefaults.colors(
                    containerColor = MaterialTheme.colorScheme.secondaryContainer.copy(
                        alpha = 0.3f)
                ),
                headlineContent = {
                    Text(
                        text = item.resolution.label,
                        fontWeight = if(selectedState.value == item.resolution) FontWeight.Bold else FontWeight.Normal
                    )
                },
                trailingContent = {
                    AnimatedVisibility(
                        visible = selectedState.value == item.resolution,
                        enter = scaleIn().plus(fadeIn()),
                        exit = scaleOut().plus(fadeOut())
                    ) {
                        // The check carries no content description, so the bold label is the only
                        // other cue for which row is selected.
                        Icon(
                            imageVector = Icons.Rounded.Check,
                            contentDescription = null
                        )
                    }
                }
            )

            // Dividers go only between rows, so eight rows get seven dividers and the card's
            // rounded bottom edge is left clear.
            if (index < resolutionsState.value.size - 1
            ) {
                Divider(
                    Modifier
                        .padding(horizontal = spacing.large)
                )
            }
        }


    }
}
