/*
 * Renders a Material 3 snackbar for a SnackbarData supplied by a SnackbarHost. The message sits on
 * a dark grey container, and a red action button either runs the caller's action or closes the
 * snackbar. Text styles scale with the window's width class, with the compact width getting the
 * smaller style.
 */
package com.evbedex.romadianashow.presenter.component.message

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarData
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight

import com.evbedex.romadianashow.R
import com.evbedex.romadianashow.presenter.ui.theme.spacing

@Composable
fun SnackBarMessage(
    modifier: Modifier = Modifier,
    data: SnackbarData,
    windowSize: WindowSizeClass
) {
    // The button's click calls performAction when the visuals carry an action label and dismiss
    // otherwise, so a message with no label still gets a working close button.
    Snackbar(
        modifier = modifier
            .padding(all = spacing.medium),
        action = {
            TextButton(
                onClick = {
                    if (data.visuals.actionLabel != null) data.performAction() else data.dismiss()
                },
            ) {

                // This fallback matches the click rule above: with no action label, the button
                // shows the close string and dismisses the snackbar.
                val label = data.visuals.actionLabel ?: stringResource(R.string.message_close)
                val contentColor = Color.Red
                val windowSizeWidth = windowSize.widthSizeClass
                // Only Compact uses labelLarge; every other width class, including any unknown
                // one, uses bodyLarge.
                val actionStyle = when (windowSizeWidth) {
                    WindowWidthSizeClass.Compact -> MaterialTheme.typography.labelLarge
                    else -> MaterialTheme.typography.bodyLarge
                }
                Text(
                    text = label,
                    color = contentColor,
                    fontWeight = FontWeight.Bold,
                    style = actionStyle
                )
            }
        },
        containerColor = Color.DarkGray,
    ) {

        // The width class is read again here because the value above is local to the action lambda
        // and cannot be seen in the content lambda.
        val windowSizeWidth = windowSize.widthSizeClass

        // Compact uses labelMedium and every other width class uses bodyMedium.
        val bodyStyle = when (windowSizeWidth) {
            WindowWidthSizeClass.Compact -> MaterialTheme.typography.labelMedium
            else -> MaterialTheme.typography.bodyMedium
        }

        Text(
            text = data.visuals.message,
            color = Color.White,
            fontWeight = FontWeight.Medium,
            style = bodyStyle
        )
    }
}
