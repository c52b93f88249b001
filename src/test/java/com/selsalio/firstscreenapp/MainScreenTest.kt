/*
 * Robolectric tests of FirstScreenActivity: its two ads, the overlay-permission dialog, the
 * service switch, the link and share buttons, and the back-key exit dialog. Every test opens the
 * screen through launch(), which takes the battery-optimization request off the started-intent
 * queue. Later started() calls therefore see only the intents the test itself causes. Preferences
 * and started intents are read from the shared application object, which Robolectric rebuilds for
 * each test.
 */
package com.selsalio.firstscreenapp

import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.material.switchmaterial.SwitchMaterial
import com.selsalio.firstscreenapp.service.FirstScreenService
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The same "Pref" file the app writes, so switch choices can be checked directly.
     */
    private val pref = app.getSharedPreferences("Pref", 0)

    /** Opens the main screen as the launcher does; drops the battery-exemption request it starts. */
    private fun launch(): FirstScreenActivity {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
        val activity = Robolectric.buildActivity(FirstScreenActivity::class.java, launch).setup().get()
        // started() takes the oldest queued intent, so this assert both checks the battery request
        // and removes it from the queue.
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, started().action)
        return activity
    }

    private fun started() = shadowOf(app).nextStartedActivity

    /**
     * Ids are looked up in the most recently created dialog, whichever dialog that is.
     */
    private fun dialogView(id: Int) = ShadowDialog.getLatestDialog().findViewById<View>(id)

    @Test
    fun mainScreenShowsBothAdsWithoutOverScroll() {
        val activity = launch()
        // getChildAt(0) depends on each ad helper clearing its container, so the ad is the only
        // child.
        assertTrue(activity.findViewById<FrameLayout>(R.id.ad_view_container).getChildAt(0) is AdView)
        assertTrue(activity.findViewById<FrameLayout>(R.id.negative_ads_view_container).getChildAt(0) is NativeAdView)
        assertEquals(View.OVER_SCROLL_NEVER, activity.findViewById<View>(R.id.ScrollView).overScrollMode)
    }

    @Test
    fun withoutOverlayPermissionTheDialogAsksForIt() {
        val activity = launch()
        // Overlay permission is off by default here, so launching alone brings up the permission
        // dialog.
        assertEquals(app.getString(R.string.Alarm), (dialogView(R.id.MainTitle) as TextView).text)
        assertEquals(app.getString(R.string.Pleaseallowdrawingpermissionontheappforservice), (dialogView(R.id.messageTitle) as TextView).text)
        dialogView(R.id.okButton).performClick()
        val settings = started()
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.action)
        // The package: URI points the settings screen at this app's own entry.
        assertEquals("package:${app.packageName}", settings.dataString)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)

        // The switch turned on asks again; No closes the dialog and the switch falls back off.
        val switch = activity.findViewById<SwitchMaterial>(R.id.optionswitch)
        // Turning the switch on asks again because the permission is still missing.
        switch.performClick()
        dialogView(R.id.noButton).performClick()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertFalse(switch.isChecked)
        // nextStartedService is null when nothing was started, proving that declining started no
        // service.
        assertNull(shadowOf(app).nextStartedService)
    }

    @Test
    fun withPermissionTheSwitchRunsAndStopsTheService() {
        // Must be set before launch so the screen already sees the permission while it sets up.
        ShadowSettings.setCanDrawOverlays(true)
        val switch = launch().findViewById<SwitchMaterial>(R.id.optionswitch)
        // With the permission present, the first launch turns the feature on and stores
        // "screenloeck" as true without any user action.
        assertTrue(pref.getBoolean("screenloeck", false))
        assertTrue(switch.isChecked)
        assertEquals(FirstScreenService::class.java.name, shadowOf(app).nextStartedService.component!!.className)

        switch.performClick()
        assertFalse(pref.getBoolean("screenloeck", true))
        assertEquals(FirstScreenService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)

        // Launched again, the app keeps the off choice.
        assertFalse(launch().findViewById<SwitchMaterial>(R.id.optionswitch).isChecked)
        assertFalse(pref.getBoolean("screenloeck", true))
        assertNull(shadowOf(app).nextStartedService)
    }

    @Test
    fun linkButtonsAnimateAndOpenTheirPages() {
        val activity = launch()
        for ((button, url) in listOf(R.id.help to R.string.Inquiry, R.id.guidebutton to R.string.UserGuide,
            R.id.privacypolicybutton to R.string.PrivacyPolicyURL, R.id.applist to R.string.AppListURL)) {
            val view = activity.findViewById<View>(button)
            view.performClick()
            // animation is non-null only while an animation is attached, which shows that the
            // click started one.
            assertNotNull(view.animation)
            val intent = started()
            assertEquals(Intent.ACTION_VIEW, intent.action)
            assertEquals(app.getString(url), intent.dataString)
        }
    }

    @Test
    fun shareOffersTheMessageAndStoreUrl() {
        launch().findViewById<View>(R.id.sns).performClick()
        val chooser = started()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the actual send intent in EXTRA_INTENT, so the message text is read
        // from that inner intent.
        val text = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text.contains(app.getString(R.string.소문메시지)))
        assertTrue(text.contains(app.getString(R.string.StoreURL)))
    }

    @Test
    fun backShowsTheExitDialogWithAFreshAdEachTime() {
        ShadowSettings.setCanDrawOverlays(true)
        val activity = launch()
        // A full press, down then up, is sent because the activity handles back on the key-up that
        // follows a tracked key-down.
        val back = { for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) activity.dispatchKeyEvent(KeyEvent(action, KeyEvent.KEYCODE_BACK)) }
        back()
        val ad = (dialogView(R.id.fl_adplaceholder) as FrameLayout).getChildAt(0)
        assertTrue(ad is NativeAdView)
        dialogView(R.id.noButton).performClick()
        // Runs any work the No button posted, so the dialog's state is settled before isShowing is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertFalse(activity.isFinishing)

        back()
        val next = (dialogView(R.id.fl_adplaceholder) as FrameLayout).getChildAt(0)
        assertTrue(next is NativeAdView)
        // Each back press inflates a new native ad view instead of reusing the first one.
        assertNotSame(ad, next)
        dialogView(R.id.okButton).performClick()
        assertTrue(activity.isFinishing)
    }
}
