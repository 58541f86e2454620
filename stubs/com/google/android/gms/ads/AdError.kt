// Stand-in for play-services-ads (not rebuilt here): the errors of the ad callbacks. The stand-in
// ads never fail, so nothing builds one but a caller of its own.
package com.google.android.gms.ads

/**
 * Unlike the library's AdError, this one has no code, message or domain.
 */
open class AdError

class LoadAdError : AdError()
