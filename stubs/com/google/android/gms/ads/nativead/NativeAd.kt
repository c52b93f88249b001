// Stand-in for Google Mobile Ads' native ads (not served here; an ad service): only the members the app calls.
package com.google.android.gms.ads.nativead

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.google.android.gms.ads.VideoOptions

class NativeAd(val headline: String?, val body: String?, val callToAction: String?) {
    fun destroy() {}
}

class NativeAdOptions private constructor(val videoOptions: VideoOptions?) {
    class Builder {
        private var videoOptions: VideoOptions? = null
        fun setVideoOptions(videoOptions: VideoOptions) = apply { this.videoOptions = videoOptions }
        fun build() = NativeAdOptions(videoOptions)
    }
}

class NativeAdView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    var headlineView: View? = null
    var bodyView: View? = null
    var callToActionView: View? = null
    private var nativeAd: NativeAd? = null

    /**
     * Only stores the ad, whereas the real view also registers its asset views for clicks and
     * impressions.
     */
    fun setNativeAd(ad: NativeAd) {
        nativeAd = ad
    }
}
