/*
 * Robolectric tests of SelectAppActivity, opened the way a user opens it: from the main screen's
 * app button. installLauncherApp adds a fake app with one launcher activity so that it appears in
 * the list. rows maps each row on screen by its label, and marked detects a highlighted row by its
 * selectColor background. The tests cover tapping a row, saving a URL, refusing an empty URL, and
 * the clear icon of AutocompleteEditText.
 */
package com.selsalio.firstscreenapp

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selsalio.firstscreenapp.custom_view.AutocompleteEditText
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings

/** Installs an app with a launcher activity in Robolectric's package manager. */
fun installLauncherApp(pkg: String, label: String) {
    val app = RuntimeEnvironment.getApplication()
    // Installing the package alone does not make it listed. The activity and its MAIN/LAUNCHER
    // filter below are what let queryIntentActivities return it.
    shadowOf(app.packageManager).installPackage(PackageInfo().apply {
        packageName = pkg
        // This label is what the tests use to find the app's row.
        applicationInfo = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = label }
    })
    val main = ComponentName(pkg, "$pkg.Main")
    shadowOf(app.packageManager).addActivityIfNotPresent(main)
    shadowOf(app.packageManager).addIntentFilterForActivity(main,
        IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
}

@RunWith(RobolectricTestRunner::class)
class SelectAppTest {
    private val app = RuntimeEnvironment.getApplication()
    private val pref = app.getSharedPreferences("Pref", 0)

    /** Opens SelectAppActivity through the main screen's button, as the user does. */
    private fun open(): SelectAppActivity {
        // Granting overlay permission first keeps the main screen from opening its permission
        // dialog.
        ShadowSettings.setCanDrawOverlays(true)
        val main = Robolectric.buildActivity(FirstScreenActivity::class.java).setup().get()
        main.findViewById<View>(R.id.appsite_button).performClick()
        var intent = shadowOf(app).nextStartedActivity
        // Skips intents the main screen started by itself, such as the battery request. If no
        // SelectAppActivity intent ever arrives, intent becomes null and this line throws.
        while (intent.component?.className != SelectAppActivity::class.java.name) intent = shadowOf(app).nextStartedActivity
        // The captured intent is replayed into a new activity controller, because Robolectric
        // records started activities without running them.
        return Robolectric.buildActivity(SelectAppActivity::class.java, intent).setup().get()
    }

    private fun rows(activity: SelectAppActivity): Map<String, View> {
        // Idling lets the RecyclerView lay out and bind its rows. Only rows laid out on screen
        // appear in the map.
        shadowOf(Looper.getMainLooper()).idle()
        val list = activity.findViewById<RecyclerView>(R.id.appList)
        // associateBy keeps the last row for each label, so rows with the same label collapse into
        // one entry.
        return (0 until list.childCount).map { list.getChildAt(it) }.associateBy { it.findViewById<TextView>(R.id.Name).text.toString() }
    }

    /**
     * The cast holds because onBindViewHolder always calls setBackgroundColor, even for
     * transparent rows.
     */
    private fun marked(row: View) = (row.findViewById<View>(R.id.backgroundlayout).background as ColorDrawable).color == app.getColor(R.color.selectColor)

    @Test
    fun tappingAnAppStoresAndMarksIt() {
        installLauncherApp("com.example.mail", "Mail")
        val activity = open()
        var rows = rows(activity)
        // Nothing is stored yet, so the adapter's default, this app's package, is the one
        // highlighted.
        assertTrue(marked(rows.getValue(app.getString(R.string.app_name))))
        assertFalse(marked(rows.getValue("Mail")))

        rows.getValue("Mail").performClick()
        assertEquals("com.example.mail", pref.getString("PackageName", null))
        // Rows are read again because notifyDataSetChanged rebinds them after the click.
        rows = rows(activity)
        assertTrue(marked(rows.getValue("Mail")))
        assertFalse(marked(rows.getValue(app.getString(R.string.app_name))))
    }

    @Test
    fun savingAUrlStoresItWithThisApp() {
        // commit writes synchronously, so the preset is in place before the activity reads it.
        pref.edit().putString("PackageName", "com.example.mail").commit()
        val activity = open()
        activity.findViewById<TextView>(R.id.urlEdit).text = "https://pages.example/news"
        activity.findViewById<View>(R.id.saveButton).performClick()
        assertEquals("https://pages.example/news", pref.getString("url", null))
        // Saving moves the choice from the preset mail app back to this app's own package.
        assertEquals(app.packageName, pref.getString("PackageName", null))
    }

    @Test
    fun anEmptyUrlShowsAnErrorAndStoresNothing() {
        val activity = open()
        activity.findViewById<View>(R.id.saveButton).performClick()
        assertEquals(app.getString(R.string.url_empty), activity.findViewById<TextView>(R.id.urlEdit).error)
        // Neither key exists, because the empty check runs before anything is written.
        assertFalse(pref.contains("url"))
        assertFalse(pref.contains("PackageName"))
    }

    @Test
    fun clearButtonShowsWhileFocusedWithTextAndClears() {
        val activity = open()
        val field = activity.findViewById<AutocompleteEditText>(R.id.urlEdit)
        val touches = mutableListOf<Int>()
        val focus = mutableListOf<Boolean>()
        // This listener records touches. Its list ending with only DOWN shows the field handled
        // the UP on the clear icon itself instead of passing it on.
        field.setOnTouchListener { _, event -> touches.add(event.action); true }
        // Records focus changes to show that the field's own focus handling still forwards them to
        // a listener set from outside.
        field.setOnFocusChangeListener { _, hasFocus -> focus.add(hasFocus) }
        field.requestFocus()
        // Index 2 is the right-side drawable. With focus but no text, no clear icon is shown.
        assertNull(field.compoundDrawables[2])
        field.setText("https://pages.example")
        val cross = field.compoundDrawables[2]
        assertEquals(app.getColor(R.color.mainColor), (cross.colorFilter as PorterDuffColorFilter).color)
        activity.findViewById<View>(R.id.appList).requestFocus()
        assertNull(field.compoundDrawables[2])
        field.requestFocus()
        // The field already had focus when opened, so the first requestFocus changed nothing.
        // Losing focus to appList and then regaining it gives false, then true.
        assertEquals(listOf(false, true), focus)

        // Every touch is at y = 1 with a chosen x. For example, x = width - 1 lands on the right
        // edge, where the clear icon sits.
        val touch = { action: Int, x: Float ->
            field.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 1f, 0))
        }
        // A DOWN at x = 1 is away from the icon, so it reaches the outside listener.
        touch(MotionEvent.ACTION_DOWN, 1f)
        // An error set before the tap checks that clearing the text also removes the error.
        field.error = "x"
        touch(MotionEvent.ACTION_UP, field.width - 1f)
        assertEquals("", field.text.toString())
        assertNull(field.error)
        assertNull(field.compoundDrawables[2])
        assertEquals(listOf(MotionEvent.ACTION_DOWN), touches)
    }
}
