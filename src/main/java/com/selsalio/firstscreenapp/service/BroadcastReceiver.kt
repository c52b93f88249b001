/*
 * Runs after the device finishes booting and starts or stops FirstScreenService according to the
 * "screenloeck" flag saved in the "Pref" preferences.
 */
package com.selsalio.firstscreenapp.service

import android.content.Context
import android.content.Intent
import android.os.Build

class BroadcastReceiver : android.content.BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        try{
        if (intent.action == Intent.ACTION_BOOT_COMPLETED) {
            val pref = context.getSharedPreferences("Pref", Context.MODE_PRIVATE)
            // On Android O and later, a service started from the background must use
            // startForegroundService and then call startForeground promptly, which the service
            // does when it builds its notification.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // A flag that was never saved reads as false, so the service is stopped.
                if (pref.getBoolean("screenloeck",false)) {
                    context.startForegroundService(Intent(context, FirstScreenService::class.java))
                }else{
                    context.stopService(Intent(context, FirstScreenService::class.java))
                }
            }
            else {
                if (pref.getBoolean("screenloeck",false)) {
                    context.startService(Intent(context, FirstScreenService::class.java))
                }else{
                    context.stopService(Intent(context, FirstScreenService::class.java))
                }
            }
        }
        }catch (e:Exception){}
    }
}
