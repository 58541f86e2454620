/*
 * Compose screen that asks the user to install the app under a new package, with a button that
 * opens that package's store listing. The package name comes from MainViewModel.appData, collected
 * as Compose state, so the screen recomposes when the start config arrives or changes.
 */
package com.evbedex.romadianashow.presenter.screen.instal

import android.content.ActivityNotFoundException
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.evbedex.romadianashow.R
import com.evbedex.romadianashow.domain.util.openUrl
import com.evbedex.romadianashow.presenter.screen.main.MainViewModel
import com.evbedex.romadianashow.presenter.ui.theme.spacing

/**
 * Shown when the start config names a new package: the app lives on there, and the button opens
 * that package's store page (the Play app, or the Play web page where there is no Play app).
 */
@Composable
fun InstallScreen(mainViewModel: MainViewModel) {
    val context = LocalContext.current
    val appData by mainViewModel.appData.collectAsState()
    // Empty when appData is still null or carries no newPackage; the button stays disabled then,
    // so no store address is built with an empty id.
    val newPackage = appData?.newPackage.orEmpty()

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(spacing.large),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Title and message come from string resources and are centred in a column that fills the
        // screen inside large padding.
        Text(
            text = stringResource(R.string.install_title),
            style = MaterialTheme.typography.headlineSmall,
            textAlign = TextAlign.Center
        )
        // Spacing comes from the theme's spacing values: medium between title and message, large
        // before the button.
        Spacer(modifier = Modifier.height(spacing.medium))
        Text(
            text = stringResource(R.string.install_message),
            style = MaterialTheme.typography.bodyLarge,
            textAlign = TextAlign.Center
        )
        Spacer(modifier = Modifier.height(spacing.large))
        Button(
            enabled = newPackage.isNotEmpty(),
            onClick = {
                try {
                    // The market scheme is tried first; the web address is used only when this
                    // call throws ActivityNotFoundException.
                    openUrl(context, "market://details?id=$newPackage")
                } catch (e: ActivityNotFoundException) {
                    openUrl(context, "https://play.google.com/store/apps/details?id=$newPackage")
                }
            }
        ) {
            Text(text = stringResource(R.string.install_button))
        }
    }
}
