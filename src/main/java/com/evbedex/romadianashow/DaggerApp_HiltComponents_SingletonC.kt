/*
 * Builds the app's object graph by hand. A singleton component creates the HTTP clients, Cronet
 * engine, Room databases, video-library client, download stack and repositories. Child components
 * for services, retained activities, activities and ViewModels read those objects back through the
 * singleton's provider fields. Every binding is a SwitchingProvider whose integer position picks
 * one branch of a when, and each branch pulls its own dependencies through other providers, so one
 * get() can build a whole chain. Most singleton providers are wrapped in DoubleCheck so each
 * object is built once and shared, while ViewModels are built anew on every get(). The provider
 * fields are typed Provider<Any?>, so consumers cast to concrete types; the file-level suppression
 * covers those unchecked casts.
 */
@file:Suppress("UNCHECKED_CAST")

package com.evbedex.romadianashow

import android.app.Activity
import android.app.Application
import android.app.Service
import android.content.Context
import android.util.Log
import android.webkit.WebView

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.hilt.work.HiltWorkerFactory
import androidx.hilt.work.WorkerFactoryModule_ProvideFactoryFactory
import androidx.hilt.work.WorkerAssistedFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.work.ListenableWorker
import androidx.work.WorkManager
import androidx.work.WorkerParameters

import com.evbedex.romadianashow.di.LibraryModule_ProvideUserPreferencesFactory
import com.evbedex.romadianashow.di.WorkManagerModule
import com.evbedex.romadianashow.domain.admob.AdmobManager
import com.evbedex.romadianashow.domain.caption.CaptionWorker
import com.evbedex.romadianashow.domain.caption.CaptionWorker_AssistedFactory
import com.evbedex.romadianashow.domain.config.AppConfig
import com.evbedex.romadianashow.domain.data.dao.AppDao
import com.evbedex.romadianashow.domain.data.dao.DownloadCaptionDao
import com.evbedex.romadianashow.domain.datastore.UserPreferences
import com.evbedex.romadianashow.domain.download.AppDownloadManager
import com.evbedex.romadianashow.domain.download.CKService
import com.evbedex.romadianashow.domain.download.DownloadTracker
import com.evbedex.romadianashow.domain.download.ServiceDownload
import com.evbedex.romadianashow.domain.google.GoogleAuthClient
import com.evbedex.romadianashow.domain.internalFile.InternalFileSystem
import com.evbedex.romadianashow.domain.purchase.BillingManager
import com.evbedex.romadianashow.domain.usecase.ApiChannelDetailUseCase
import com.evbedex.romadianashow.domain.usecase.ApiChannelUseCase
import com.evbedex.romadianashow.domain.usecase.ApiHomeUseCase
import com.evbedex.romadianashow.domain.usecase.ApiSearchUseCase
import com.evbedex.romadianashow.domain.usecase.ApiStartUseCase
import com.evbedex.romadianashow.domain.usecase.ApiSuggestionUseCase
import com.evbedex.romadianashow.domain.usecase.YoutubeDataUseCase
import com.evbedex.romadianashow.domain.util.readRawString
import com.evbedex.romadianashow.domain.util.NetworkStatusTracker
import com.evbedex.romadianashow.presenter.screen.channel.ChannelDetailViewModel
import com.evbedex.romadianashow.presenter.screen.detail.DetailViewModel
import com.evbedex.romadianashow.presenter.screen.explore.ExploreViewModel
import com.evbedex.romadianashow.presenter.screen.favorite.FavoriteViewModel
import com.evbedex.romadianashow.presenter.screen.history.HistoryViewModel
import com.evbedex.romadianashow.presenter.screen.home.HomeViewModel
import com.evbedex.romadianashow.presenter.screen.main.MainViewModel
import com.evbedex.romadianashow.presenter.screen.offline.OfflineVideoViewModel
import com.evbedex.romadianashow.presenter.screen.player.PlayerViewModel
import com.evbedex.romadianashow.presenter.screen.resolution.VideoResolutionViewModel
import com.evbedex.romadianashow.repository.MainRepository
import com.evbedex.romadianashow.repository.MainRepositoryImpl
import com.evbedex.romadianashow.source.caption.CaptionRepositoryImpl
import com.evbedex.romadianashow.source.caption.CaptionService
import com.evbedex.romadianashow.source.download.DownloadRepository
import com.evbedex.romadianashow.source.download.DownloadRepositoryImpl
import com.evbedex.romadianashow.source.local.AppDatabase
import com.evbedex.romadianashow.source.local.LocalRepository
import com.evbedex.romadianashow.source.local.LocalRepositoryImpl
import com.evbedex.romadianashow.source.remote.RemoteRepository
import com.evbedex.romadianashow.source.remote.RemoteRepositoryImpl
import com.evbedex.romadianashow.source.service.ApiService
import com.evbedex.romadianashow.source.service.MemberApiService
import com.evbedex.romadianashow.source.youtube.YoutubeRepository
import com.evbedex.romadianashow.source.youtube.YoutubeRepositoryImpl
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider
import com.google.android.exoplayer2.ext.cronet.CronetDataSource
import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.DownloadNotificationHelper
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.google.android.gms.auth.api.identity.Identity
import com.google.android.gms.auth.api.identity.SignInClient
import com.google.android.gms.net.CronetProviderInstaller
import com.google.common.collect.ImmutableMap
import com.google.common.collect.ImmutableSet
import com.google.gson.Gson
import com.google.net.cronet.okhttptransport.CronetInterceptor
import com.tickaroo.tikxml.TikXml
import com.tickaroo.tikxml.retrofit.TikXmlConverterFactory

import dagger.hilt.android.ActivityRetainedLifecycle
import dagger.hilt.android.ViewModelLifecycle
import dagger.hilt.android.components.ActivityComponent
import dagger.hilt.android.components.ActivityRetainedComponent
import dagger.hilt.android.components.ServiceComponent
import dagger.hilt.android.components.ViewModelComponent
import dagger.hilt.android.internal.builders.ActivityComponentBuilder
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder
import dagger.hilt.android.internal.builders.ServiceComponentBuilder
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory
import dagger.hilt.android.internal.modules.ApplicationContextModule
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory
import dagger.internal.DaggerGenerated
import dagger.internal.DoubleCheck
import dagger.internal.Preconditions
import dagger.internal.SingleCheck

import github.luthfipun.ck_downloader_core.core.CkDownloadManager
import github.luthfipun.ck_downloader_core.core.CkDownloadStandaloneDatabase
import github.luthfipun.ck_downloader_core.db.CkDownloadDatabase
import github.luthfipun.ytandroidktx.YTAndroidKT
import github.luthfipun.ytandroidktx.core.YTAndroidApiClient
import github.luthfipun.ytandroidktx.core.YTAndroidApiClientService
import github.luthfipun.ytandroidktx.core.YTAndroidDecipher
import github.luthfipun.ytandroidktx.core.YTAndroidDecipherService
import github.luthfipun.ytandroidktx.core.YTAndroidLocalPlayer
import github.luthfipun.ytandroidktx.core.YTAndroidWebClient
import github.luthfipun.ytandroidktx.util.youtubeHost
import github.luthfipun.ytandroidktx.util.UserAgentUtil

import java.security.cert.X509Certificate
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

import javax.inject.Provider

import kotlin.time.DurationUnit
import kotlin.time.toDuration

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import okhttp3.tls.decodeCertificatePem
import okhttp3.tls.HandshakeCertificates

import org.chromium.net.CronetEngine

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Entry point of the graph: builder() returns a Builder, and its build() produces the
 * SingletonCImpl from which every other component builder in this class is reached.
 */
@DaggerGenerated class DaggerApp_HiltComponents_SingletonC {
  class Builder {
    /**
     * Stays null until applicationContextModule() is called; build() refuses to proceed without
     * it.
     */
    private var applicationContextModule: ApplicationContextModule? = null

    fun applicationContextModule(applicationContextModule: ApplicationContextModule): Builder {
      // checkNotNull throws NullPointerException right here on a null argument, so the failure
      // points at the caller rather than surfacing later in build().
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule)
      return this
    }

    fun build(): App_HiltComponents.SingletonC {
      // Throws IllegalStateException when applicationContextModule() was never called, which is
      // why the !! on the next line cannot fail. Each build() call creates a fresh SingletonCImpl
      // with its own set of cached singletons.
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule::class.java)
      return SingletonCImpl(applicationContextModule!!)
    }
  }

  companion object {
    @JvmStatic
    fun builder(): Builder = Builder()
  }

  /**
   * Holds the application-wide providers. Every object reached through a DoubleCheck field here
   * lives as long as this component, and child components receive this instance rather than copies
   * of its objects.
   */
  class SingletonCImpl(val applicationContextModule: ApplicationContextModule) :
      App_HiltComponents.SingletonC() {
    /**
     * Self-reference handed to child builders so that they reach the same cached singletons.
     */
    val singletonCImpl: SingletonCImpl = this

    /**
     * Typed Provider<Any?>, so every reader casts the result; a cast to the wrong type only shows
     * up as a ClassCastException at get() time.
     */
    lateinit var appDatabase: Provider<Any?>

    lateinit var downloadCaptionDao: Provider<Any?>

    lateinit var internalFileSystem: Provider<InternalFileSystem>

    lateinit var captionService: Provider<Any?>

    lateinit var captionRepository: Provider<Any?>

    lateinit var captionWorkerLoggingProvider: Provider<Any?>

    lateinit var captionOkHttpClientProvider: Provider<Any?>

    lateinit var captionRetrofitProvider: Provider<Any?>

    lateinit var captionWorkerFactoryProvider: Provider<Any?>

    lateinit var sslLoggingInterceptorProvider: Provider<Any?>

    lateinit var handshakeCertificatesProvider: Provider<Any?>

    lateinit var cronetEngineProvider: Provider<Any?>

    lateinit var cronetInterceptorProvider: Provider<Any?>

    lateinit var sslOkHttpClientProvider: Provider<Any?>

    lateinit var apiLoggingInterceptorProvider: Provider<Any?>

    lateinit var cronetOkHttpClientProvider: Provider<Any?>

    lateinit var youtubeAndroidKTProvider: Provider<Any?>

    lateinit var appDaoProvider: Provider<Any?>

    lateinit var youtubeRepositoryProvider: Provider<Any?>

    lateinit var videoRetrofitProvider: Provider<Any?>

    lateinit var apiServiceProvider: Provider<Any?>

    lateinit var memberLoggingInterceptorProvider: Provider<Any?>

    lateinit var memberCertificatesProvider: Provider<Any?>

    lateinit var memberOkHttpClientProvider: Provider<Any?>

    lateinit var memberRetrofitProvider: Provider<Any?>

    lateinit var memberApiServiceProvider: Provider<Any?>

    lateinit var remoteRepositoryProvider: Provider<Any?>

    lateinit var localRepositoryProvider: Provider<Any?>

    lateinit var mainRepositoryProvider: Provider<Any?>

    lateinit var standaloneDatabaseProviderProvider: Provider<Any?>

    lateinit var cronetDataSourceFactoryProvider: Provider<Any?>

    lateinit var factoryProvider: Provider<Any?>

    lateinit var simpleCacheProvider: Provider<Any?>

    lateinit var downloadManagerProvider: Provider<Any?>

    lateinit var downloadTrackerProvider: Provider<Any?>

    lateinit var ckDownloadStandaloneDatabaseProvider: Provider<Any?>

    lateinit var ckDownloadManagerProvider: Provider<Any?>

    lateinit var downloadRepositoryProvider: Provider<Any?>

    lateinit var workManagerProvider: Provider<Any?>

    lateinit var networkStatusTrackerProvider: Provider<Any?>

    lateinit var userPreferencesProvider: Provider<Any?>

    lateinit var signInClientProvider: Provider<Any?>

    lateinit var googleAuthClientProvider: Provider<Any?>

    lateinit var factoryProvider2: Provider<Any?>

    /**
     * The one singleton provider typed to its product, so ServiceCImpl reads it without a cast.
     */
    lateinit var downloadNotificationHelperProvider: Provider<DownloadNotificationHelper>

    /**
     * Nothing is constructed here; each field only wraps a SwitchingProvider, and objects are
     * built lazily on the first get(). The order of assignments does not matter, because no get()
     * runs until init has finished, but every lateinit field must be assigned in this block. A
     * field left out throws UninitializedPropertyAccessException when it is first read.
     */
    init {
      this.appDatabase = DoubleCheck.provider(SwitchingProvider<Any?>(this, 7))
      this.downloadCaptionDao = DoubleCheck.provider(SwitchingProvider<Any?>(this, 6))
      this.internalFileSystem = DoubleCheck.provider(SwitchingProvider(this, 8))
      this.captionService = DoubleCheck.provider(SwitchingProvider<Any?>(this, 2))
      this.captionRepository = DoubleCheck.provider(SwitchingProvider<Any?>(this, 1))
      this.captionWorkerLoggingProvider = DoubleCheck.provider(SwitchingProvider<Any?>(this, 5))
      this.captionOkHttpClientProvider = DoubleCheck.provider(SwitchingProvider<Any?>(this, 4))
      this.captionRetrofitProvider = DoubleCheck.provider(SwitchingProvider<Any?>(this, 3))
      // SingleCheck caches like DoubleCheck but without locking, so two racing threads can each
      // build an assisted factory. This is harmless because the factory holds no state of its own
      // and reads the cached singletons.
      this.captionWorkerFactoryProvider = SingleCheck.provider(SwitchingProvider<Any?>(this, 0))
      this.sslLoggingInterceptorProvider = DoubleCheck.provider(SwitchingProvider<Any?>(this, 13))
      this.handshakeCertificatesProvider = DoubleCheck.provider(SwitchingProvider<Any?>(this, 14))
      this.cronetEngineProvider = DoubleCheck.provider(SwitchingProvider<Any?>(this, 16))
      this.cronetInterceptorProvider = DoubleCheck.provider(SwitchingProvider<Any?>(this, 15))
      this.sslOkHttpClientProvider = DoubleCheck.provider(SwitchingProvider<Any?>(this, 12))
      this.apiLoggingInterceptorProvider = DoubleCheck.provider(SwitchingProvider<Any?>(this, 18))
      this.cronetOkHttpClientProvider = DoubleCheck.provider(SwitchingProvider<Any?>(this, 17))
      this.youtubeAndroidKTProvider = DoubleCheck.provider(SwitchingProvider<Any?>(this, 11))
      this.appDaoProvider = DoubleCheck.provider(SwitchingProvider<Any?>(this, 19))
      this.youtubeRepositoryProvider = DoubleCheck.provider(SwitchingProvider<Any?>(this, 10))
      this.videoRetrofitProvider = DoubleCheck.provider(SwitchingProvider<Any?>(this, 22))
      this.apiServiceProvider = DoubleCheck.provider(SwitchingProvider<Any?>(this, 21))
      this.memberLoggingInterceptorProvider = DoubleCheck.provider(SwitchingProvider<Any?>(this, 26))
      this.memberCertificatesProvider = DoubleCheck.provider(SwitchingProvider<Any?>(this, 27))
      this.memberOkHttpClientProvider = DoubleCheck.provider(SwitchingProvider<Any?>(this, 25))
      this.memberRetrofitProvider = DoubleCheck.provider(SwitchingProvider<Any?>(this, 24))
      this.memberApiServiceProvider = DoubleCheck.provider(SwitchingProvider<Any?>(this, 23))
      this.remoteRepositoryProvider = DoubleCheck.provider(SwitchingProvider<Any?>(this, 20))
      this.localRepositoryProvider = DoubleCheck.provider(SwitchingProvider<Any?>(this, 28))
      this.mainRepositoryProvider = DoubleCheck.provider(SwitchingProvider<Any?>(this, 9))
      this.standaloneDatabaseProviderProvider = DoubleCheck.provider(SwitchingProvider<Any?>(this, 32))
      this.cronetDataSourceFactoryProvider = DoubleCheck.provider(SwitchingProvider<Any?>(this, 34))
      this.factoryProvider = DoubleCheck.provider(SwitchingProvider<Any?>(this, 33))
      this.simpleCacheProvider = DoubleCheck.provider(SwitchingProvider<Any?>(this, 35))
      this.downloadManagerProvider = DoubleCheck.provider(SwitchingProvider<Any?>(this, 31))
      this.downloadTrackerProvider = DoubleCheck.provider(SwitchingProvider<Any?>(this, 30))
      this.ckDownloadStandaloneDatabaseProvider = DoubleCheck.provider(SwitchingProvider<Any?>(this, 37))
      this.ckDownloadManagerProvider = DoubleCheck.provider(SwitchingProvider<Any?>(this, 36))
      this.downloadRepositoryProvider = DoubleCheck.provider(SwitchingProvider<Any?>(this, 29))
      this.workManagerProvider = DoubleCheck.provider(SwitchingProvider<Any?>(this, 38))
      this.networkStatusTrackerProvider = DoubleCheck.provider(SwitchingProvider<Any?>(this, 39))
      this.userPreferencesProvider = DoubleCheck.provider(SwitchingProvider<Any?>(this, 40))
      this.signInClientProvider = DoubleCheck.provider(SwitchingProvider<Any?>(this, 42))
      this.googleAuthClientProvider = DoubleCheck.provider(SwitchingProvider<Any?>(this, 41))
      this.factoryProvider2 = DoubleCheck.provider(SwitchingProvider<Any?>(this, 43))
      this.downloadNotificationHelperProvider =
          DoubleCheck.provider(SwitchingProvider<DownloadNotificationHelper>(this, 44))
    }

    /**
     * Returns a new builder on every call; each service component built from it shares this
     * singleton's providers.
     */
    override fun serviceComponentBuilder(): ServiceComponentBuilder = ServiceCBuilder(singletonCImpl)

    /**
     * Assigns a HiltWorkerFactory built from the current worker map, so workers created through
     * the app's factory get their constructor dependencies from this graph.
     */
    override fun inject(app: App) {
      app.workerFactory = getHiltWorkerFactory()
    }

    override fun getHiltWorkerFactory(): HiltWorkerFactory {
      // The map is keyed by the worker's fully qualified class name, and CaptionWorker is its only
      // entry; a worker class whose name is not a key has no assisted factory here.
      val map = ImmutableMap.of("com.evbedex.romadianashow.domain.caption.CaptionWorker",
          this@SingletonCImpl.captionWorkerFactoryProvider)
      // The cast from Provider<Any?> to the worker-factory provider type is unchecked, and it is
      // sound only because position 0 returns a CaptionWorker_AssistedFactory.
      return WorkerFactoryModule_ProvideFactoryFactory.provideFactory(map as Map<String, Provider<WorkerAssistedFactory<out ListenableWorker>>>)
    }

    override fun retainedComponentBuilder(): ActivityRetainedComponentBuilder =
        ActivityRetainedCBuilder(singletonCImpl)

    /**
     * One class serves all singleton bindings: position selects the branch in get(). For example,
     * captionWorkerFactoryProvider holds position 0, whose create() reads captionRepository (1).
     * That needs captionService (2), built from captionRetrofitProvider (3), which uses
     * captionOkHttpClientProvider (4) with the logging interceptor from position 5.
     */
    class SwitchingProvider<T>(
      val singletonCImpl: SingletonCImpl,
      val position: Int
    ) : Provider<T> {
      // Each call builds a new object. Sharing comes only from the DoubleCheck or SingleCheck
      // wrapper around the instance in init, so calling an unwrapped SwitchingProvider directly
      // would bypass the cache. An unknown position throws AssertionError.
      override fun get(): T {
        return when (position) {
          // Anonymous assisted factory. WorkManager supplies the context and parameters on each
          // create(), while the repository, DAO and file system come from cached singletons, so
          // every CaptionWorker shares them.
          0 -> object : CaptionWorker_AssistedFactory {
            override fun create(appContext: Context, workerParameters: WorkerParameters): CaptionWorker =
                CaptionWorker(appContext, workerParameters,
                    singletonCImpl.captionRepository.get() as CaptionRepositoryImpl,
                    singletonCImpl.downloadCaptionDao.get() as DownloadCaptionDao,
                    singletonCImpl.internalFileSystem.get())
          }
          // The caption repository is built over the Retrofit caption service from position 2.
          1 -> {
            val service = singletonCImpl.captionService.get() as CaptionService
            CaptionRepositoryImpl(service)
          }
          // Retrofit creates a proxy implementing CaptionService, and its calls go through the
          // caption client and converter set up in position 3.
          2 -> {
            val retrofit = singletonCImpl.captionRetrofitProvider.get() as Retrofit
            retrofit.create(CaptionService::class.java)
          }
          // The caption Retrofit uses the same base URL as the video API Retrofit (22), but parses
          // bodies with a TikXml converter instead of Gson and uses its own client without custom
          // certificates.
          3 -> {
            val client = singletonCImpl.captionOkHttpClientProvider.get() as OkHttpClient
            val builder = Retrofit.Builder()
            builder.baseUrl(AppConfig.apiUrl)
            builder.client(client)
            val xml: TikXml = TikXml.Builder().build()
            val factory = TikXmlConverterFactory.create(xml)
            builder.addConverterFactory(factory)
            builder.build()
          }
          // Connect, write and read timeouts are each one minute. The logging interceptor is added
          // as an application interceptor, so it sees each request once, before any retries or
          // redirects.
          4 -> {
            val interceptor = singletonCImpl.captionWorkerLoggingProvider.get() as HttpLoggingInterceptor
            val builder = OkHttpClient.Builder()
            builder.connectTimeout(1, TimeUnit.MINUTES)
            builder.writeTimeout(1, TimeUnit.MINUTES)
            builder.readTimeout(1, TimeUnit.MINUTES)
            builder.addInterceptor(interceptor)
            builder.build()
          }
          // Level NONE makes the interceptor log nothing. Positions 5, 13, 18 and 26 are separate
          // instances, so raising the level in one branch turns on logging for only that client.
          5 -> {
            val interceptor = HttpLoggingInterceptor()
            interceptor.level = HttpLoggingInterceptor.Level.NONE
            interceptor
          }
          // DAOs come from the single shared AppDatabase; checkNotNullFromProvides throws
          // NullPointerException if the database returns null.
          6 -> {
            val database = singletonCImpl.appDatabase.get() as AppDatabase
            val dao: DownloadCaptionDao = database.getDownloadCaptionDao()
            Preconditions.checkNotNullFromProvides(dao)
            dao
          }
          // The app's Room database, shared by the caption DAO (6), AppDao (19),
          // LocalRepositoryImpl (28) and DownloadRepositoryImpl (29). With
          // fallbackToDestructiveMigration, a schema version change that has no migration drops
          // and recreates the tables, so stored data is lost.
          7 -> {
            val builder: RoomDatabase.Builder<AppDatabase> = Room.databaseBuilder(
                ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule),
                AppDatabase::class.java, "com.evbedex.romadianashow.db")
            builder.fallbackToDestructiveMigration()
            builder.build()
          }
          // The file-system helper receives the Application; it is shared by CaptionWorker,
          // DownloadRepositoryImpl and PlayerViewModel.
          8 -> {
            val application: Application =
                ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule)
            InternalFileSystem(application)
          }
          // The main repository combines the video-library, remote API and local database
          // repositories, and every use case in the ViewModel component reads this one cached
          // instance.
          9 -> {
            val youtubeRepository = singletonCImpl.youtubeRepositoryProvider.get() as YoutubeRepository
            val remoteRepository = singletonCImpl.remoteRepositoryProvider.get() as RemoteRepository
            val localRepository = singletonCImpl.localRepositoryProvider.get() as LocalRepository
            MainRepositoryImpl(youtubeRepository, remoteRepository, localRepository)
          }
          // The video-library repository pairs the library client from position 11 with AppDao.
          10 -> {
            val youtube = singletonCImpl.youtubeAndroidKTProvider.get() as YTAndroidKT
            val dao = singletonCImpl.appDaoProvider.get() as AppDao
            YoutubeRepositoryImpl(youtube, dao)
          }
          // Assembles the video-library client from two HTTP clients. The certificate-pinned
          // client (12) serves the decipher service, and the Cronet client without custom
          // certificates (17) serves the API client.
          11 -> {
            val client = singletonCImpl.sslOkHttpClientProvider.get() as OkHttpClient
            val clientApi = singletonCImpl.cronetOkHttpClientProvider.get() as OkHttpClient
            val context: Context = ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule)
            Preconditions.checkNotNullFromProvides(context)
            val builder = YTAndroidKT.Builder(context)
            // If AppConfig.decipherUrl is null, the !! where the decipher Retrofit gets its base
            // URL throws NullPointerException, and this provider fails.
            builder.mDecipherURL = AppConfig.decipherUrl
            // Fixed fallback user agent, used only when no device user agent can be resolved
            // below.
            val defaultUserAgent =
                "Mozilla/5.0 (Linux; Android 14) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/118.0.5993.65 Mobile Safari/537.36"
            var userAgent = defaultUserAgent
            builder.defaultUserAgent = defaultUserAgent
            builder.okHttpClient = client
            builder.okHttpClientApi = clientApi
            builder.debug = false
            // A user agent already present on a freshly made builder takes precedence; only when
            // it is null does the device lookup below run.
            val presetUserAgent = builder.userAgent
            if (presetUserAgent == null) {
              // Resolve the device user agent, falling back step by step
              val userAgentBuilder = UserAgentUtil.Builder(context)
              // Tries three sources in turn: the utility's default, then a WebView's settings,
              // then the http.agent system property. Each exception is logged only when the
              // utility's debug flag is set, and then the next source is tried; if all three
              // throw, the result is null.
              val deviceUserAgent: String? = try {
                userAgentBuilder.getDefaultUserAgent()
              } catch (e: Exception) {
                val debug = userAgentBuilder.debug
                if (debug) {
                  Log.e(UserAgentUtil::class.java.name, "getDeviceUserAgent: " + e.message)
                }
                try {
                  WebView(userAgentBuilder.context).settings.userAgentString
                } catch (e1: Exception) {
                  if (debug) {
                    Log.e(UserAgentUtil::class.java.name, "getDeviceUserAgent: " + e1.message)
                  }
                  try {
                    System.getProperty("http.agent")
                  } catch (e2: Exception) {
                    if (debug) {
                      Log.e(UserAgentUtil::class.java.name, "getDeviceUserAgent: " + e2.message)
                    }
                    null
                  }
                }
              }
              // The raw device value goes into UserAgentUtil, and whatever its userAgent property
              // yields decides the final string.
              userAgentBuilder.userAgent = deviceUserAgent
              val resolvedUserAgent = UserAgentUtil(userAgentBuilder).userAgent
              // A null result falls back to builder.defaultUserAgent, which was set to the fixed
              // string above. For example, if every lookup fails, userAgent stays equal to that
              // fixed string.
              if (resolvedUserAgent == null) {
                val fallbackUserAgent = builder.defaultUserAgent
                if (fallbackUserAgent != null) {
                  userAgent = fallbackUserAgent
                }
              } else {
                userAgent = resolvedUserAgent
              }
            } else {
              userAgent = presetUserAgent
            }
            builder.userAgent = userAgent
            val gson = Gson()
            // The web client takes its debug flag from the main builder, which is false here.
            val webClientBuilder = YTAndroidWebClient.Builder(context, gson)
            webClientBuilder.debug = builder.debug
            builder.webClient = YTAndroidWebClient(webClientBuilder)
            // The decipher component takes the URL and the pinned client from the main builder; if
            // that client were null, a default OkHttpClient would be built in its place.
            val decipherBuilder = YTAndroidDecipher.Builder()
            decipherBuilder.mDecipherURL = builder.mDecipherURL
            decipherBuilder.okHttpClient = builder.okHttpClient
            val decipherRetrofitBuilder = Retrofit.Builder()
            decipherRetrofitBuilder.baseUrl(decipherBuilder.mDecipherURL!!)
            decipherRetrofitBuilder.addConverterFactory(GsonConverterFactory.create(Gson()))
            var decipherClient = decipherBuilder.okHttpClient
            if (decipherClient == null) {
              decipherClient = OkHttpClient.Builder().build()
            }
            decipherRetrofitBuilder.client(decipherClient)
            decipherBuilder.service =
                decipherRetrofitBuilder.build().create(YTAndroidDecipherService::class.java)
            builder.decipher = YTAndroidDecipher(decipherBuilder)
            val localPlayerBuilder = YTAndroidLocalPlayer.Builder(context)
            // Local player state is kept in its own preferences
            // file, apart from the app's DataStore.
            localPlayerBuilder.sharedPreferences =
                localPlayerBuilder.context.getSharedPreferences("YT_ANDROID_KT_LOCAL_PLAYER", Context.MODE_PRIVATE)
            builder.localPlayer = YTAndroidLocalPlayer(localPlayerBuilder)
            // The API client uses the Cronet-backed client. Its base URL ends with a slash because
            // Retrofit rejects base URLs whose path does not end in one.
            val apiClientBuilder = YTAndroidApiClient.Builder()
            apiClientBuilder.okHttpClient = builder.okHttpClientApi
            val apiRetrofitBuilder = Retrofit.Builder()
            apiRetrofitBuilder.baseUrl("${youtubeHost()}/youtubei/v1/")
            var apiOkHttpClient = apiClientBuilder.okHttpClient
            if (apiOkHttpClient == null) {
              apiOkHttpClient = OkHttpClient.Builder().build()
            }
            apiRetrofitBuilder.client(apiOkHttpClient)
            apiRetrofitBuilder.addConverterFactory(GsonConverterFactory.create(Gson()))
            apiClientBuilder.service =
                apiRetrofitBuilder.build().create(YTAndroidApiClientService::class.java)
            builder.apiClient = YTAndroidApiClient(apiClientBuilder)
            // The library client is created only after the user agent, web client, decipher, local
            // player and API client are all set on the builder.
            YTAndroidKT(builder)
          }
          // OkHttp client that trusts the bundled video-API certificate as well as platform CAs,
          // with one-minute timeouts. Interceptors run in the order added, so logging sees a
          // request before the Cronet interceptor. It is shared by the video-library decipher and
          // the video API Retrofit (22).
          12 -> {
            val interceptor = singletonCImpl.sslLoggingInterceptorProvider.get() as HttpLoggingInterceptor
            val certificates = singletonCImpl.handshakeCertificatesProvider.get() as HandshakeCertificates
            val cronetInterceptor = singletonCImpl.cronetInterceptorProvider.get() as CronetInterceptor
            val builder = OkHttpClient.Builder()
            builder.sslSocketFactory(certificates.sslSocketFactory(), certificates.trustManager)
            builder.connectTimeout(1, TimeUnit.MINUTES)
            builder.writeTimeout(1, TimeUnit.MINUTES)
            builder.readTimeout(1, TimeUnit.MINUTES)
            builder.addInterceptor(interceptor)
            builder.addInterceptor(cronetInterceptor)
            builder.build()
          }
          13 -> {
            val interceptor = HttpLoggingInterceptor()
            interceptor.level = HttpLoggingInterceptor.Level.NONE
            interceptor
          }
          14 -> {
            val context: Context = ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule)
            Preconditions.checkNotNullFromProvides(context)
            // Reads the PEM text from a raw resource; if the text cannot be decoded as a
            // certificate, the decode step throws and this provider fails.
            val pem = readRawString(context, R.raw.video_api_cert)
            // Trust the bundled certificate in addition to the platform's issuers
            val builder = HandshakeCertificates.Builder()
            val certificate: X509Certificate = pem.decodeCertificatePem()
            builder.addTrustedCertificate(certificate)
            builder.addPlatformTrustedCertificates()
            builder.build()
          }
          // One interceptor over the shared Cronet engine, reused by the pinned, member and plain
          // Cronet clients (12, 25, 17).
          15 -> {
            val engine = singletonCImpl.cronetEngineProvider.get() as CronetEngine
            CronetInterceptor.newBuilder(engine).build()
          }
          16 -> {
            val context: Context = ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule)
            Preconditions.checkNotNullFromProvides(context)
            // Install the Cronet provider in the background unless already present
            CronetProviderInstaller.installProvider(context)
            // The engine enables QUIC, Brotli and HTTP/2. Because it is cached, the API
            // interceptor (15) and the media data source (34) use the same engine.
            CronetEngine.Builder(context).enableQuic(true).enableBrotli(true)
                .enableHttp2(true).build()
          }
          // Like position 12 but without custom certificates. This client backs the video-library
          // API client and CKService.
          17 -> {
            val interceptor = singletonCImpl.apiLoggingInterceptorProvider.get() as HttpLoggingInterceptor
            val cronetInterceptor = singletonCImpl.cronetInterceptorProvider.get() as CronetInterceptor
            val builder = OkHttpClient.Builder()
            builder.connectTimeout(1, TimeUnit.MINUTES)
            builder.writeTimeout(1, TimeUnit.MINUTES)
            builder.readTimeout(1, TimeUnit.MINUTES)
            builder.addInterceptor(interceptor)
            builder.addInterceptor(cronetInterceptor)
            builder.build()
          }
          18 -> {
            val interceptor = HttpLoggingInterceptor()
            interceptor.level = HttpLoggingInterceptor.Level.NONE
            interceptor
          }
          // AppDao from the same shared database as the caption DAO.
          19 -> {
            val database = singletonCImpl.appDatabase.get() as AppDatabase
            val dao: AppDao = database.getAppDao()
            Preconditions.checkNotNullFromProvides(dao)
            dao
          }
          // Combines the video API service and the member API service into one remote repository.
          20 -> {
            val service = singletonCImpl.apiServiceProvider.get() as ApiService
            val memberService = singletonCImpl.memberApiServiceProvider.get() as MemberApiService
            RemoteRepositoryImpl(service, memberService)
          }
          21 -> {
            val retrofit = singletonCImpl.videoRetrofitProvider.get() as Retrofit
            retrofit.create(ApiService::class.java)
          }
          // Video API Retrofit: base URL AppConfig.apiUrl, the pinned client from 12, and Gson
          // parsing of bodies.
          22 -> {
            val client = singletonCImpl.sslOkHttpClientProvider.get() as OkHttpClient
            val builder = Retrofit.Builder()
            builder.baseUrl(AppConfig.apiUrl)
            builder.client(client)
            val gson = Gson()
            val factory = GsonConverterFactory.create(gson)
            builder.addConverterFactory(factory)
            builder.build()
          }
          23 -> {
            val retrofit = singletonCImpl.memberRetrofitProvider.get() as Retrofit
            retrofit.create(MemberApiService::class.java)
          }
          // Member API Retrofit, pointed at AppConfig.memberUrl and using the member client from
          // 25.
          24 -> {
            val client = singletonCImpl.memberOkHttpClientProvider.get() as OkHttpClient
            val builder = Retrofit.Builder()
            builder.baseUrl(AppConfig.memberUrl)
            builder.client(client)
            val gson = Gson()
            val factory = GsonConverterFactory.create(gson)
            builder.addConverterFactory(factory)
            builder.build()
          }
          // Same layout as position 12, but the trust set comes from the member certificate (27)
          // and the logging interceptor from 26.
          25 -> {
            val interceptor = singletonCImpl.memberLoggingInterceptorProvider.get() as HttpLoggingInterceptor
            val certificates = singletonCImpl.memberCertificatesProvider.get() as HandshakeCertificates
            val cronetInterceptor = singletonCImpl.cronetInterceptorProvider.get() as CronetInterceptor
            val builder = OkHttpClient.Builder()
            builder.sslSocketFactory(certificates.sslSocketFactory(), certificates.trustManager)
            builder.connectTimeout(1, TimeUnit.MINUTES)
            builder.writeTimeout(1, TimeUnit.MINUTES)
            builder.readTimeout(1, TimeUnit.MINUTES)
            builder.addInterceptor(interceptor)
            builder.addInterceptor(cronetInterceptor)
            builder.build()
          }
          26 -> {
            val interceptor = HttpLoggingInterceptor()
            interceptor.level = HttpLoggingInterceptor.Level.NONE
            interceptor
          }
          27 -> {
            val context: Context = ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule)
            Preconditions.checkNotNullFromProvides(context)
            // Same steps as position 14, reading the member certificate resource instead.
            val pem = readRawString(context, R.raw.member_api_cert)
            // Trust the bundled certificate in addition to the platform's issuers
            val builder = HandshakeCertificates.Builder()
            val certificate: X509Certificate = pem.decodeCertificatePem()
            builder.addTrustedCertificate(certificate)
            builder.addPlatformTrustedCertificates()
            builder.build()
          }
          // The local repository receives the whole database rather than individual DAOs.
          28 -> {
            val database = singletonCImpl.appDatabase.get() as AppDatabase
            LocalRepositoryImpl(database)
          }
          // The download repository gets both download stacks: the player-library DownloadManager,
          // reached through the tracker, and CkDownloadManager. The database and file system are
          // the same instances used elsewhere.
          29 -> {
            val context: Context =
                ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule)
            val tracker = singletonCImpl.downloadTrackerProvider.get() as DownloadTracker
            val database = singletonCImpl.appDatabase.get() as AppDatabase
            val fileSystem = singletonCImpl.internalFileSystem.get()
            val manager = singletonCImpl.ckDownloadManagerProvider.get() as CkDownloadManager
            DownloadRepositoryImpl(context, tracker, database, fileSystem, manager)
          }
          // The tracker wraps the cached DownloadManager from position 31, the same instance that
          // ServiceDownload receives, so both see the same download state.
          30 -> {
            val application: Application =
                ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule)
            val manager = singletonCImpl.downloadManagerProvider.get() as DownloadManager
            DownloadTracker(application, manager)
          }
          // AppDownloadManager is only a holder here: the DownloadManager is built from the
          // application, database provider, data-source factory and cache it carries.
          31 -> {
            val application: Application =
                ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule)
            val provider = singletonCImpl.standaloneDatabaseProviderProvider.get() as StandaloneDatabaseProvider
            val factory = singletonCImpl.factoryProvider.get() as DefaultDataSource.Factory
            val cache = singletonCImpl.simpleCacheProvider.get() as SimpleCache
            val manager = AppDownloadManager(application, provider, factory, cache)
            // Runnable::run executes each task on the thread that submits it instead of handing it
            // to a pool.
            val executor = Executor(Runnable::run)
            DownloadManager(manager.application, manager.standaloneDatabaseProvider, manager.simpleCache,
                manager.defaultDataSource, executor)
          }
          // One database provider shared by the download index (31) and the media cache (35), so
          // both keep their tables in the same standalone database.
          32 -> {
            val application: Application =
                ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule)
            StandaloneDatabaseProvider(application)
          }
          // DefaultDataSource handles local schemes such as files and assets itself and sends
          // network URIs to the Cronet factory.
          33 -> {
            val context: Context =
                ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule)
            val factory = singletonCImpl.cronetDataSourceFactoryProvider.get() as CronetDataSource.Factory
            DefaultDataSource.Factory(context, factory)
          }
          // Connection timeout: 10 seconds becomes 10,000 milliseconds. Cronet callbacks run on
          // the calling thread through the direct executor.
          34 -> {
            val engine = singletonCImpl.cronetEngineProvider.get() as CronetEngine
            val executor = Executor(Runnable::run)
            val factory = CronetDataSource.Factory(engine, executor)
            factory.setConnectionTimeoutMs(10.toDuration(DurationUnit.SECONDS).inWholeMilliseconds.toInt())
            factory
          }
          // The cache lives in the app's cache directory. NoOpCacheEvictor never removes entries,
          // so it grows until content is removed explicitly. SimpleCache allows only one instance
          // per directory, which the DoubleCheck wrapper on this field ensures.
          35 -> {
            val context: Context =
                ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule)
            val provider = singletonCImpl.standaloneDatabaseProviderProvider.get() as StandaloneDatabaseProvider
            SimpleCache(context.cacheDir, NoOpCacheEvictor(), provider)
          }
          // CkDownloadManager is built over the wrapper database from position 37.
          36 -> {
            val context: Context =
                ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule)
            val database = singletonCImpl.ckDownloadStandaloneDatabaseProvider.get() as CkDownloadStandaloneDatabase
            CkDownloadManager(context, database)
          }
          // The Room database, stored in its own file with destructive migration, is created and
          // assigned to the wrapper's database property before the wrapper is returned.
          37 -> {
            val context: Context =
                ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule)
            val database = CkDownloadStandaloneDatabase(context)
            val builder: RoomDatabase.Builder<CkDownloadDatabase> =
                Room.databaseBuilder(context, CkDownloadDatabase::class.java, "ck_downloader_db")
            builder.fallbackToDestructiveMigration()
            database.database = builder.build()
            database
          }
          // WorkManager is obtained through the app's WorkManagerModule with the application
          // context.
          38 -> {
            val context: Context = ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule)
            Preconditions.checkNotNullFromProvides(context)
            WorkManagerModule.provideWorkManager(context)
          }
          39 -> {
            val application: Application =
                ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule)
            NetworkStatusTracker(application)
          }
          // A preferences DataStore must have a single instance per file. The DoubleCheck wrapper
          // keeps one here, and every ViewModel-scoped UserPreferences (ViewModel position 14)
          // wraps it.
          40 -> {
            val context: Context = ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule)
            Preconditions.checkNotNullFromProvides(context)
            LibraryModule_ProvideUserPreferencesFactory.provideUserPreferences(context)
          }
          // The auth client wraps the sign-in client from position 42.
          41 -> {
            val client = singletonCImpl.signInClientProvider.get() as SignInClient
            GoogleAuthClient(client)
          }
          // Play services sign-in client bound to the application context.
          42 -> {
            val context: Context = ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule)
            Preconditions.checkNotNullFromProvides(context)
            Identity.getSignInClient(context)
          }
          // Playback factory over the shared cache, with the DefaultDataSource factory from 33 as
          // upstream. A null cache write sink makes the cache read-only here: cached data is
          // served, but bytes fetched from upstream are not written back.
          43 -> {
            val cache = singletonCImpl.simpleCacheProvider.get() as SimpleCache
            val upstreamFactory = singletonCImpl.factoryProvider.get() as DefaultDataSource.Factory
            val factory = CacheDataSource.Factory()
            factory.setCache(cache)
            factory.setUpstreamDataSourceFactory(upstreamFactory)
            factory.setCacheWriteDataSinkFactory(null)
            factory
          }
          // The notification helper is tied to ServiceDownload's notification channel ID.
          44 -> {
            val application: Application =
                ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule)
            DownloadNotificationHelper(application, ServiceDownload.CHANNEL_ID)
          }
          else -> throw AssertionError(position)
        } as T
      }
    }
  }

  /**
   * Field injection for the two services. The component keeps no state of its own and reads every
   * object from the singleton.
   */
  class ServiceCImpl(
    val singletonCImpl: SingletonCImpl
  ) : App_HiltComponents.ServiceC() {
    /**
     * CKService gets the application context, the shared CkDownloadManager, and the Cronet client
     * without custom certificates.
     */
    override fun injectCKService(service: CKService) {
      val context: Context =
          ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule)
      service.context = context
      service.manager = singletonCImpl.ckDownloadManagerProvider.get() as CkDownloadManager
      service.client = singletonCImpl.cronetOkHttpClientProvider.get() as OkHttpClient
    }

    /**
     * ServiceDownload receives the same DownloadManager instance that DownloadTracker wraps,
     * together with the cached notification helper.
     */
    override fun injectServiceDownload(download: ServiceDownload) {
      download.app =
          ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule)
      download.appDownloadManager = singletonCImpl.downloadManagerProvider.get() as DownloadManager
      download.downloadNotificationHelper = singletonCImpl.downloadNotificationHelperProvider.get()
    }
  }

  /**
   * Per retained-activity component: it caches one ActivityRetainedLifecycle and builds activity
   * components that share the singleton.
   */
  class ActivityRetainedCImpl(
    val singletonCImpl: SingletonCImpl
  ) : App_HiltComponents.ActivityRetainedC() {
    val activityRetainedCImpl: ActivityRetainedCImpl = this

    lateinit var retainedLifecycleProvider: Provider<ActivityRetainedLifecycle>

    init {
      // DoubleCheck makes every getActivityRetainedLifecycle() call on this component return the
      // same lifecycle object.
      this.retainedLifecycleProvider = DoubleCheck.provider(SwitchingProvider())
    }

    override fun getActivityRetainedLifecycle(): ActivityRetainedLifecycle =
        retainedLifecycleProvider.get()

    override fun activityComponentBuilder(): ActivityComponentBuilder =
        ActivityCBuilder(singletonCImpl, activityRetainedCImpl)

    /**
     * position is fixed at 0, so the check in get() always passes and every call returns a new
     * lifecycle, which the DoubleCheck wrapper caches.
     */
    class SwitchingProvider<T> : Provider<T> {
      val position: Int = 0

      override fun get(): T {
        if (position != 0) {
          throw AssertionError(position)
        }
        return ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle() as T
      }
    }
  }

  /**
   * One instance per ViewModel creation, holding that ViewModel's SavedStateHandle. Objects in
   * DoubleCheck fields are shared only by ViewModels built through this same instance, while
   * singleton objects are shared app-wide.
   */
  class ViewModelCImpl(
    singletonCImpl: SingletonCImpl,
    activityRetainedCImpl: ActivityRetainedCImpl,
    val savedStateHandle: SavedStateHandle
  ) : App_HiltComponents.ViewModelC() {
    lateinit var channelDetailViewModelProvider: Provider<Any?>

    lateinit var detailViewModelProvider: Provider<Any?>

    lateinit var exploreViewModelProvider: Provider<Any?>

    lateinit var favoriteViewModelProvider: Provider<Any?>

    lateinit var historyViewModelProvider: Provider<Any?>

    lateinit var homeViewModelProvider: Provider<Any?>

    lateinit var mainViewModelProvider: Provider<Any?>

    lateinit var offlineVideoViewModelProvider: Provider<Any?>

    lateinit var playerViewModelProvider: Provider<Any?>

    lateinit var videoResolutionViewModelProvider: Provider<Any?>

    lateinit var apiChannelDetailUseCaseProvider: Provider<Any?>

    lateinit var apiSuggestionUseCaseProvider: Provider<Any?>

    lateinit var youtubeDataUseCaseProvider: Provider<Any?>

    lateinit var apiChannelUseCaseProvider: Provider<Any?>

    lateinit var apiHomeUseCaseProvider: Provider<Any?>

    lateinit var apiSearchUseCaseProvider: Provider<Any?>

    lateinit var apiStartUseCaseProvider: Provider<Any?>

    lateinit var userPreferencesProvider: Provider<Any?>

    lateinit var admobManagerProvider: Provider<Any?>

    lateinit var billingManagerProvider: Provider<Any?>

    lateinit var exoPlayerProvider: Provider<Any?>

    lateinit var defaultTrackSelectorProvider: Provider<Any?>

    init {
      // The ViewModel providers are not wrapped, so each get() builds a new ViewModel. Use cases,
      // preferences, ads, billing, player and track selector are wrapped in DoubleCheck and built
      // once per component.
      this.channelDetailViewModelProvider = SwitchingProvider(singletonCImpl, this, 0)
      this.detailViewModelProvider = SwitchingProvider(singletonCImpl, this, 2)
      this.exploreViewModelProvider = SwitchingProvider(singletonCImpl, this, 5)
      this.favoriteViewModelProvider = SwitchingProvider(singletonCImpl, this, 7)
      this.historyViewModelProvider = SwitchingProvider(singletonCImpl, this, 8)
      this.homeViewModelProvider = SwitchingProvider(singletonCImpl, this, 9)
      this.mainViewModelProvider = SwitchingProvider(singletonCImpl, this, 11)
      this.offlineVideoViewModelProvider = SwitchingProvider(singletonCImpl, this, 17)
      this.playerViewModelProvider = SwitchingProvider(singletonCImpl, this, 18)
      this.videoResolutionViewModelProvider = SwitchingProvider(singletonCImpl, this, 21)
      this.apiChannelDetailUseCaseProvider = DoubleCheck.provider(SwitchingProvider<Any?>(singletonCImpl,
          this, 1))
      this.apiSuggestionUseCaseProvider = DoubleCheck.provider(SwitchingProvider<Any?>(singletonCImpl,
          this, 3))
      this.youtubeDataUseCaseProvider = DoubleCheck.provider(SwitchingProvider<Any?>(singletonCImpl,
          this, 4))
      this.apiChannelUseCaseProvider = DoubleCheck.provider(SwitchingProvider<Any?>(singletonCImpl,
          this, 6))
      this.apiHomeUseCaseProvider = DoubleCheck.provider(SwitchingProvider<Any?>(singletonCImpl,
          this, 10))
      this.apiSearchUseCaseProvider = DoubleCheck.provider(SwitchingProvider<Any?>(singletonCImpl,
          this, 12))
      this.apiStartUseCaseProvider = DoubleCheck.provider(SwitchingProvider<Any?>(singletonCImpl,
          this, 13))
      this.userPreferencesProvider = DoubleCheck.provider(SwitchingProvider<Any?>(singletonCImpl,
          this, 14))
      this.admobManagerProvider = DoubleCheck.provider(SwitchingProvider<Any?>(singletonCImpl,
          this, 15))
      this.billingManagerProvider = DoubleCheck.provider(SwitchingProvider<Any?>(singletonCImpl,
          this, 16))
      this.exoPlayerProvider = DoubleCheck.provider(SwitchingProvider<Any?>(singletonCImpl,
          this, 19))
      this.defaultTrackSelectorProvider = DoubleCheck.provider(SwitchingProvider<Any?>(singletonCImpl,
          this, 20))
    }

    /**
     * Maps each ViewModel class name to its provider; the ten keys must match the set in
     * getViewModelKeys. buildOrThrow throws IllegalArgumentException if a key were added twice.
     */
    override fun getHiltViewModelMap(): ImmutableMap<String, Provider<ViewModel>> {
      val builder = ImmutableMap.builderWithExpectedSize<String, Provider<Any?>>(10)
      builder.put("com.evbedex.romadianashow.presenter.screen.channel.ChannelDetailViewModel",
          this@ViewModelCImpl.channelDetailViewModelProvider)
      builder.put("com.evbedex.romadianashow.presenter.screen.detail.DetailViewModel",
          this@ViewModelCImpl.detailViewModelProvider)
      builder.put("com.evbedex.romadianashow.presenter.screen.explore.ExploreViewModel",
          this@ViewModelCImpl.exploreViewModelProvider)
      builder.put("com.evbedex.romadianashow.presenter.screen.favorite.FavoriteViewModel",
          this@ViewModelCImpl.favoriteViewModelProvider)
      builder.put("com.evbedex.romadianashow.presenter.screen.history.HistoryViewModel",
          this@ViewModelCImpl.historyViewModelProvider)
      builder.put("com.evbedex.romadianashow.presenter.screen.home.HomeViewModel",
          this@ViewModelCImpl.homeViewModelProvider)
      builder.put("com.evbedex.romadianashow.presenter.screen.main.MainViewModel",
          this@ViewModelCImpl.mainViewModelProvider)
      builder.put("com.evbedex.romadianashow.presenter.screen.offline.OfflineVideoViewModel",
          this@ViewModelCImpl.offlineVideoViewModelProvider)
      builder.put("com.evbedex.romadianashow.presenter.screen.player.PlayerViewModel",
          this@ViewModelCImpl.playerViewModelProvider)
      builder.put("com.evbedex.romadianashow.presenter.screen.resolution.VideoResolutionViewModel",
          this@ViewModelCImpl.videoResolutionViewModelProvider)
      // The cast to Provider<ViewModel> is unchecked and holds only because each mapped position
      // returns a ViewModel.
      return builder.buildOrThrow() as ImmutableMap<String, Provider<ViewModel>>
    }

    /**
     * Dispatch like the singleton's SwitchingProvider, but branches may read both component-scoped
     * and singleton providers.
     */
    class SwitchingProvider<T>(
      val singletonCImpl: SingletonCImpl,
      val viewModelCImpl: ViewModelCImpl,
      val position: Int
    ) : Provider<T> {
      override fun get(): T {
        return when (position) {
            // Example chain: position 0 reads the use case at position 1, which reads the
            // singleton MainRepository (singleton position 9).
            0 -> ChannelDetailViewModel(viewModelCImpl.savedStateHandle, viewModelCImpl.apiChannelDetailUseCaseProvider.get() as ApiChannelDetailUseCase)
            1 -> ApiChannelDetailUseCase(singletonCImpl.mainRepositoryProvider.get() as MainRepository)
            // DetailViewModel mixes scopes: its use cases are cached per component, while
            // LocalRepository, DownloadRepository and WorkManager are app-wide singletons.
            2 -> DetailViewModel(viewModelCImpl.savedStateHandle, viewModelCImpl.apiSuggestionUseCaseProvider.get() as ApiSuggestionUseCase, singletonCImpl.localRepositoryProvider.get() as LocalRepository, singletonCImpl.downloadRepositoryProvider.get() as DownloadRepository, viewModelCImpl.youtubeDataUseCaseProvider.get() as YoutubeDataUseCase, ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule), singletonCImpl.workManagerProvider.get() as WorkManager)
            3 -> ApiSuggestionUseCase(singletonCImpl.mainRepositoryProvider.get() as MainRepository)
            4 -> YoutubeDataUseCase(singletonCImpl.mainRepositoryProvider.get() as MainRepository)
            5 -> ExploreViewModel(viewModelCImpl.apiChannelUseCaseProvider.get() as ApiChannelUseCase)
            6 -> ApiChannelUseCase(singletonCImpl.mainRepositoryProvider.get() as MainRepository)
            7 -> FavoriteViewModel(singletonCImpl.localRepositoryProvider.get() as LocalRepository)
            8 -> HistoryViewModel(singletonCImpl.localRepositoryProvider.get() as LocalRepository)
            9 -> HomeViewModel(viewModelCImpl.apiHomeUseCaseProvider.get() as ApiHomeUseCase)
            10 -> ApiHomeUseCase(singletonCImpl.mainRepositoryProvider.get() as MainRepository)
            // Ten dependencies. UserPreferences, AdmobManager and BillingManager are cached per
            // component; the others are singletons, apart from the use cases, which are also per
            // component.
            11 -> MainViewModel(viewModelCImpl.apiSearchUseCaseProvider.get() as ApiSearchUseCase, singletonCImpl.localRepositoryProvider.get() as LocalRepository, singletonCImpl.downloadRepositoryProvider.get() as DownloadRepository, singletonCImpl.networkStatusTrackerProvider.get() as NetworkStatusTracker, viewModelCImpl.apiStartUseCaseProvider.get() as ApiStartUseCase, viewModelCImpl.userPreferencesProvider.get() as UserPreferences, viewModelCImpl.admobManagerProvider.get() as AdmobManager, singletonCImpl.googleAuthClientProvider.get() as GoogleAuthClient, viewModelCImpl.billingManagerProvider.get() as BillingManager, singletonCImpl.mainRepositoryProvider.get() as MainRepository)
            12 -> ApiSearchUseCase(singletonCImpl.mainRepositoryProvider.get() as MainRepository)
            13 -> ApiStartUseCase(singletonCImpl.mainRepositoryProvider.get() as MainRepository)
            // Each ViewModel component gets its own UserPreferences, but all of them wrap the
            // single DataStore.
            14 -> UserPreferences(singletonCImpl.userPreferencesProvider.get() as DataStore<Preferences>)
            15 -> {
              val context: Context = ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule)
              Preconditions.checkNotNullFromProvides(context)
              AdmobManager(context)
            }
            16 -> {
              val context: Context = ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule)
              Preconditions.checkNotNullFromProvides(context)
              BillingManager(context)
            }
            17 -> OfflineVideoViewModel(singletonCImpl.downloadRepositoryProvider.get() as DownloadRepository, viewModelCImpl.youtubeDataUseCaseProvider.get() as YoutubeDataUseCase, singletonCImpl.localRepositoryProvider.get() as LocalRepository, ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule), singletonCImpl.workManagerProvider.get() as WorkManager)
            // The player (19) and the track selector (20) come from this component's cache, so the
            // player was built with the very selector the ViewModel receives. Both data-source
            // factories are the app-wide ones.
            18 -> PlayerViewModel(viewModelCImpl.savedStateHandle, viewModelCImpl.youtubeDataUseCaseProvider.get() as YoutubeDataUseCase, viewModelCImpl.exoPlayerProvider.get() as ExoPlayer, viewModelCImpl.defaultTrackSelectorProvider.get() as DefaultTrackSelector, ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule), singletonCImpl.internalFileSystem.get(), singletonCImpl.localRepositoryProvider.get() as LocalRepository, singletonCImpl.downloadRepositoryProvider.get() as DownloadRepository, singletonCImpl.factoryProvider.get() as DefaultDataSource.Factory, singletonCImpl.factoryProvider2.get() as CacheDataSource.Factory)
            19 -> {
              val application: Application =
                  ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule)
              val selector = viewModelCImpl.defaultTrackSelectorProvider.get() as DefaultTrackSelector
              val builder = ExoPlayer.Builder(application)
              builder.setTrackSelector(selector)
              // Seek-back and seek-forward increments are each 10,000 ms, that is 10 seconds.
              builder.setSeekBackIncrementMs(10000L)
              builder.setSeekForwardIncrementMs(10000L)
              builder.build()
            }
            20 -> {
              val application: Application =
                  ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule)
              val factory = AdaptiveTrackSelection.Factory()
              val selector = DefaultTrackSelector(application, factory)
              val builder = DefaultTrackSelector.Parameters.Builder(application)
              // setMaxVideoSizeSd limits adaptive selection to standard-definition video tracks
              // for every player built with this selector.
              builder.setMaxVideoSizeSd()
              selector.setParameters(builder.build())
              selector
            }
            21 -> VideoResolutionViewModel(viewModelCImpl.savedStateHandle, singletonCImpl.localRepositoryProvider.get() as LocalRepository)
            else -> throw AssertionError(position)
        } as T
      }
    }
  }

  /**
   * The activity component contributes the ViewModel factory. It holds no providers of its own and
   * keeps its parents for the ViewModel builder.
   */
  class ActivityCImpl(
    val singletonCImpl: SingletonCImpl,
    val activityRetainedCImpl: ActivityRetainedCImpl
  ) : App_HiltComponents.ActivityC() {
    override fun getHiltInternalFactoryFactory(): DefaultViewModelFactories.InternalFactoryFactory {
      // A new ViewModelCBuilder is created per call; each ViewModel it builds gets its own
      // ViewModelCImpl, and so its own cached use cases and player.
      val keys = getViewModelKeys()
      val builder = ViewModelCBuilder(singletonCImpl, activityRetainedCImpl)
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(keys, builder)
    }

    /**
     * These keys must stay equal to the keys of getHiltViewModelMap; a ViewModel listed in only
     * one of the two cannot be built through this factory.
     */
    override fun getViewModelKeys(): ImmutableSet<String> = ImmutableSet.of("com.evbedex.romadianashow.presenter.screen.channel.ChannelDetailViewModel",
        "com.evbedex.romadianashow.presenter.screen.detail.DetailViewModel",
        "com.evbedex.romadianashow.presenter.screen.explore.ExploreViewModel",
        "com.evbedex.romadianashow.presenter.screen.favorite.FavoriteViewModel",
        "com.evbedex.romadianashow.presenter.screen.history.HistoryViewModel",
        "com.evbedex.romadianashow.presenter.screen.home.HomeViewModel",
        "com.evbedex.romadianashow.presenter.screen.main.MainViewModel",
        "com.evbedex.romadianashow.presenter.screen.offline.OfflineVideoViewModel",
        "com.evbedex.romadianashow.presenter.screen.player.PlayerViewModel",
        "com.evbedex.romadianashow.presenter.screen.resolution.VideoResolutionViewModel")

    /**
     * Activities receive no field injection from this component, so there is nothing to assign.
     */
    override fun inject() {
    }

    override fun getViewModelComponentBuilder(): ViewModelComponentBuilder =
        ViewModelCBuilder(singletonCImpl, activityRetainedCImpl)
  }

  /**
   * Empty components with no bindings of their own.
   */
  class ViewCImpl : App_HiltComponents.ViewC() {
  }

  class FragmentCImpl : App_HiltComponents.FragmentC() {
  }

  class ViewWithFragmentCImpl : App_HiltComponents.ViewWithFragmentC() {
  }

  /**
   * The Service passed in is recorded only to satisfy the builder check; ServiceCImpl never
   * receives it.
   */
  class ServiceCBuilder(
    val singletonCImpl: SingletonCImpl
  ) : App_HiltComponents.ServiceC.Builder {
    var service: Service? = null

    override fun build(): ServiceComponent {
      // Throws IllegalStateException if service() was not called first.
      Preconditions.checkBuilderRequirement(service, Service::class.java)
      return ServiceCImpl(singletonCImpl)
    }

    override fun service(service: Service): ServiceComponentBuilder {
      this.service = service
      return this
    }
  }

  class ViewModelCBuilder(
    val singletonCImpl: SingletonCImpl,
    val activityRetainedCImpl: ActivityRetainedCImpl
  ) : App_HiltComponents.ViewModelC.Builder {
    var savedStateHandle: SavedStateHandle? = null

    var viewModelLifecycle: ViewModelLifecycle? = null

    /**
     * checkBuilderRequirement throws IllegalStateException when savedStateHandle() was never
     * called. The handle is the only builder value passed into the component.
     */
    override fun build(): ViewModelComponent {
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle::class.java)
      // A missing lifecycle also throws IllegalStateException, so callers must set both values
      // before build().
      Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle::class.java)
      return ViewModelCImpl(singletonCImpl, activityRetainedCImpl, savedStateHandle!!)
    }

    override fun viewModelLifecycle(viewModelLifecycle: ViewModelLifecycle): ViewModelComponentBuilder {
      this.viewModelLifecycle = viewModelLifecycle
      return this
    }

    override fun savedStateHandle(savedStateHandle: SavedStateHandle): ViewModelComponentBuilder {
      this.savedStateHandle = savedStateHandle
      return this
    }
  }

  /**
   * Builder types with no members.
   */
  class ViewCBuilder : App_HiltComponents.ViewC.Builder

  class ViewWithFragmentCBuilder : App_HiltComponents.ViewWithFragmentC.Builder

  class FragmentCBuilder : App_HiltComponents.FragmentC.Builder

  /**
   * As with services, the Activity is only checked for presence; ActivityCImpl does not receive
   * it.
   */
  class ActivityCBuilder(
    val singletonCImpl: SingletonCImpl,
    val activityRetainedCImpl: ActivityRetainedCImpl
  ) : App_HiltComponents.ActivityC.Builder {
    var activity: Activity? = null

    override fun build(): ActivityComponent {
      // Throws IllegalStateException if activity() was not called first.
      Preconditions.checkBuilderRequirement(activity, Activity::class.java)
      return ActivityCImpl(singletonCImpl, activityRetainedCImpl)
    }

    override fun activity(activity: Activity): ActivityComponentBuilder {
      this.activity = activity
      return this
    }
  }

  class ActivityRetainedCBuilder(
    val singletonCImpl: SingletonCImpl
  ) : App_HiltComponents.ActivityRetainedC.Builder {
    /**
     * Needs no input; each build() creates a retained component with its own lifecycle cache.
     */
    override fun build(): ActivityRetainedComponent = ActivityRetainedCImpl(singletonCImpl)
  }
}
