/*
 * Defines two reusable button contents for a purchase-status dialog, each showing a single
 * localized text label from string resources.
 */
package com.evbedex.romadianashow.presenter.component.purchase

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.evbedex.romadianashow.R

/**
 * Both values are lambdas with a RowScope receiver, so they fit button content slots.
 */
val firstButtonContent: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.label_btn_ok))
}

val secondButtonContent: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.label_btn_error))
}
