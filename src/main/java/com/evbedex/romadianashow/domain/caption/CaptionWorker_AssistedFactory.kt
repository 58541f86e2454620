package com.evbedex.romadianashow.domain.caption

import androidx.hilt.work.WorkerAssistedFactory
import dagger.assisted.AssistedFactory

/**
 * Hilt's assisted factory of CaptionWorker: HiltWorkerFactory finds it under the worker's class
 * name and hands it the Context and WorkerParameters.
 */
@AssistedFactory
interface CaptionWorker_AssistedFactory : WorkerAssistedFactory<CaptionWorker>
