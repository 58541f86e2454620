/*
 * Draws the header row above a video list: a title, plus a back button, a layout toggle and a
 * caller's trailing action, each shown only when asked for. It keeps no state; the current
 * listType comes from the caller, and a toggle tap only reports the other type through onToggle,
 * so the caller must store it for the icon to change.
 */
package com.evbedex.romadianashow.presenter.component.list

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.ViewAgenda
import androidx.compose.material.icons.filled.ViewList
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import com.evbedex.romadianashow.domain.extension.ToggleListType
import com.evbedex.romadianashow.presenter.component.shimmer.shimmerLoading
import com.evbedex.romadianashow.presenter.ui.theme.spacing

/**
 * A list header: an optional back button, the title, an optional card/list toggle (isGrid) and an
 * optional trailing action.
 */
@Composable
fun VideoListHeader(
    modifier: Modifier = Modifier,
    title: String = "",
    isLoading: Boolean = false,
    isGrid: Boolean = false,
    listType: ToggleListType = ToggleListType.CARD,
    onToggle: (ToggleListType) -> Unit = {},
    showBack: Boolean = false,
    onBack: () -> Unit = {},
    showTrailingAction: Boolean = false,
    trailingAction: @Composable () -> Unit = {},
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.surface)
            .padding(horizontal = spacing.small),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Without showBack no button is laid out, so the title starts at the row's edge.
        if (showBack) {
            IconButton(onClick = onBack) {
                Icon(imageVector = Icons.Default.ArrowBack, contentDescription = null)
            }
        }
        // weight(1f) gives the title all the width left after the buttons, so a long title gets an
        // ellipsis instead of pushing them off; while loading, the shimmer covers it.
        Text(
            text = title,
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = spacing.small, vertical = spacing.medium)
                .shimmerLoading(isLoading, MaterialTheme.shapes.medium),
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.Bold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        // The toggle shows the layout it switches to.
        if (isGrid) {
            // Disabled while isLoading, so no toggle is reported then.
            IconButton(
                enabled = !isLoading,
                onClick = {
                    onToggle(if (listType == ToggleListType.CARD) ToggleListType.LIST else ToggleListType.CARD)
                }
            ) {
                Icon(
                    imageVector = if (listType == ToggleListType.CARD) Icons.Default.ViewAgenda else Icons.Default.ViewList,
                    contentDescription = null,
                )
            }
        }
        // The trailing slot is drawn only when showTrailingAction is true, whatever trailingAction
        // contains.
        if (showTrailingAction) {
            trailingAction()
        }
    }
}
