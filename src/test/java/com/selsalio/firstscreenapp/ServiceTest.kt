/*
 * Robolectric tests of FirstScreenService and its broadcasts. They cover boot starting or stopping
 * the service according to "screenloeck", the foreground notification, the single screen-off
 * receiver, what a screen-off opens, and WebActivity loading its url extra. send broadcasts an
 * intent and idles the main looper, so receivers have run before the asserts.
 */
package com.selsalio.firstscreenapp

import android.app.Notification
import android.app.Service
import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import com.selsalio.firstscreenapp.service.FirstScreenReceiver
import com.selsalio.firstscreenapp.service.FirstScreenService
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    private val pref = app.getSharedPreferences("Pref", 0)

    private fun send(action: String) {
        app.sendBroadcast(Intent(action))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Counts registered FirstScreenReceiver instances, the receiver the service registers for
     * screen-off.
     */
    private fun screenReceivers() = shadowOf(app).registeredReceivers.count { it.broadcastReceiver is FirstScreenReceiver }

    @Test
    fun bootStartsTheServiceOnlyWhenSwitchedOn() {
        pref.edit().putBoolean("screenloeck", true).commit()
        send(Intent.ACTION_BOOT_COMPLETED)
        assertEquals(FirstScreenService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        pref.edit().putBoolean("screenloeck", false).commit()
        // With the switch off, boot stops the service instead of starting it.
        send(Intent.ACTION_BOOT_COMPLETED)
        assertNull(shadowOf(app).nextStartedService)
        assertEquals(FirstScreenService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
    }

    @Test
    fun serviceNotifiesAndKeepsOneScreenOffReceiverWhileItRuns() {
        val controller = Robolectric.buildService(FirstScreenService::class.java, Intent(app, FirstScreenService::class.java))
        // Two start commands on one service check that a repeated start adds no second receiver.
        val service: Service = controller.create().startCommand(0, 1).startCommand(0, 2).get()
        // A sticky restart after the system killed the service passes no intent.
        assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 3))
        val notification = shadowOf(service).lastForegroundNotification
        assertEquals("1", notification.channelId)
        assertEquals(app.getString(R.string.알림바사용), notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals(app.getString(R.string.서비스동작), notification.extras.getString(Notification.EXTRA_SUMMARY_TEXT))
        // Tapping the notification opens the main screen.
        assertEquals(FirstScreenActivity::class.java.name, shadowOf(notification.contentIntent).savedIntent.component!!.className)
        assertEquals(1, screenReceivers())
        controller.destroy()
        // Destroying the service unregisters its receiver, leaving none.
        assertEquals(0, screenReceivers())
    }

    @Test
    fun screenOffOpensTheChosenPageOrApp() {
        // The service has to be running, since it is what registers the screen-off receiver.
        Robolectric.buildService(FirstScreenService::class.java, Intent(app, FirstScreenService::class.java)).create().startCommand(0, 1)
        send(Intent.ACTION_SCREEN_OFF)
        var started = shadowOf(app).nextStartedActivity
        assertEquals(WebActivity::class.java.name, started.component!!.className)
        // With no url stored and no app chosen, a built-in default address is opened.
        assertEquals("https://pages.example/firstscreen-guide", started.getStringExtra("url"))

        pref.edit().putString("url", "https://pages.example/news").commit()
        send(Intent.ACTION_SCREEN_OFF)
        // A stored url replaces the default. PackageName is still unset, which means this app, so
        // the web page is opened.
        assertEquals("https://pages.example/news", shadowOf(app).nextStartedActivity.getStringExtra("url"))

        installLauncherApp("com.example.mail", "Mail")
        // Choosing another installed app makes screen-off launch that app instead of the page.
        pref.edit().putString("PackageName", "com.example.mail").commit()
        send(Intent.ACTION_SCREEN_OFF)
        started = shadowOf(app).nextStartedActivity
        assertEquals("com.example.mail", started.component!!.packageName)
        // FLAG_ACTIVITY_NEW_TASK is required because the start comes from a receiver rather than
        // an activity.
        assertTrue(started.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }

    @Test
    fun webActivityLoadsTheGivenUrl() {
        val intent = Intent(app, WebActivity::class.java).putExtra("url", "https://pages.example/news")
        val activity = Robolectric.buildActivity(WebActivity::class.java, intent).setup().get()
        // lastLoadedUrl is the address the WebView recorded from loadUrl.
        assertEquals("https://pages.example/news", shadowOf(activity.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }
}
