/*
 * Starts whichever activity the package manager's launch intent names and prints its visible view
 * tree, then prints the latest dialog's tree if that dialog is showing. Printing is depth-first
 * with two spaces of indent per level. Each view is named by its resource entry name, or "-" when
 * it has no id, and TextViews also show their text.
 */
package com.selsalio.firstscreenapp

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/**
 * The start: launches the app as a launcher does and prints its screen (README: mvn test -Dtest=AppStart).
 * Left out of the normal test run by its name.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        val context = RuntimeEnvironment.getApplication()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        val activity = Robolectric.buildActivity(Class.forName(launch.component!!.className).asSubclass(Activity::class.java), launch).setup().get()
        println("== ${activity.javaClass.simpleName}")
        print(activity.window.decorView, "")
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let {
            println("== dialog")
            print(it.window!!.decorView, "")
        }
    }

    private fun print(view: View, indent: String) {
        // Returning here skips the whole subtree, so the children of a hidden group are never
        // printed, even if they are visible themselves.
        if (view.visibility != View.VISIBLE) return
        val id = if (view.id > 0) view.resources.getResourceEntryName(view.id) else "-"
        println("$indent$id ${view.javaClass.simpleName}" + if (view is TextView) " \"${view.text}\"" else "")
        if (view is ViewGroup) for (i in 0 until view.childCount) print(view.getChildAt(i), "$indent  ")
    }
}
