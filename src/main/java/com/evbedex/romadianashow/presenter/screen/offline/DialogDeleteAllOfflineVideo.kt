/*
 * Shows a Material 3 confirmation dialog with a delete icon, Yes and No buttons, and the
 * delete-all title and text strings. It keeps no state of its own: the caller composes it while it
 * should be visible and reacts to the two callbacks.
 */
package com.evbedex.romadianashow.presenter.screen.offline

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.evbedex.romadianashow.R

@Composable
fun DialogDeleteAllOfflineVideo(
    modifier: Modifier = Modifier,
    onConfirm: () -> Unit,
    onCancel: () -> Unit,
) {
    // A back press or outside tap calls onCancel, just like No. The dialog never hides itself, so
    // the caller must stop composing it in either callback.
    AlertDialog(
        modifier = modifier,
        onDismissRequest = onCancel,
        confirmButton = { TextButton(onClick = onConfirm) { Text(stringResource(R.string.txt_yes)) } },
        dismissButton = { TextButton(onClick = onCancel) { Text(stringResource(R.string.txt_no)) } },
        icon = { Icon(Icons.Filled.Delete, contentDescription = null) },
        title = { Text(stringResource(R.string.dialog_delete_all_title)) },
        text = { Text(stringResource(R.string.dialog_delete_all_text)) },
        shape = MaterialTheme.shapes.large,
    )
}
