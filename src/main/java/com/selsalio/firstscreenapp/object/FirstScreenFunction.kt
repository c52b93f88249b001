/*
 * Holds stateless helpers for the main screen. Two of them load a banner ad and a native ad into a
 * FrameLayout container, two load click animations from anim resources, and one opens the store
 * page with a view intent. Each ad helper clears its container before adding, so calling it again
 * swaps the ad instead of stacking a second one.
 */
package com.selsalio.firstscreenapp.`object`

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.selsalio.firstscreenapp.R

/**
 * 메인 화면이 함께 쓰는 광고, 애니메이션, 스토어 기능
 */
class FirstScreenFunction {

    /**
     * 배너 광고를 container에 넣고 불러온다
     */
    fun loadBanner(adView: AdView, activity: Activity, context: Context, container: FrameLayout) {
        adView.adUnitId = context.getString(R.string.banner_ad_unit_id)
        adView.setAdSize(AdSize.BANNER)
        // Clearing first removes an earlier banner. addView still throws if adView already belongs
        // to some other parent.
        container.removeAllViews()
        container.addView(adView)
        adView.loadAd(AdRequest.Builder().build())
    }

    /**
     * 네이티브 광고를 불러와 container의 내용을 바꾼다
     */
    fun refreshAd(container: FrameLayout, activity: Activity, context: Context) {
        AdLoader.Builder(context, context.getString(R.string.native_ad_unit_id))
            .forNativeAd { nativeAd ->
                val adView = activity.layoutInflater.inflate(R.layout.ad_unified, null) as NativeAdView
                populateNativeAdView(nativeAd, adView)
                container.removeAllViews()
                container.addView(adView)
            }
            .withAdListener(object : AdListener() {})
            .build()
            .loadAd(AdRequest.Builder().build())
    }

    /**
     * The asset views must be assigned before the casts below read them. The casts assume
     * ad_headline and ad_body are TextViews and ad_call_to_action is a Button, and throw
     * ClassCastException otherwise. setNativeAd comes last, after the views are filled.
     */
    fun populateNativeAdView(nativeAd: NativeAd, adView: NativeAdView) {
        adView.headlineView = adView.findViewById(R.id.ad_headline)
        adView.bodyView = adView.findViewById(R.id.ad_body)
        adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
        (adView.headlineView as TextView).text = nativeAd.headline
        (adView.bodyView as TextView).text = nativeAd.body
        (adView.callToActionView as Button).text = nativeAd.callToAction
        adView.setNativeAd(nativeAd)
    }

    fun setOverScrollSetting(view: View) {
        view.overScrollMode = View.OVER_SCROLL_NEVER
    }

    fun getClickAnimation(context: Context): Animation = AnimationUtils.loadAnimation(context, R.anim.click)

    fun getClickSlightAnimation(context: Context): Animation = AnimationUtils.loadAnimation(context, R.anim.click_slight)

    /**
     * 개발자의 다른 앱 목록(스토어)을 연다
     */
    fun startStore(context: Context) {
        // No FLAG_ACTIVITY_NEW_TASK is set, so the context should be an Activity. If no app can
        // view the URL, startActivity throws ActivityNotFoundException.
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.AppListURL))))
    }
}
