/*
 * Builds CaptionWorker instances for the androidx.work assisted factory contract. Each create call
 * takes the context and worker parameters from its caller and pulls the caption repository,
 * download-caption DAO and internal file system from the singleton component reached through the
 * held provider.
 */
package com.evbedex.romadianashow

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import com.evbedex.romadianashow.domain.caption.CaptionWorker
import com.evbedex.romadianashow.domain.caption.CaptionWorker_AssistedFactory
import com.evbedex.romadianashow.domain.data.dao.DownloadCaptionDao
import com.evbedex.romadianashow.domain.internalFile.InternalFileSystem
import com.evbedex.romadianashow.source.caption.CaptionRepository

internal class CaptionWorkerFactoryImpl(
  val provider: DaggerApp_HiltComponents_SingletonC.SingletonCImpl.SwitchingProvider,
) : CaptionWorker_AssistedFactory {

  override fun create(context: Context, parameters: WorkerParameters): ListenableWorker =
    provider.singletonCImpl.run {
      CaptionWorker(
        context,
        parameters,
        captionRepository.get() as CaptionRepository,
        downloadCaptionDao.get() as DownloadCaptionDao,
        internalFileSystem.get() as InternalFileSystem,
      )
    }
}
