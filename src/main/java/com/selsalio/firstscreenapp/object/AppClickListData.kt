/*
 * Holds one app's icon, display name and package name as read-only values, each exposed through
 * its own getter.
 */
package com.selsalio.firstscreenapp.`object`

import android.graphics.drawable.Drawable

class AppClickListData(
    private val icon: Drawable,
    private val name: String,
    private val packageName:String,
   ) {

    fun getIcon(): Drawable {
        return icon
    }

    fun getName(): String {
            return name
    }

     fun getpackageName():String{
         return packageName
     }
}
