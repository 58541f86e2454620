package com.evbedex.romadianashow.presenter.screen.offline

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Callers own visibility; neither callback hides the dialog by itself.
 */
@Composable
fun DialogDeleteOfflineVideo(
    modifier: Modifier = Modifier,
    onConfirm: () -> Unit,
    onCancel: () -> Unit,
) {
    // Dismissing by back press or tapping outside is treated exactly like the cancel button.
    AlertDialog(
        modifier = modifier,
        onDismissRequest = onCancel,
        confirmButton = { TextButton(onClick = onConfirm) {} },
        dismissButton = { TextButton(onClick = onCancel) {} },
        icon = {},
        title = {},
        text = {},
        shape = MaterialTheme.shapes.large,
    )
}
