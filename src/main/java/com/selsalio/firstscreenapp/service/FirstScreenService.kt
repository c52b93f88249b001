/*
 * Keeps a sticky foreground service alive with an ongoing notification and holds a receiver,
 * registered in code, that reacts to the screen turning off. onCreate registers the receiver,
 * onStartCommand registers it only while mReceiver is still null, and onDestroy unregisters it.
 * Every onStartCommand call rebuilds the notification and calls startForeground again.
 */
package com.selsalio.firstscreenapp.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.selsalio.firstscreenapp.FirstScreenActivity
import com.selsalio.firstscreenapp.R

class FirstScreenService : Service(){

    /**
     * Stays null until registration succeeds, and tells onDestroy which receiver to unregister.
     */
    private var mReceiver: FirstScreenReceiver? = null
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        try {
            val receiver = FirstScreenReceiver()
            mReceiver = receiver
            // ACTION_SCREEN_OFF reaches only receivers registered in code, so screen-off handling
            // lasts only as long as this service.
            registerReceiver(receiver, IntentFilter(Intent.ACTION_SCREEN_OFF))
        } catch (e: Exception) {
        }

    }
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        try {
            initializeNotification()
            if (intent?.action == null) {
                if (mReceiver == null) {
                    val receiver = FirstScreenReceiver()
                    mReceiver = receiver
                    registerReceiver(receiver, IntentFilter(Intent.ACTION_SCREEN_OFF))
                }

            }
        }catch (e:Exception){
        }
        // START_STICKY lets the system recreate the service after it is killed, calling
        // onStartCommand again with a null intent.
        return START_STICKY

    }


    private fun initializeNotification() {
        try{
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            // The builder below posts to this same channel id "1".
            val channel = NotificationChannel("1", "undead_service", NotificationManager.IMPORTANCE_NONE)
            notificationManager.createNotificationChannel(channel)
        }
        val builder = NotificationCompat.Builder(this, "1")
        builder.setSmallIcon(R.mipmap.ic_launcher)
        builder.setContentText(null)
        builder.setContentTitle(null)
        builder.setOngoing(true)
        builder.setContentTitle(getString(R.string.알림바사용))
        builder.setStyle(NotificationCompat.BigTextStyle().setBigContentTitle(null).setSummaryText(getString(
            R.string.서비스동작)))
        builder.setWhen(0)
        builder.setShowWhen(false)

        val notificationIntent = Intent(this, FirstScreenActivity::class.java)

        // Tapping the notification opens FirstScreenActivity, and FLAG_IMMUTABLE stops the
        // receiver of the PendingIntent from changing that intent.
        val pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE)
        builder.setContentIntent(pendingIntent)

        // Build the notification.
        val notification = builder.build()

        // Show notification.
        startForeground(1, notification)
        }catch (e:Exception){}
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            if (mReceiver != null) unregisterReceiver(mReceiver)}catch (e:Exception){}
    }

}
