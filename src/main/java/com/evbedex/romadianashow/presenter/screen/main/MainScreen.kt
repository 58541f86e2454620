/*
 * Builds the app's main screen. It collects many of MainViewModel's flows as Compose state, turns
 * some of them into side effects (navigation, screen orientation and a timed network banner), and
 * shows one of three layouts chosen by the window width class. Sign-in goes through
 * showSignInDialog, which asks signInClient for an intent sender and passes it to an
 * activity-result launcher; the launcher's callback either saves the user or reports a failure.
 * The network banner and the subscribe, account and purchase-status dialogs come after the layout
 * in the same Box, so they are drawn on top of it. This screen writes several of the view model's
 * mutable flags directly, so it shares control of them with MainViewModel.
 */
package com.evbedex.romadianashow.presenter.screen.main

import android.app.Activity
import android.content.pm.ActivityInfo
import android.util.Log
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavHostController
import com.evbedex.romadianashow.R
import com.evbedex.romadianashow.domain.util.findActivity
import com.evbedex.romadianashow.domain.util.showToast
import com.evbedex.romadianashow.domain.extension.NetworkStatus
import com.evbedex.romadianashow.presenter.MainActivity
import com.evbedex.romadianashow.presenter.component.account.AccountDialog
import com.evbedex.romadianashow.presenter.component.layout.CompactLayout
import com.evbedex.romadianashow.presenter.component.layout.ExpandedLayout
import com.evbedex.romadianashow.presenter.component.layout.MediumLayout
import com.evbedex.romadianashow.presenter.component.message.NetworkMessage
import com.evbedex.romadianashow.presenter.component.message.SnackBarMessage
import com.evbedex.romadianashow.presenter.component.purchase.PurchaseStatusDialog
import com.evbedex.romadianashow.presenter.component.subs.SubscribeDialog
import com.google.accompanist.systemuicontroller.SystemUiController
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The parameters feed the chosen layout and the dialogs. routeName drives the player-orientation
 * effect and is passed on as currentRoute, source or routeName. isTopLevelDestination becomes
 * visible for the compact layout and isSearchBarVisible for the medium and expanded ones.
 */
@Composable
fun MainScreen(
    modifier: Modifier = Modifier,
    navHostController: NavHostController,
    isTopLevelDestination: Boolean,
    windowSize: WindowSizeClass,
    routeName: String?,
    expandedNavHostController: NavHostController,
    mainViewModel: MainViewModel,
    systemUiController: SystemUiController,
) {
    // The context is used for the Activity cast, toasts, string lookups and findActivity calls
    // further down.
    val context = LocalContext.current
    val configuration = LocalConfiguration.current
    // Kept in remember so it survives recomposition; the first value comes from the configuration
    // at the first composition. Only the medium and expanded layouts receive it, as maxWidth.
    val width = remember { mutableStateOf(configuration.screenWidthDp.dp) }
    // One host state is shared by the Scaffold's snackbar host and passed to every layout, so any
    // layout can post messages that appear in the same place.
    val snackBarHostState = remember { SnackbarHostState() }
    // Each collectAsState below recomposes MainScreen whenever its flow emits, so every dialog and
    // layout always reads the latest view model values.
    val appData by mainViewModel.appData.collectAsState()
    val networkStatus by mainViewModel.networkStatus.collectAsState()
    val skipNetworkBanner by mainViewModel.skipNetworkBanner.collectAsState()
    val isOfflineVideoAccess by mainViewModel.isOfflineVideoAccess.collectAsState()
    // Local state that only the networkStatus effect writes. It is kept apart from networkStatus
    // so the banner can hide while the status stays the same.
    val showNetworkBanner = remember { mutableStateOf(false) }
    val isSubscribeVisible by mainViewModel.isSubscribeVisible.collectAsState()
    val isAccountVisible by mainViewModel.isAccountVisible.collectAsState()
    val appUser by mainViewModel.appUser.collectAsState()
    val product by mainViewModel.product.collectAsState()
    val isPurchaseStatusVisible by mainViewModel.isPurchaseStatusVisible.collectAsState()
    val purchaseStatus by mainViewModel.purchaseStatus.collectAsState()
    val favoriteCount by mainViewModel.favoriteCount.collectAsState()

    // Runs on first composition and again each time appData changes. A null appData or isNew ==
    // false does nothing; every new appData with isNew true navigates to the installation route
    // again.
    LaunchedEffect(appData) {
        if (appData?.isNew == true) {
            navHostController.navigate("app_installation")
        }
    }

    // This is a substring match, so any route whose name contains "player" forces sensor
    // landscape. A null routeName fails the == true check and is skipped.
    LaunchedEffect(routeName) {
        if (routeName?.contains("player") == true) {
            (context as Activity).requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        }
    }

    // width is captured once and refreshed only when the width size class changes. A rotation
    // that keeps the same class leaves the old value, which the layouts then use.
    LaunchedEffect(windowSize.widthSizeClass) {
        width.value = configuration.screenWidthDp.dp
    }

    // The first status emission after skipNetworkBanner is set only clears that flag, so no banner
    // appears. Each later change shows the banner for a while and then hides it. A new status
    // restarts the effect and cancels the pending delay, so the banner stays up until the newest
    // timer ends.
    LaunchedEffect(networkStatus) {
        if (skipNetworkBanner) {
            // Writing the backing flow changes skipNetworkBanner, but that does not restart this
            // effect because the effect is keyed only on networkStatus.
            mainViewModel._skipNetworkBanner.value = false
        } else {
            showNetworkBanner.value = true
            // An UnAvailable status keeps the banner up for 10 s; any other status keeps it for 5
            // s. For example, if the network goes available and then unavailable 3 s later, the
            // banner never hides and goes away 10 s after the second change.
            delay(if (networkStatus == NetworkStatus.UnAvailable) 10000L else 5000L)
            showNetworkBanner.value = false
        }
    }

    // Runs only when the flag becomes true; false does nothing. Wrapping navigate in the catch
    // means a failure is logged under MainActivity's class name instead of being thrown out of the
    // effect.
    LaunchedEffect(isOfflineVideoAccess) {
        if (isOfflineVideoAccess) {
            try {
                navHostController.navigate("offline_video")
            } catch (e: Exception) {
                Log.e(MainActivity::class.java.name, e.message.toString())
            }
        }
    }

    // Coroutines launched in this scope are cancelled when MainScreen leaves composition. That
    // applies to the sign-in steps and the purchase sync below, but not to the purchase launched
    // in viewModelScope.
    val scope = rememberCoroutineScope()

    // Registered once per composition. Any result code other than RESULT_OK, such as the user
    // dismissing the sheet, takes the else branch and clears the flags without a toast.
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartIntentSenderForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            scope.launch {
                // An OK result with no data intent signs no one in.
                val signInResult = result.data?.let { mainViewModel.signInClient.signInResultFromIntent(it) }
                val user = signInResult?.user
                // findActivity is called only once a user exists, because saveUserSignIn needs
                // both the user and an Activity; a missing Activity is reported the same way as a
                // failed sign-in.
                val activity = if (user != null) context.findActivity() else null
                if (user != null && activity != null) {
                    mainViewModel.saveUserSignIn(user, activity)
                } else {
                    // error message shown when no user could be signed in
                    context.showToast(context.getString(R.string.sign_in_failed))
                    mainViewModel.setLoading(false)
                }
                // The signing-in flag is cleared whether saving ran or the error toast was shown;
                // saving clears loading once it is done.
                mainViewModel.isSigningIn.value = false
            }
        } else {
            mainViewModel.isSigningIn.value = false
            mainViewModel.setLoading(false)
        }
    }

    // The busy flags are set before beginSignIn runs. When a sender is returned, the launcher
    // callback above clears them; when none is, they are cleared here.
    fun showSignInDialog() {
        scope.launch {
            mainViewModel.isSigningIn.value = true
            mainViewModel.setLoading(true)
            // A non-null sender is handed to the launcher, and its outcome arrives in the callback
            // above; a null sender goes to the failure path below.
            val signInIntentSender = mainViewModel.signInClient.beginSignIn()
            if (signInIntentSender != null) {
                launcher.launch(
                    IntentSenderRequest.Builder(signInIntentSender).build()
                )
            } else {
                // One Tap could not start: no account to sign in with.
                context.showToast(context.getString(R.string.sign_in_failed))
                mainViewModel.isSigningIn.value = false
                mainViewModel.setLoading(false)
            }
        }
    }

    // The Surface fills the screen with the theme background, and everything else sits inside it.
    Surface(
        modifier = modifier.fillMaxSize(),
        color = MaterialTheme.colorScheme.background
    ) {
        // The Scaffold supplies paddingValues. They are applied to the Box and also passed to each
        // layout and to the network banner.
        Scaffold(
            snackbarHost = {
                SnackbarHost(hostState = snackBarHostState) {
                    // Every snackbar posted to the shared host is drawn by SnackBarMessage, sized
                    // for the current window class.
                    SnackBarMessage(
                        data = it,
                        windowSize = windowSize
                    )
                }
            }
        ) { paddingValues ->
            Box(modifier = Modifier.fillMaxSize().padding(paddingValues)) {
                // Only one branch runs for each width class. The compact layout gets neither
                // maxWidth nor currentRoute, unlike the other two.
                if (windowSize.widthSizeClass == WindowWidthSizeClass.Compact) {
                    CompactLayout(
                        paddingValues = paddingValues,
                        navHostController = navHostController,
                        windowSize = windowSize,
                        snackBarHostState = snackBarHostState,
                        visible = isTopLevelDestination,
                        favoriteCount = favoriteCount,
                        mainViewModel = mainViewModel,
                        expandedNavHostController = expandedNavHostController,
                        user = appUser,
                        systemUiController = systemUiController,
                        onUserClick = {
                            if (appUser == null) {
                                // All three layouts handle onUserClick the same way: with no
                                // appUser the sign-in flow starts, and with a signed-in user the
                                // account dialog opens by setting the view model flag.
                                showSignInDialog()
                            } else {
                                mainViewModel._isAccountVisible.value = true
                            }
                        })
                } else if(windowSize.widthSizeClass == WindowWidthSizeClass.Medium) {
                    MediumLayout(
                        maxWidth = width.value,
                        favoriteCount = favoriteCount,
                        paddingValues = paddingValues,
                        snackBarHostState = snackBarHostState,
                        windowSize = windowSize,
                        navHostController = navHostController,
                        expandedNavHostController = expandedNavHostController,
                        appUser = appUser,
                        mainViewModel = mainViewModel,
                        systemUiController = systemUiController,
                        currentRoute = routeName,
                        onUserClick = {
                            if (appUser == null) {
                                showSignInDialog()
                            } else {
                                mainViewModel._isAccountVisible.value = true
                            }
                        },
                        isSearchBarVisible = isTopLevelDestination
                    )
                } else if(windowSize.widthSizeClass == WindowWidthSizeClass.Expanded) {
                    // The expanded layout takes the second controller under the name
                    // expandedNavController and the user as currentUser; the other arguments match
                    // the medium layout.
                    ExpandedLayout(
                        maxWidth = width.value,
                        favoriteCount = favoriteCount,
                        paddingValues = paddingValues,
                        snackBarHostState = snackBarHostState,
                        windowSize = windowSize,
                        navHostController = navHostController,
                        expandedNavController = expandedNavHostController,
                        currentUser = appUser,
                        mainViewModel = mainViewModel,
                        systemUiController = systemUiController,
                        currentRoute = routeName,
                        onUserClick = {
                            if (appUser == null) {
                                showSignInDialog()
                            } else {
                                mainViewModel._isAccountVisible.value = true
                            }
                        },
                        isSearchBarVisible = isTopLevelDestination
                    )
                }
                // The network banner sits at the bottom and slides by its own full height. It
                // follows showNetworkBanner, not networkStatus directly.
                AnimatedVisibility(
                    visible = showNetworkBanner.value,
                    enter = slideInVertically { it } + fadeIn(),
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .fillMaxWidth()
                        .padding(paddingValues),
                    exit = slideOutVertically { it } + fadeOut(),
                ) {
                    // The message reads networkStatus directly, so if the status changes while the
                    // banner is showing, the text follows the newest value.
                    NetworkMessage(
                        networkStatus = networkStatus,
                        windowSize = windowSize
                    )
                }
                AnimatedVisibility(
                    visible = isSubscribeVisible,
                    enter = scaleIn() + fadeIn(),
                    modifier = Modifier.fillMaxSize(),
                    exit = scaleOut() + fadeOut(),
                ) {
                    // planName is null when no product has been loaded. Dismissing goes through
                    // showSubscribeDialog(false) rather than writing the flag directly.
                    SubscribeDialog(
                        modifier = Modifier.fillMaxSize(),
                        planName = product?.productId,
                        onDismiss = { mainViewModel.showSubscribeDialog(false) },
                        onSubscribe = {
                            context.findActivity()?.let { activity ->
                                if (appUser != null) {
                                    // If findActivity finds no Activity, onSubscribe does nothing
                                    // at all, not even start sign-in. Loading is set here before
                                    // the purchase starts, and this code does not clear it.
                                    mainViewModel.setLoading(true)
                                    // The purchase runs in viewModelScope on the main thread, as Play
                                    // Billing's launchBillingFlow must, so it is not cancelled when
                                    // this composable leaves composition.
                                    mainViewModel.viewModelScope.launch {
                                        mainViewModel.launchPurchase(activity)
                                    }
                                } else {
                                    // A signed-out user is sent to sign-in instead of the
                                    // purchase; nothing in this screen restarts the purchase
                                    // afterwards.
                                    showSignInDialog()
                                }
                            }
                        },
                        controller = systemUiController,
                        source = routeName
                    )
                }
                // Unlike the other two dialogs, this one gets no fillMaxSize modifier, so it keeps
                // its own size inside the Box.
                AnimatedVisibility(
                    visible = isAccountVisible,
                    enter = scaleIn() + fadeIn(),
                    exit = scaleOut() + fadeOut(),
                ) {
                    // Here onConfirm syncs purchases for the current user rather than starting a
                    // new sign-in.
                    AccountDialog(
                        user = appUser,
                        onDismiss = { mainViewModel._isAccountVisible.value = false },
                        onConfirm = { scope.launch { mainViewModel.syncPurchases() } }
                    )
                }
                AnimatedVisibility(
                    visible = isPurchaseStatusVisible,
                    enter = scaleIn() + fadeIn(),
                    modifier = Modifier.fillMaxSize(),
                    exit = scaleOut() + fadeOut(),
                ) {
                    // The status comes from the purchaseStatus flow. Dismissing writes the view
                    // model's backing flag directly, which hides this overlay on the next
                    // recomposition.
                    PurchaseStatusDialog(
                        modifier = Modifier.fillMaxSize(),
                        onDismiss = { mainViewModel._isPurchaseStatusVisible.value = false },
                        status = purchaseStatus,
                        systemUiController = systemUiController,
                        routeName = routeName
                    )
                }
            }
        }
    }
}
