// Stand-in for Google Mobile Ads (not served here; an ad service): only the members the app calls.
// Nothing is fetched: a banner shows a plain placeholder and a native load hands over one placeholder ad.
package com.google.android.gms.ads

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions

object MobileAds {
    /**
     * Calls the listener at once on the caller's thread, whereas the real SDK calls it only after
     * initialization completes.
     */
    @JvmStatic
    fun initialize(context: Context, listener: () -> Unit) = listener()
}

class AdSize(val width: Int, val height: Int) {
    companion object {
        @JvmField
        val BANNER = AdSize(320, 50)
    }
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

abstract class AdListener

class VideoOptions private constructor(val startMuted: Boolean) {
    class Builder {
        private var startMuted = false
        fun setStartMuted(startMuted: Boolean) = apply { this.startMuted = startMuted }
        fun build() = VideoOptions(startMuted)
    }
}

class AdView(context: Context) : FrameLayout(context) {
    var adUnitId: String? = null
    private var size = AdSize.BANNER

    fun setAdSize(adSize: AdSize) {
        size = adSize
    }

    fun loadAd(request: AdRequest) {
        removeAllViews()
        addView(TextView(context).apply {
            text = "AD"
            gravity = Gravity.CENTER
            height = (size.height * resources.displayMetrics.density).toInt()
        })
    }
}

class AdLoader private constructor(private val onLoaded: (NativeAd) -> Unit) {
    fun loadAd(request: AdRequest) = onLoaded(NativeAd("AD", "Placeholder ad", "OPEN"))

    class Builder(context: Context, adUnitId: String) {
        private var onLoaded: (NativeAd) -> Unit = {}
        fun forNativeAd(listener: (NativeAd) -> Unit) = apply { onLoaded = listener }
        fun withNativeAdOptions(options: NativeAdOptions) = this
        // Drops the listener, which the real loader notifies of ad events.
        fun withAdListener(listener: AdListener) = this
        fun build() = AdLoader(onLoaded)
    }
}
