// Stand-in for play-services-ads (not rebuilt here): the request configuration MainActivity
// builds (content rating, child-directed and under-age tags); the stand-in ads do not read it.
package com.google.android.gms.ads

class RequestConfiguration private constructor() {
    class Builder {
        fun setMaxAdContentRating(rating: String?) = this
        fun setTagForChildDirectedTreatment(tag: Int) = this
        fun setTagForUnderAgeOfConsent(tag: Int) = this
        fun build() = RequestConfiguration()
    }

    companion object {
        const val MAX_AD_CONTENT_RATING_PG = "PG"
        const val TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE = 1
        const val TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE = 1
    }
}
