/*
 * Holds the state shared by the whole app and the actions that change it. Several sources feed it:
 * the start config request, the stored user and favourites, the network tracker, user preferences
 * and BillingManager, each turned into a StateFlow that starts eagerly in viewModelScope. init
 * starts the start config request, the offline check, the subscription sync and the product query.
 * The ad loaders read their units from the stored ad config, so onAdsInitialized waits for the
 * start request before loading; the dialogs and the splash are plain flags that screens set
 * through the show and set methods.
 */
package com.evbedex.romadianashow.presenter.screen.main

import android.app.Activity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.evbedex.romadianashow.domain.admob.AdmobManager
import com.evbedex.romadianashow.domain.common.BannerAdState
import com.evbedex.romadianashow.domain.common.InterstitialAdState
import com.evbedex.romadianashow.domain.common.NativeAdState
import com.evbedex.romadianashow.domain.common.OpenAdState
import com.evbedex.romadianashow.domain.data.entity.api.AppData
import com.evbedex.romadianashow.domain.data.entity.api.AppUser
import com.evbedex.romadianashow.domain.data.entity.youtube.Video
import com.evbedex.romadianashow.domain.datastore.UserPreferences
import com.evbedex.romadianashow.domain.extension.AdStatus
import com.evbedex.romadianashow.domain.extension.DataState
import com.evbedex.romadianashow.domain.extension.DownloadStatus
import com.evbedex.romadianashow.domain.extension.NetworkStatus
import com.evbedex.romadianashow.domain.google.GoogleAuthClient
import com.evbedex.romadianashow.domain.purchase.BillingManager
import com.evbedex.romadianashow.domain.usecase.ApiSearchUseCase
import com.evbedex.romadianashow.domain.usecase.ApiStartUseCase
import com.evbedex.romadianashow.domain.util.NetworkStatusTracker
import com.evbedex.romadianashow.repository.MainRepository
import com.evbedex.romadianashow.source.download.DownloadRepository
import com.evbedex.romadianashow.source.local.LocalRepository
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * The app-wide state: the start config, the signed-in user and their subscription, search, the
 * network banner, the dialogs, the theme and player preferences, and the ads.
 */
@HiltViewModel
class MainViewModel @Inject constructor(
    private val apiSearchUseCase: ApiSearchUseCase,
    private val localRepository: LocalRepository,
    private val downloadRepository: DownloadRepository,
    networkStatusTracker: NetworkStatusTracker,
    private val apiStartUseCase: ApiStartUseCase,
    private val userPreferences: UserPreferences,
    private val admobManager: AdmobManager,
    val signInClient: GoogleAuthClient,
    private val billingManager: BillingManager,
    private val mainRepository: MainRepository,
) : ViewModel() {

    private val _isLoading = MutableStateFlow(true)
    /** The splash screen stays while this is true. */
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    /**
     * Null until the start request succeeds; only a Success state writes it, so errors and loading
     * leave the last value in place.
     */
    private val _appData = MutableStateFlow<AppData?>(null)
    val appData: StateFlow<AppData?> = _appData.asStateFlow()

    /**
     * Follows the user stored on the device; null until the first emission.
     */
    val appUser: StateFlow<AppUser?> =
        localRepository.getUserFlow().stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /**
     * Public and mutable; nothing in this class writes it.
     */
    val isSigningIn = MutableStateFlow(false)

    /**
     * Reads Available until the tracker's first emission.
     */
    val networkStatus: StateFlow<NetworkStatus> =
        networkStatusTracker.networkStatus.stateIn(viewModelScope, SharingStarted.Eagerly, NetworkStatus.Available)

    /** Starts true, so the first status shows no banner. */
    val _skipNetworkBanner = MutableStateFlow(true)
    val skipNetworkBanner: StateFlow<Boolean> = _skipNetworkBanner.asStateFlow()

    /**
     * Set true only by the offline check in init, and this class never sets it back to false.
     */
    private val _isOfflineVideoAccess = MutableStateFlow(false)
    val isOfflineVideoAccess: StateFlow<Boolean> = _isOfflineVideoAccess.asStateFlow()

    private val _isSubscribeVisible = MutableStateFlow(false)
    val isSubscribeVisible: StateFlow<Boolean> = _isSubscribeVisible.asStateFlow()

    val _isAccountVisible = MutableStateFlow(false)
    val isAccountVisible: StateFlow<Boolean> = _isAccountVisible.asStateFlow()

    /**
     * Raised by init whenever a non-null purchase result arrives; this class never lowers it.
     */
    val _isPurchaseStatusVisible = MutableStateFlow(false)
    val isPurchaseStatusVisible: StateFlow<Boolean> = _isPurchaseStatusVisible.asStateFlow()

    /** The answer of the last purchase sheet. */
    val purchaseStatus: StateFlow<BillingResult?> = billingManager.purchaseResult

    /** The subscribe dialog tells that a purchase needs the network. */
    val isOfflineMessagesVisible: StateFlow<Boolean> = networkStatus.map { it == NetworkStatus.UnAvailable }
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    /**
     * Taken straight from BillingManager; init calls queryProduct with PREMIUM_PRODUCT_ID.
     */
    val product: StateFlow<ProductDetails?> = billingManager.product

    /** The favourites count, shown as the favourite tab's badge. */
    val favoriteCount: StateFlow<Int> = localRepository.getFavoriteCount().stateIn(viewModelScope, SharingStarted.Eagerly, 0)

    /** Null follows the system. */
    val isDarkTheme: StateFlow<Boolean?> = userPreferences.theme.stateIn(viewModelScope, SharingStarted.Eagerly, null)
    /**
     * Preferences are read as flows; the fallbacks here (speed 1, no caption language or style)
     * hold until the store's first emission.
     */
    val playbackSpeed: StateFlow<Float> = userPreferences.playbackSpeed.stateIn(viewModelScope, SharingStarted.Eagerly, 1f)
    val language: StateFlow<String?> = userPreferences.captionLanguage.stateIn(viewModelScope, SharingStarted.Eagerly, null)
    val captionStyle: StateFlow<String?> = userPreferences.captionStyle.stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /**
     * Search state, written only by search.
     */
    private val _isSearchLoading = MutableStateFlow(false)
    val isSearchLoading: StateFlow<Boolean> = _isSearchLoading.asStateFlow()
    private val _isSearchError = MutableStateFlow(false)
    val isSearchError: StateFlow<Boolean> = _isSearchError.asStateFlow()
    private val _searchResults = MutableStateFlow<List<Video>>(emptyList())
    val searchResults: StateFlow<List<Video>> = _searchResults.asStateFlow()

    private val _nativeAdState = MutableStateFlow<NativeAdState?>(null)
    val nativeAdState: StateFlow<NativeAdState?> = _nativeAdState.asStateFlow()
    /**
     * True only while a loadNativeAd call is waiting for its ad.
     */
    private val _nativeAdLoadingState = MutableStateFlow(false)
    val nativeAdLoadingState: StateFlow<Boolean> = _nativeAdLoadingState.asStateFlow()
    /** True for a user whose subscription hides the ads. */
    val adHidden: StateFlow<Boolean> = appUser.map { it?.isAdFree() == true }
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)
    /**
     * Set from outside; loadBannerAd does nothing while it is null.
     */
    val adSize = MutableStateFlow<AdSize?>(null)

    val _bannerAdState = MutableStateFlow<BannerAdState?>(null)
    val bannerAdState: StateFlow<BannerAdState?> = _bannerAdState.asStateFlow()

    private val _interstitialAdState = MutableStateFlow<InterstitialAdState?>(null)
    val interstitialAdState: StateFlow<InterstitialAdState?> = _interstitialAdState.asStateFlow()

    private val _enableAppOpened = MutableStateFlow<OpenAdState?>(null)
    /** The app-open ad, shown when the app comes to the foreground. */
    val enableAppOpened: StateFlow<OpenAdState?> = _enableAppOpened.asStateFlow()

    /** The start config's request, which also stores the ad units. */
    private val startJob: Job

    init {
        // Kept as a Job so onAdsInitialized can wait for this collection to end.
        startJob = viewModelScope.launch {
            apiStartUseCase().collect { state ->
                if (state is DataState.Success) _appData.value = state.data
            }
        }
        // Offline at start with finished downloads: the app opens the offline videos.
        viewModelScope.launch {
            // The status is read once at this point; if it is not UnAvailable the block ends, and
            // later changes do not start the check.
            if (networkStatus.value == NetworkStatus.UnAvailable) {
                // Any Success emission with at least one DONE download sets the flag; other
                // emissions leave it as it is.
                downloadRepository.getDownloadsFlow().collect { state ->
                    if (state is DataState.Success && state.data.any { it.downloadStatus == DownloadStatus.DONE }) {
                        _isOfflineVideoAccess.value = true
                    }
                }
            }
        }
        viewModelScope.launch {
            // Mirrors Play's subscription state into the stored user. With no stored user the
            // value is skipped, and the row is rewritten only when the flag differs, so repeated
            // equal values cause no write.
            billingManager.isSubscribed.collect { subscribed ->
                val user = localRepository.getUser() ?: return@collect
                if (user.isSubscribed != subscribed) localRepository.insertUser(user.copy(isSubscribed = subscribed))
            }
        }
        viewModelScope.launch {
            // Any non-null purchase result opens the purchase status dialog.
            purchaseStatus.collect { if (it != null) _isPurchaseStatusVisible.value = true }
        }
        viewModelScope.launch {
            // Runs in order: the product is queried before the purchases are read.
            billingManager.queryProduct(PREMIUM_PRODUCT_ID)
            syncPurchases()
        }
    }

    /**
     * Also called from saveUserSignIn, onAdsInitialized and onAdFreeUser; whichever runs first
     * releases the splash.
     */
    fun setLoading(loading: Boolean) {
        _isLoading.value = loading
    }

    /** Opens (or closes) the subscribe dialog. */
    fun showSubscribeDialog(visible: Boolean) {
        _isSubscribeVisible.value = visible
    }

    fun showAccountSheet(visible: Boolean) {
        _isAccountVisible.value = visible
    }

    /**
     * Written to the preferences store; isDarkTheme picks it up from there.
     */
    fun setDarkTheme(value: Boolean) {
        viewModelScope.launch { userPreferences.setDarkTheme(value) }
    }

    fun search(query: String) {
        viewModelScope.launch {
            // Each state sets both flags, so loading and error are never true together; results
            // change only on Success, so an error keeps the last results.
            apiSearchUseCase(query).collect { state ->
                _isSearchLoading.value = state is DataState.Loading
                _isSearchError.value = state is DataState.Error
                if (state is DataState.Success) _searchResults.value = state.data
            }
        }
    }

    /**
     * Keeps the signed-in user with the member API and on the device, its subscription taken
     * from Play's purchases.
     */
    fun saveUserSignIn(user: AppUser, activity: Activity) {
        viewModelScope.launch {
            // Purchases are read first, so isSubscribed is taken only after the query has
            // returned.
            syncPurchases()
            val subscribed = billingManager.isSubscribed.value
            // If the member API call throws, the user is still stored on the device with the same
            // subscription flag.
            val saved = try {
                mainRepository.saveUser(user.copy(isSubscribed = subscribed))
            } catch (e: Exception) {
                user.copy(isSubscribed = subscribed)
            }
            // The flag is applied again to what the API returned, so Play's answer wins over the
            // server's copy.
            localRepository.insertUser(saved.copy(isSubscribed = subscribed))
            // Ends the splash once the user is stored.
            setLoading(false)
        }
    }

    suspend fun logout() {
        // Signs out of Google first, then removes every stored user; appUser follows the stored
        // user flow.
        signInClient.signOut()
        localRepository.deleteAllUsers()
    }

    /**
     * Opens Play's purchase sheet on the given activity; its answer arrives through
     * purchaseStatus.
     */
    fun launchPurchase(activity: Activity) {
        billingManager.launchPurchase(activity)
    }

    /** Reads the account's purchases again; the user's subscription follows them. */
    suspend fun syncPurchases() {
        // Used by init and saveUserSignIn; the stored user's flag follows through the isSubscribed
        // collector in init.
        billingManager.queryPurchases()
    }

    /** The ads SDK is ready: load the app-open ad, then let the splash go. */
    fun onAdsInitialized() {
        // join returns only once the start flow's collection ends, so everything below waits for
        // it.
        viewModelScope.launch {
            // On a first start the ad units are stored only with the start config.
            startJob.join()
            val admob = localRepository.getAdmob()
            // Without an open ad unit no app-open ad is loaded and enableAppOpened keeps its
            // value; the splash is released either way.
            admob?.open?.let { _enableAppOpened.value = admobManager.loadOpenAd(it) }
            setLoading(false)
            // Native and interstitial ads load after the splash is released, each in its own
            // coroutine.
            loadNativeAd()
            reloadAd()
        }
    }

    /** A subscriber sees no ads: the splash goes at once. */
    fun onAdFreeUser() {
        // Clears any loaded app-open ad so none is shown, then releases the splash.
        _enableAppOpened.value = null
        setLoading(false)
    }

    fun onOpenAdUnavailable() {
        _enableAppOpened.value = null
    }

    /**
     * Each status from the callback is copied onto the current app-open state; if that state was
     * cleared in the meantime it stays null.
     */
    fun showOpenAd(activity: Activity, ad: AppOpenAd) {
        admobManager.showOpenAd(activity, ad) { status ->
            _enableAppOpened.value = _enableAppOpened.value?.copy(status = status)
        }
    }

    /** Fetches a fresh native ad. */
    fun loadNativeAd() {
        // Returns at once for an ad-free user, and without loading when no native unit is stored.
        if (adHidden.value) return
        viewModelScope.launch {
            val unit = localRepository.getAdmob()?.nativeAd ?: return@launch
            _nativeAdLoadingState.value = true
            // The loading flag brackets this suspending load, and the new state replaces the old
            // one.
            _nativeAdState.value = admobManager.loadNativeAd(unit)
            _nativeAdLoadingState.value = false
        }
    }

    /** The native ad was shown. */
    fun setNativeAdViewed() {
        // Nothing changes while no native ad state exists.
        _nativeAdState.value = _nativeAdState.value?.copy(status = AdStatus.VIEWED)
    }

    fun loadBannerAd() {
        // Needs both a stored banner unit and adSize; with either missing, the state keeps its
        // last value.
        if (adHidden.value) return
        viewModelScope.launch {
            val unit = localRepository.getAdmob()?.banner ?: return@launch
            _bannerAdState.value = admobManager.loadBannerAd(unit, adSize.value ?: return@launch)
        }
    }

    /** Loads the next interstitial ad for the user as they are now. */
    fun reloadAd() {
        viewModelScope.launch {
            // The user is read before loading, so the state records who the ad was loaded for.
            val user = appUser.value
            val unit = localRepository.getAdmob()?.interstitial ?: return@launch
            val ad = admobManager.loadInterstitialAd(unit)
            // A null ad is stored as FAILED with no ad, so the state shows the outcome of every
            // attempt that had a unit.
            _interstitialAdState.value = InterstitialAdState(user, if (ad != null) AdStatus.LOADED else AdStatus.FAILED, ad)
        }
    }

    fun showAd(activity: Activity, ad: InterstitialAd) {
        // Same pattern as showOpenAd: each status is copied onto the current interstitial state,
        // and a null state stays null.
        admobManager.showInterstitialAd(activity, ad) { status ->
            _interstitialAdState.value = _interstitialAdState.value?.copy(status = status)
        }
    }

    companion object {
        /** The premium subscription's product in Play. */
        const val PREMIUM_PRODUCT_ID = "premium"
    }
}
