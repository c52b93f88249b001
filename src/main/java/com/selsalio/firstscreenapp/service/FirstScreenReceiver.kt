/*
 * When the screen turns off, opens either this app's WebActivity or another app's launch activity,
 * chosen by the saved "PackageName" preference.
 */
package com.selsalio.firstscreenapp.service

import android.content.Context
import android.content.Intent
import com.selsalio.firstscreenapp.WebActivity

class FirstScreenReceiver:android.content.BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        try {
            if (intent.action == Intent.ACTION_SCREEN_OFF) {
                val pref = context.getSharedPreferences("Pref", Context.MODE_PRIVATE)
                 val packageName = pref.getString("PackageName","com.selsalio.firstscreenapp")
                // The default value contains this app's own package name, so an unset preference
                // opens WebActivity with the saved URL or the default one.
                if (packageName!!.contains("com.selsalio.firstscreenapp")){
                 context.startActivity(Intent(context, WebActivity::class.java).putExtra("url",pref.getString("url","https://pages.example/firstscreen-guide")).addFlags(
                     Intent.FLAG_ACTIVITY_NEW_TASK))
                }else if(packageName!=""){
                    val launchIntent = context.packageManager.getLaunchIntentForPackage(packageName)
                    // A receiver's context is not an activity, so NEW_TASK is required to start an
                    // activity from here.
                    context.startActivity(Intent(launchIntent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_MULTIPLE_TASK))
                }
            }
        }catch (e:Exception){

        }

    }
}
