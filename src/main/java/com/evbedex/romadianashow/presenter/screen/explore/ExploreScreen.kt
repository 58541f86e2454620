/*
 * Shows a two-column staggered grid of channels whose loading flag, error flag and channel list
 * all come from a Hilt-provided ExploreViewModel. While loading it draws ten placeholder items,
 * and afterwards one ChannelItem per channel, with each tap navigating to a "list/…" route built
 * from that channel. An error flag turns into a snackbar whose retry action asks the view model to
 * fetch channel data again.
 */
package com.evbedex.romadianashow.presenter.screen.explore

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.foundation.lazy.staggeredgrid.items
import androidx.compose.foundation.lazy.staggeredgrid.itemsIndexed
import androidx.compose.foundation.lazy.staggeredgrid.rememberLazyStaggeredGridState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.evbedex.romadianashow.R
import com.evbedex.romadianashow.presenter.component.channel.ChannelItem
import com.evbedex.romadianashow.presenter.ui.theme.spacing
import com.evbedex.romadianashow.domain.util.encode

/**
 * All parameters are nullable with defaults, so the screen can be called with none of them; a null
 * navController turns taps into no-ops, and a null snackbarHostState means no error snackbar
 * appears.
 */
@Composable
fun ExploreScreen(
    navController: NavController? = null,
    windowSizeClass: WindowSizeClass? = null,
    snackbarHostState: SnackbarHostState? = null
) {
    val context = LocalContext.current
    val state = rememberLazyStaggeredGridState()
    val viewModel: ExploreViewModel = hiltViewModel()
    // Each collected flag recomposes the screen when its flow emits, which switches the grid
    // between placeholder and loaded content.
    val isLoading by viewModel.isLoading.collectAsState()
    val isError by viewModel.isError.collectAsState()
    val channels by viewModel.channels.collectAsState()

    // Keyed on isError, so the effect restarts only when the flag changes; it does nothing on
    // false, and going back to false cancels a snackbar that is still showing.
    LaunchedEffect(isError) {
        if (isError) {
            // The call suspends until the snackbar is dismissed or its action is pressed, and the
            // result is null when no host state was given.
            val result = snackbarHostState?.showSnackbar(
                message = context.resources.getString(R.string.error_message),
                actionLabel = context.resources.getString(R.string.retry_button),
            )

            when (result) {
                SnackbarResult.Dismissed -> {}
                SnackbarResult.ActionPerformed -> {
                    viewModel.fetchChannelData()
                }

                null -> {}
            }
        }

    }

    // The column count is fixed at two, so windowSizeClass does not change the layout here and is
    // only passed on to each item.
    LazyVerticalStaggeredGrid(
        columns = StaggeredGridCells.Fixed(2),
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background),
        state = state,
        contentPadding = PaddingValues(
            start = spacing.medium,
            top = 85.dp,
            end = spacing.medium,
            bottom = 100.dp
        ),
        verticalItemSpacing = spacing.medium,
        horizontalArrangement = Arrangement.spacedBy(spacing.medium)
    ) {
        // While loading, ten placeholders stand in for channels. Every third index (0, 3, 6, 9)
        // gets vertical in both branches, so placeholders follow the same pattern as the loaded
        // grid.
        when (isLoading) {
            true -> {
                // Placeholder items while the channels are loading
                items(count = 10, key = { it }) { index ->
                    ChannelItem(
                        horizontal = index % 3 == 0,
                        widthSizeClass = windowSizeClass,
                        loading = isLoading
                    )
                }
            }

            else -> {
                // Keys are list positions, so channel at index 0 and placeholder 0 share key 0.
                // The route joins item.id with the encoded ids, title and thumb as slash-separated
                // path segments.
                itemsIndexed(channels, key = { index, _ -> index }) { index, item ->

                    ChannelItem(
                        onClick = {
                            navController?.navigate(
                                "list/" + item.id +
                                        "/${item.ids.encode()}" +
                                        "/${item.title.encode()}" +
                                        "/${item.thumb.encode()}"
                            )
                        },
                        widthSizeClass = windowSizeClass,
                        loading = isLoading,
                        horizontal = index % 3 == 0,
                        channel = item

                    )
                }
            }
        }
    }

}
