/*
 * Runs the app's main screen. It shows a banner and a native ad, keeps a switch that turns
 * FirstScreenService on or off, and opens further screens and web pages from its buttons. The
 * switch state is saved under the "screenloeck" preference: checkFirstScreen stores true only once
 * overlay drawing is allowed, and startMain then starts or stops the service to match the stored
 * value. A native ad is loaded at creation and again each time the back-press dialog closes, and
 * the most recently loaded ad view is placed inside that dialog. onDestroy closes the open dialog
 * and releases the current ad.
 */
package com.selsalio.firstscreenapp

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.material.switchmaterial.SwitchMaterial
import com.selsalio.firstscreenapp.`object`.FirstScreenFunction
import com.selsalio.firstscreenapp.service.FirstScreenService

class FirstScreenActivity : AppCompatActivity() {
    private val firstScreenFunction = FirstScreenFunction()

    private lateinit var pref: SharedPreferences
    /**
     * Holds the most recent back-press dialog so that onDestroy can dismiss it.
     */
    private var dialog: Dialog? = null
    private lateinit var optionswitch: SwitchMaterial
    /**
     * The newest inflated native ad view, reused by each back-press dialog until a newer ad
     * replaces it.
     */
    private var nvadView: NativeAdView? = null
    /**
     * The ad shown in that view; it is destroyed when a replacement arrives or the activity is
     * destroyed.
     */
    private var nvAd: NativeAd? = null

    @SuppressLint("BatteryLife")
    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before the layout is inflated so that its views take AppTheme.
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        //SharedPreferences 불러오기
        pref = getSharedPreferences("Pref", Activity.MODE_PRIVATE)

        // The empty callback means the ad loads below start at once and don't wait for
        // initialization to finish.
        MobileAds.initialize(this) {}
        val adView = AdView(this)
        firstScreenFunction.loadBanner(adView,this,this, findViewById(R.id.ad_view_container))
        firstScreenFunction.refreshAd(findViewById(R.id.negative_ads_view_container),this,this)
        setNVads()

        val scrollview = findViewById<View>(R.id.ScrollView)
        firstScreenFunction.setOverScrollSetting(scrollview)


        optionswitch = findViewById(R.id.optionswitch)
        //권한을 확인 (switched off by the user, it stays off; a first launch counts as on)
        if (pref.getBoolean("screenloeck", true)) checkFirstScreen()

        //switch 초기값
        optionswitch.isChecked = pref.getBoolean("screenloeck", false)

        //배터리 사용량 최적화
        val powerManager = getSystemService(POWER_SERVICE) as PowerManager
        // This runs on every creation while the app is still battery-optimized, so the system
        // request screen opens again each time.
        if (!powerManager.isIgnoringBatteryOptimizations(packageName)) {
            val intent = Intent()
                .setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
                .setData(Uri.parse("package:$packageName"))
            startActivity(intent)
        }

        //스위치 변화 감지
        optionswitch.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                // The listener is registered after the initial value is set, so that assignment
                // doesn't fire it.
                checkFirstScreen()
                // Mirrors the stored value back. If the permission is missing and false is stored,
                // the switch drops to off. That change runs the unchecked branch, which saves
                // false and stops the service.
                optionswitch.isChecked = pref.getBoolean("screenloeck", false)
            } else {
                pref.edit().putBoolean("screenloeck", false).apply()
                optionswitch.isChecked = pref.getBoolean("screenloeck", false)
                // Always stops the service, because false was just stored.
                startMain(pref.getBoolean("screenloeck", false))
            }
        }

        // One variable is reused for every button below.
        var clickView = findViewById<View>(R.id.appsite_button)
        clickView.setOnClickListener { view ->
            view.startAnimation(firstScreenFunction.getClickAnimation(this))
            startActivity(Intent(this, SelectAppActivity::class.java))
        }

        clickView = findViewById(R.id.sns)
        clickView.setOnClickListener { view ->
            view.startAnimation(firstScreenFunction.getClickAnimation(this))
            // The message, a blank line and the bracketed store URL; trimIndent strips the shared
            // indentation.
            val shareText = """
                                    ${getString(R.string.소문메시지)}
                                    
                                    [${getString(R.string.StoreURL)}]
                                    """.trimIndent()
            val sendIntent = Intent(Intent.ACTION_SEND)
            sendIntent.type = "text/html"
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareText)
            // The chooser is titled with the same message string.
            val shareIntent = Intent.createChooser(sendIntent, getString(R.string.소문메시지))
            startActivity(shareIntent)
        }

        clickView = findViewById(R.id.help)
        clickView.setOnClickListener { view ->
            view.startAnimation(firstScreenFunction.getClickAnimation(this))
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.Inquiry))))
        }

        clickView = findViewById(R.id.applist)
        clickView.setOnClickListener { view ->
            view.startAnimation(firstScreenFunction.getClickAnimation(this))
            firstScreenFunction.startStore(this)
        }

        clickView = findViewById(R.id.guidebutton)
        clickView.setOnClickListener { view ->
            view.startAnimation(firstScreenFunction.getClickAnimation(this))
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.UserGuide))))
        }

        clickView = findViewById(R.id.privacypolicybutton)
        clickView.setOnClickListener { view ->
            view.startAnimation(firstScreenFunction.getClickAnimation(this))
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.PrivacyPolicyURL))))
        }
    }

    /**
     * If the permission is already granted, this saves true and starts the service on every call,
     * including each onCreate unless the switch was left off. Otherwise it only shows the prompt.
     * Nothing here re-checks the permission when the user returns from settings.
     */
    private fun checkFirstScreen() {
        // Without overlay permission, only a prompt is shown; the stored value and the service
        // stay as they were.
        if (!Settings.canDrawOverlays(this)) {
            val myDialog = Dialog(this)
            myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            myDialog.setContentView(R.layout.dialog_meesage)

            val wmlp = WindowManager.LayoutParams()
            val window = myDialog.window!!

            wmlp.copyFrom(window.attributes)
            // The transparent background lets the custom layout's own shape show instead of the
            // default dialog frame. The attributes are copied and set back unchanged.
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window.attributes = wmlp
            //버튼 설정
            val noButton = myDialog.findViewById<Button>(R.id.noButton)
            noButton.setOnClickListener { myDialog.dismiss() }
            val okButton = myDialog.findViewById<Button>(R.id.okButton)

            myDialog.findViewById<TextView>(R.id.MainTitle).text = getString(R.string.Alarm)
            myDialog.findViewById<TextView>(R.id.messageTitle).text = getString(R.string.Pleaseallowdrawingpermissionontheappforservice)
            okButton.setOnClickListener {
                // The package Uri points the overlay settings screen at this app's entry.
                val intent = Intent(
                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.fromParts("package", packageName, null)
                )
                startActivity(intent)
                myDialog.dismiss()
            }
            myDialog.show()
        }
        else {
            pref.edit().putBoolean("screenloeck", true).apply()
            // Reads back the true just stored, so the service is started.
            startMain(pref.getBoolean("screenloeck", false))
        }
    }

    private fun startMain(turnOn: Boolean) {
        // Any exception from starting or stopping the service is caught and only shows a short
        // toast with code AER98.
        try {
            // From Android O on, a service started in the foreground must be started with
            // startForegroundService; older versions use startService.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (turnOn) {
                    val intent = Intent(this,  FirstScreenService::class.java)
                    startForegroundService(intent)
                } else { stopService(Intent(this,  FirstScreenService::class.java)) }
            } else {
                if (turnOn) { startService(Intent(this, FirstScreenService::class.java))
                } else { stopService(Intent(this,  FirstScreenService::class.java)) }
            }
        } catch (ex: Exception) { Toast.makeText(this, "문제가 발생했습니다. 에러코드 AER98", Toast.LENGTH_SHORT).show() }
    }

    override fun onBackPressed() {
        try {
            // A new dialog is built on each back press and stored in the field, replacing the
            // earlier reference.
            val dialog = Dialog(this)
            this.dialog = dialog
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.dialog_nv_ads)

            val wmlp = WindowManager.LayoutParams()
            val window = dialog.window!!

            wmlp.copyFrom(window.attributes)
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window.attributes = wmlp
            dialog.setCancelable(true)
            // Back and outside touches also dismiss the dialog, which still fires the dismiss
            // listener below.
            dialog.setCanceledOnTouchOutside(true)
            //버튼 설정
            val okButton = dialog.findViewById<Button>(R.id.okButton)
            val noButton = dialog.findViewById<Button>(R.id.noButton)
            // If the layout lacks either button, the dialog is shown with no handlers and no ad.
            if(okButton != null && noButton != null) {
                okButton.setOnClickListener { view ->
                    view.startAnimation(firstScreenFunction.getClickSlightAnimation(this))
                    this.dialog!!.dismiss()
                    // Closes this activity together with every activity below it in the same task.
                    ActivityCompat.finishAffinity(this)
                }
                noButton.setOnClickListener { view ->
                    view.startAnimation(firstScreenFunction.getClickSlightAnimation(this))
                    this.dialog!!.dismiss()
                }
                // Every dismissal, by button, back or outside touch, requests a fresh ad, so a
                // later back press can show a newer one once it has loaded.
                dialog.setOnDismissListener {
                    //반복적으로 광고 로드(새로고침 로직)
                    setNVads()
                }
                //광고
                val adPlaceholder = dialog.findViewById<FrameLayout>(R.id.fl_adplaceholder)
                //이전 부모클래스 view가 있으면 제거
                if(nvadView != null) {
                    // A View can have only one parent. Adding the view while it is still attached
                    // to an earlier dialog's placeholder would throw.
                    if (nvadView?.parent != null) {
                        (nvadView?.parent as ViewGroup).removeView(nvadView)
                    }
                }
                adPlaceholder.removeAllViews()
                // Until the first ad finishes loading, the placeholder stays empty.
                if (nvadView != null) {
                    adPlaceholder.addView(nvadView)
                }
            }
            dialog.show()
        } catch (ex: Exception) {
            // If any step fails, this toast appears instead, and the dialog may not be shown.
            Toast.makeText(this, "문제가 발생했습니다. 에러코드 AER42", Toast.LENGTH_SHORT).show()
        }
    }

    private fun setNVads() {
        try {
            // Each successful load inflates a fresh NativeAdView rather than reusing the previous
            // one.
            val builder = AdLoader.Builder(this, getString(R.string.native_ad_unit_id))
                .forNativeAd { nativeAd ->
                    val adView = layoutInflater.inflate(
                        R.layout.ad_unified, null
                    ) as NativeAdView
                    nvadView = adView
                    // The earlier ad is destroyed as soon as its replacement arrives, so at most
                    // one NativeAd is held.
                    nvAd?.destroy()
                    nvAd = nativeAd
                    firstScreenFunction.populateNativeAdView(nativeAd, adView)
                }
            val videoOptions =
                VideoOptions.Builder().setStartMuted(true).build()
            val adOptions = NativeAdOptions.Builder().setVideoOptions(videoOptions).build()
            builder.withNativeAdOptions(adOptions)
            // The empty listener ignores load failures, so the previous ad view stays in use.
            val adLoader = builder.withAdListener(object : AdListener() {}).build()
            adLoader.loadAd(AdRequest.Builder().build())
        } catch (ex: Exception) {
            Toast.makeText(this, "문제가 발생했습니다. 에러코드 AER140", Toast.LENGTH_SHORT).show()
        }
    }
    override fun onDestroy() {
        // Dismissing here keeps the dialog's window from outliving the activity, and destroying
        // the ad frees its resources.
        dialog?.dismiss()
        nvAd?.destroy()
        super.onDestroy()
    }
}
