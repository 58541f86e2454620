/*
 * Shows a card with a title bar, a close button and a three-column grid of the offered video
 * qualities, marking the one that matches the user's current choice. A tap on an entry wraps that
 * entry's quality in a new UserQuality and passes it to onSelected, and the close button calls
 * onClose. The isTablet flag sets the title style, the icon size and whether items are drawn
 * highlighted.
 */
package com.evbedex.romadianashow.presenter.component.player.quality

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.evbedex.romadianashow.R
import com.evbedex.romadianashow.domain.common.VideoQualityDialog
import com.evbedex.romadianashow.domain.data.entity.youtube.UserQuality
import com.evbedex.romadianashow.presenter.ui.theme.LocalSpacing

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun QualityView(
    modifier: Modifier = Modifier,
    qualityData: List<VideoQualityDialog>,
    userQuality: UserQuality,
    onSelected: (UserQuality) -> Unit,
    onClose: () -> Unit,
    isTablet: Boolean,
) {
    val gridState: LazyGridState = rememberLazyGridState()
    val configuration = LocalConfiguration.current
    val screenWidth = configuration.screenWidthDp
    // The remembered list is rebuilt whenever qualityData changes, so the grid always reads the
    // list last passed in.
    val state by remember(qualityData) { mutableStateOf(qualityData) }
    // The selection is keyed on userQuality only, so a tap does not move the mark until the caller
    // passes back a new userQuality.
    val selectedQuality by remember(userQuality) { mutableStateOf(userQuality) }
    val spacing = LocalSpacing.current
    // The card is one third of the screen width plus medium spacing, so a 900dp screen gives 300dp
    // plus spacing.medium.
    Card(
        modifier = modifier
            .width(screenWidth.dp / 3 + spacing.medium),
        shape = RoundedCornerShape(MaterialTheme.shapes.medium.topStart),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surface
        )
    ) {
        Column {
            TopAppBar(
                title = {
                    val titleText = stringResource(id = R.string.quality_title)
                    val titleStyle = if (isTablet) MaterialTheme.typography.titleLarge
                    else MaterialTheme.typography.titleMedium
                    Text(
                        text = titleText,
                        fontWeight = FontWeight.Bold,
                        style = titleStyle
                    )
                },
                modifier = Modifier.fillMaxWidth(),
                actions = {
                    IconButton(onClick = onClose) {
                        // With a null contentDescription, accessibility services read no label for
                        // this button.
                        Icon(
                            imageVector = Icons.Filled.Close,
                            contentDescription = null,
                            Modifier
                                .size(if (isTablet) spacing.extraLarge else spacing.large)
                        )
                    }
                }
            )
            Divider()
            // Fixed(3) keeps three columns at any width, so seven qualities fill three rows, with
            // one item in the last row.
            LazyVerticalGrid(
                columns = GridCells.Fixed(3),
                state = gridState,
                contentPadding = PaddingValues(all = spacing.medium),
                verticalArrangement = Arrangement.spacedBy(space = spacing.small),
                horizontalArrangement = Arrangement.spacedBy(space = spacing.small)
            ) {
                // Lazy grid keys must be unique within the list, so two entries with the same
                // key() make Compose throw.
                items(
                    count = state.size,
                    key = {
                        state[it].key()
                    }
                ) { index ->
                    val data = state[index]
                    // The label shown comes from the quality enum-like value itself, not from a
                    // string resource.
                    val name = data.quality().label
                    // An item is selected when its quality equals the stored UserQuality's
                    // quality. The tap callback builds a fresh UserQuality and hands it to
                    // onSelected through also, leaving any closing of the dialog to the caller.
                    QualityItemView(
                        name = name,
                        selected = (selectedQuality.quality == data.quality()),
                        onSelected = {
                            UserQuality(data.quality()).also(onSelected)
                        },
                        highlighted = isTablet
                    )
                }
            }
        }
    }
}
