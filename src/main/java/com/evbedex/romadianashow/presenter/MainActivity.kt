/*
 * Hosts the app's Compose UI and coordinates the splash screen, in-app updates, ad consent and ad
 * setup around it. On creation the splash screen stays up while the view model reports loading,
 * and Play Core is asked for an immediate update. The content then derives a window size class,
 * tracks the current route, registers an app-open ad lifecycle observer and renders MainScreen.
 * Whenever the user from the view model changes, a missing or non-ad-free user goes through
 * updateConsentInfo, which ends in applyRequestConfiguration, while an ad-free user only notifies
 * the view model. onResume restarts an immediate update that is already in progress.
 */
package com.evbedex.romadianashow.presenter

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.windowsizeclass.ExperimentalMaterial3WindowSizeClassApi
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toComposeRect
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.window.layout.WindowMetricsCalculator
import com.evbedex.romadianashow.domain.util.findActivity
import com.evbedex.romadianashow.presenter.screen.main.MainScreen
import com.evbedex.romadianashow.presenter.screen.main.MainViewModel
import com.evbedex.romadianashow.presenter.ui.theme.AppTheme
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import dagger.hilt.android.AndroidEntryPoint
import java.util.concurrent.atomic.AtomicBoolean

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {
    /**
     * Shared by the composables, the lifecycle observer and the consent callbacks, which reach it
     * through this activity.
     */
    private val mainViewModel: MainViewModel by viewModels()
    /**
     * Assigned in onCreate, so onResume, which always follows onCreate, can read it.
     */
    private lateinit var appUpdateManager: AppUpdateManager
    private val updateType = AppUpdateType.IMMEDIATE
    /**
     * The same code is passed to both startUpdateFlowForResult calls, so a fresh update and a
     * resumed one report under one request code.
     */
    private val updateRequestCode = 2023
    /**
     * Makes applyRequestConfiguration do its work once per activity instance. Several paths can
     * call it: the immediate consent check, the form callback and the failure callback.
     */
    private val configurationApplied = AtomicBoolean(false)

    /**
     * For the listeners. The property is named otherwise because a delegated property's private
     * getter would already take the JVM name getViewModel.
     */
    fun getViewModel(): MainViewModel = mainViewModel

    /**
     * Initializes Mobile Ads with a PG content ceiling and with the child-directed and under-age
     * tags set, then tells the view model that ads are ready. The flag is set before initializing,
     * so any later call returns at once.
     */
    fun applyRequestConfiguration() {
        if (configurationApplied.get()) return
        configurationApplied.set(true)
        MobileAds.initialize(applicationContext)
        MobileAds.setRequestConfiguration(
            RequestConfiguration.Builder()
                .setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_PG)
                .setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
                .setTagForUnderAgeOfConsent(RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE)
                .build()
        )
        mainViewModel.onAdsInitialized()
    }

    @OptIn(ExperimentalMaterial3WindowSizeClassApi::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        // The splash library expects this call before super.onCreate. The condition is polled, so
        // the splash screen stays up for as long as isLoading holds true.
        installSplashScreen().setKeepOnScreenCondition { mainViewModel.isLoading.value }
        super.onCreate(savedInstanceState)

        appUpdateManager = AppUpdateManagerFactory.create(applicationContext)

        // The check is asynchronous. A flow starts only when an update is available and the
        // immediate type is allowed, so flexible-only updates are ignored.
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo
        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)
            ) {
                val options = AppUpdateOptions.newBuilder(updateType)
                    .setAppUpdateType(updateType)
                    .build()
                appUpdateManager.startUpdateFlowForResult(
                    appUpdateInfo, this@MainActivity, options, updateRequestCode
                )
            }
        }

        setContent {
            // A null value means no theme has been chosen, so the system dark-mode setting
            // decides.
            val isDark by mainViewModel.isDarkTheme.collectAsState()
            AppTheme(
                darkTheme = isDark ?: isSystemInDarkTheme()
            ) {
                // LocalContext can be a wrapper, so findActivity unwraps it. This activity is the
                // fallback when no activity is found.
                val activity = (LocalContext.current.findActivity() ?: this@MainActivity)
                val configuration = LocalConfiguration.current

                val density = LocalDensity.current
                val windowMetricsCalculator =
                    WindowMetricsCalculator.getOrCreate()
                // The bounds come in pixels and are converted to dp with the current density. For
                // example, 1080 px at density 2.625 is about 411 dp, which falls in the compact
                // width class below 600 dp.
                val size =
                    windowMetricsCalculator.computeCurrentWindowMetrics(activity).bounds.toComposeRect()
                        .size

                val dpSize = with(density) {
                    size.toDpSize()
                }

                val windowSizeClass =
                    WindowSizeClass.calculateFromSize(dpSize)

                val navController = rememberNavController()
                val currentBackStackEntry by navController.currentBackStackEntryAsState()
                val currentRoute = currentBackStackEntry?.destination?.route
                // Recomputed only when the route changes. It is true for the four bottom-level
                // routes and false for any other route, including null before the first
                // destination is set.
                val isTopLevelDestination = remember(currentRoute) {
                    mutableStateOf(currentRoute in listOf("home", "explore", "favorite", "profile"))
                }
                // A second controller, separate from the outer one, handed to MainScreen
                // positionally.
                val innerNavController = rememberNavController()
                val lifecycleOwner = LocalLifecycleOwner.current
                val systemUiController = rememberSystemUiController()

                // Kept as a State rather than a delegated value, so the observer receives the
                // State object itself, whose value keeps following the flow, instead of one
                // captured reading.
                val enableAppOpened = mainViewModel.enableAppOpened.collectAsState()
                val currentUser by mainViewModel.appUser.collectAsState()

                // Keyed on Unit, so exactly one observer is added while this composition lives and
                // it is removed on dispose. Recomposition therefore never stacks duplicate
                // observers.
                DisposableEffect(key1 = Unit) {
                    val observer = OpenAdLifecycleObserver(enableAppOpened, this@MainActivity)
                    lifecycleOwner.lifecycle.addObserver(observer)
                    onDispose {
                        lifecycleOwner.lifecycle.removeObserver(observer)
                    }
                }

                // Runs again on each change of user. A null user, for example before loading
                // finishes, also goes through consent, so ads can be set up without a user.
                LaunchedEffect(key1 = currentUser) {
                    currentUser?.let {
                        if (!it.isAdFree()) {
                            updateConsentInfo(this@MainActivity)
                        } else {
                            mainViewModel.onAdFreeUser()
                        }
                    } ?: updateConsentInfo(this@MainActivity)
                }
                MainScreen(
                    modifier = Modifier.fillMaxSize(),
                    navHostController = navController,
                    isTopLevelDestination = isTopLevelDestination.value,
                    windowSize = windowSizeClass,
                    routeName = currentRoute,
                    innerNavController,
                    mainViewModel = mainViewModel,
                    systemUiController = systemUiController
                )
            }
        }
    }

    /**
     * Set inside updateConsentInfo before the request is sent, so every callback that reads it
     * sees an assigned value.
     */
    lateinit var consentInformation: ConsentInformation

    companion object {
        private fun updateConsentInfo(activity: MainActivity) {
            val debugSettings = ConsentDebugSettings.Builder(activity.applicationContext)
                .setForceTesting(true)
                .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                .addTestDeviceHashedId("37454673BFFA8BD66C39C37A44F41982")
                .addTestDeviceHashedId("023EBF2C0D4B62A30EE67F564C9B0BFD")
                .addTestDeviceHashedId("A14F66621764E73F2C7E77DDBED8D2CE")
                .build()

            // Marks the request as under the age of consent, matching the under-age tag that
            // applyRequestConfiguration sets for ads.
            val params: ConsentRequestParameters = ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(true)
                .build()

            // The flow is to fetch the consent information and send an update request. On success,
            // a form is shown only if one is required; on either outcome, ads are configured once
            // canRequestAds allows it.
            activity.consentInformation =
                UserMessagingPlatform.getConsentInformation(activity.applicationContext)
            activity.consentInformation.requestConsentInfoUpdate(
                activity,
                params,
                ConsentInformation.OnConsentInfoUpdateSuccessListener {
                    // The callback receives a form error or null. Both branches configure ads only
                    // when canRequestAds is true, so a failed or dismissed form still lets ads run
                    // if consent was already sufficient.
                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) { formError ->
                        if (formError != null) {
                            if (activity.consentInformation.canRequestAds()) {
                                activity.applyRequestConfiguration()
                            }
                            return@loadAndShowConsentFormIfRequired
                        }

                        if (activity.consentInformation.canRequestAds()) {
                            activity.applyRequestConfiguration()
                        }
                    }
                },
                ConsentInformation.OnConsentInfoUpdateFailureListener { requestConsentError ->
                    if (activity.consentInformation.canRequestAds()) {
                        // A failed update request still configures ads when the stored consent
                        // already permits requests.
                        activity.applyRequestConfiguration()
                    }
                }
            )

            // Ads are set up right away unless a consent form is still pending or required.
            if (activity.consentInformation.canRequestAds()
                || (!activity.consentInformation.isConsentFormAvailable
                        && activity.consentInformation.consentStatus != ConsentInformation.ConsentStatus.REQUIRED)
            ) {
                // Runs synchronously, before the asynchronous callbacks, using whatever status the
                // consent information holds at this point. The once-flag stops a later callback
                // from initializing a second time.
                activity.applyRequestConfiguration()
            }
        }
    }

    /**
     * Checked on every resume, because leaving the app during an immediate update brings the user
     * back here. New updates are left to onCreate, so only an update already in progress is
     * restarted.
     */
    override fun onResume() {
        super.onResume()
        appUpdateManager
            .appUpdateInfo
            .addOnSuccessListener { appUpdateInfo ->
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                    // If an in-app update is already running, resume the update.
                    val options = AppUpdateOptions.newBuilder(updateType)
                        .setAppUpdateType(updateType)
                        .build()
                    appUpdateManager.startUpdateFlowForResult(
                        appUpdateInfo,
                        this,
                        options,
                        updateRequestCode
                    )
                }
            }

    }


}
