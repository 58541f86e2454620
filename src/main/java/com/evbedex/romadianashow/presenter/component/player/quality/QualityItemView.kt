/*
 * Draws one quality option as a square outlined text button whose look is driven by two
 * independent flags: selected sets the animated border color, the text color and the text style,
 * while highlighted only sets the border thickness. Clicks are passed straight to onSelected.
 */
package com.evbedex.romadianashow.presenter.component.player.quality

import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
fun QualityItemView(
    modifier: Modifier = Modifier,
    name: String,
    selected: Boolean,
    onSelected: () -> Unit,
    highlighted: Boolean
) {

    // animateColorAsState makes the border fade between primary and the nearly transparent
    // surfaceVariant when selected flips, instead of jumping at once.
    val borderColor by animateColorAsState(
        if (selected) {
            MaterialTheme.colorScheme.primary
        } else {
            MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.1f)
        }
    )

    // Highlighted changes only the stroke width (3 dp against 1.8 dp), so a highlighted but
    // unselected item still gets the faint border color.
    val border = BorderStroke(
        width = if (highlighted) 3.dp else 1.8.dp,
        color = borderColor
    )


    // Only the top-start corner size of the theme's small shape is taken and applied to all four
    // corners.
    val shape = RoundedCornerShape(MaterialTheme.shapes.small.topStart)

    val contentColor = if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.surfaceVariant

    val buttonColors = ButtonDefaults.textButtonColors(
        contentColor = contentColor
    )


    // aspectRatio(1f) keeps the button square, with the side set by whatever size the caller's
    // modifier allows.
    TextButton(
        modifier = modifier.aspectRatio(1f),
        onClick = { onSelected() },
        shape = shape,
        colors = buttonColors,
        border = border
    ) {
        Text(
            text = name,
            fontWeight = FontWeight.Medium,
            style = if (selected) {
                MaterialTheme.typography.titleLarge
            } else {
                MaterialTheme.typography.bodyLarge
            }
        )
    }


}
