// Stand-in for play-services-ads (not rebuilt here): an ad request carries nothing.
package com.google.android.gms.ads

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}
