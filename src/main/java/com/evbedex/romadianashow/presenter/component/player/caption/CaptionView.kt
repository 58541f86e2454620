/*
 * Shows a full-height modal bottom sheet that lists the available captions under a sticky title
 * bar with a close button, and reports the tapped caption to the caller. The `visible` flag
 * decides whether the sheet is composed at all. Closing goes through one shared hide routine: it
 * animates the sheet away, hides the system bars again through the parent controller, and then
 * calls `onDismiss`. The checked row is held in local state seeded from `selectedCaption`, so a
 * tap moves the checkmark at once while `onSelected` passes the choice upward. Text and icon sizes
 * switch on `isTablet`.
 */
package com.evbedex.romadianashow.presenter.component.player.caption

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Divider
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetValue
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import com.evbedex.romadianashow.R
import com.evbedex.romadianashow.domain.data.entity.youtube.YoutubeCaption
import com.evbedex.romadianashow.domain.util.hideSystemBars
import com.evbedex.romadianashow.presenter.ui.theme.LocalSpacing
import com.google.accompanist.systemuicontroller.SystemUiController
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import kotlinx.coroutines.launch

/**
 * The Foundation opt-in is required by `stickyHeader` below, and the Material3 opt-in by
 * `ModalBottomSheet` and `TopAppBar`.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalFoundationApi::class)
@Composable
fun CaptionView(
    modifier: Modifier = Modifier,
    visible: Boolean,
    onDismiss: () -> Unit,
    captions: List<YoutubeCaption> = emptyList(),
    selectedCaption: YoutubeCaption,
    onSelected: (YoutubeCaption) -> Unit,
    isTablet: Boolean,
    systemUiControllerParent: SystemUiController
) {
    val scope = rememberCoroutineScope()
    // `skipPartiallyExpanded` makes the sheet open straight to full height. `confirmValueChange`
    // answers false whenever the target is `Hidden`, so a state change toward `Hidden` that is
    // checked against it is refused.
    val modalBottomSheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true,
        confirmValueChange = { it != SheetValue.Hidden }
    )
    // Keyed on `selectedCaption`, so a new value from the caller replaces the local choice.
    // Between such changes, taps update only this state.
    val selectedCaptionState = remember(selectedCaption) { mutableStateOf(selectedCaption) }

    // Hides the sheet, then restores the system bars and notifies the caller once it is gone
    val hideBottomSheet: () -> Unit = {
        scope.launch { modalBottomSheetState.hide() }
            .invokeOnCompletion {
                // `invokeOnCompletion` also fires when the launch is cancelled. This check makes
                // sure the bars and `onDismiss` are handled only if the sheet really ended up
                // hidden.
                if (!modalBottomSheetState.isVisible) {
                    // `onDismiss` runs after `hideSystemBars` returns, inside the same coroutine.
                    scope.launch { systemUiControllerParent.hideSystemBars().also { onDismiss() } }
                }
            }
    }

    if (visible) {
        ModalBottomSheet(
            onDismissRequest = hideBottomSheet,
            modifier = modifier,
            sheetState = modalBottomSheetState,
            shape = RoundedCornerShape(MaterialTheme.shapes.large.topStart),
            scrimColor = Color.Transparent
        ) {

            // Runs on every recomposition of the sheet content. It uses the controller remembered
            // in this composition, not `systemUiControllerParent`.
            rememberSystemUiController().hideSystemBars()

            val listState = rememberLazyListState()
            LazyColumn(
                modifier = Modifier.fillMaxWidth(),
                state = listState
            ) {
                // Pins the title bar and close button at the top while the caption rows scroll
                // beneath them.
                stickyHeader {
                    TopAppBar(
                        title = {
                            Text(
                                stringResource(R.string.caption),
                                fontWeight = FontWeight.Bold,
                                style = if (isTablet) {
                                    MaterialTheme.typography.titleLarge
                                } else {
                                    MaterialTheme.typography.titleMedium
                                }
                            )
                        },
                        actions = {
                            IconButton(onClick = hideBottomSheet) {
                                Icon(
                                    imageVector = Icons.Filled.Close,
                                    contentDescription = null,
                                    modifier = Modifier.size(
                                        if (isTablet) {
                                            LocalSpacing.current.large
                                        } else {
                                            LocalSpacing.current.medium
                                        }
                                    )
                                )
                            }
                        }
                    )

                    Divider()
                }

                // The checkmark depends on `==`, so how `YoutubeCaption` defines equality decides
                // which row shows as selected.
                itemsIndexed(captions) { index, item ->
                    CaptionItem(
                        caption = item,
                        checked = selectedCaptionState.value == item,
                        onClick = {
                            selectedCaptionState.value = item
                            onSelected(item)
                        },
                        isTablet = isTablet
                    )

                    // Draws dividers only between rows. With three captions, indices 0 and 1 get
                    // one and index 2 does not.
                    if(index < captions.size - 1) {
                        Divider(
                            modifier = Modifier.padding(horizontal = LocalSpacing.current.small)
                        )
                    }
                }
            }
        }
    }
}
