/*
 * Shows the outcome of a billing flow in a single-button dialog. The BillingResult's response code
 * picks both the message and the button content. Every way out, the button or an outside
 * dismissal, runs the same dismiss lambda, which may hide the system bars again before calling
 * onDismiss.
 */
package com.evbedex.romadianashow.presenter.component.purchase

import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.evbedex.romadianashow.R
import com.evbedex.romadianashow.domain.util.hideSystemBars
import com.google.accompanist.systemuicontroller.SystemUiController

/**
 * The answer of the purchase sheet: a successful result gets the OK button, any other result the
 * error button. Both buttons and a dismissal call onDismiss.
 */
@Composable
fun PurchaseStatusDialog(
    modifier: Modifier = Modifier,
    onDismiss: () -> Unit = {},
    status: BillingResult? = null,
    systemUiController: SystemUiController? = null,
    routeName: String? = null
) {
    // A null status is not OK, so it gets the error text and button.
    val isOk = status?.responseCode == BillingClient.BillingResponseCode.OK
    // Shared by the button and onDismissRequest so both exits behave the same. With no routeName
    // or no systemUiController, the bars are left as they are.
    val dismiss = {
        // Over the player the bars stay hidden, as the subscribe dialog keeps them.
        if (routeName?.contains("player") == true) systemUiController?.hideSystemBars()
        onDismiss()
    }
    // wrapContentHeight keeps the dialog as tall as its text when the caller fills the screen.
    AlertDialog(
        onDismissRequest = dismiss,
        confirmButton = {
            TextButton(onClick = dismiss, content = if (isOk) firstButtonContent else secondButtonContent)
        },
        modifier = modifier.wrapContentHeight(),
        text = {
            Text(text = stringResource(if (isOk) R.string.purchase_status_ok else R.string.purchase_status_error))
        }
    )
}
