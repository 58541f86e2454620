/*
 * Is the type that Hilt_CKService.inject casts the service component to; calling injectCKService
 * fills CKService's injected fields.
 */
package com.evbedex.romadianashow.domain.download

import dagger.hilt.InstallIn
import dagger.hilt.android.components.ServiceComponent
import dagger.hilt.codegen.OriginatingElement
import dagger.hilt.internal.GeneratedEntryPoint

/**
 * Hilt's injector entry point for CKService: the service component (App_HiltComponents.ServiceC)
 * implements it.
 */
@OriginatingElement(topLevelClass = CKService::class)
@GeneratedEntryPoint
@InstallIn(ServiceComponent::class)
interface CKService_GeneratedInjector {
  fun injectCKService(service: CKService)
}
