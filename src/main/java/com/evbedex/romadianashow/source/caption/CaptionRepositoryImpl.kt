/*
 * Passes every caption request straight to CaptionService, unchanged and uncached.
 */
package com.evbedex.romadianashow.source.caption

class CaptionRepositoryImpl(
    private val service: CaptionService
) : CaptionRepository {
    override suspend fun getCaption(url: String) = service.getCaption(url)
}
