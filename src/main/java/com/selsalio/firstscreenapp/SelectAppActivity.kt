/*
 * Lets the user choose which launchable app the screen-off feature opens, or, by choosing this app
 * itself, a web page. Both choices are stored in the private "Pref" preferences under
 * "PackageName" and "url". The app list is built from the package manager's launcher activities
 * and shown through AppClickListAdapter. The adapter's selected package is kept equal to the
 * stored "PackageName", so the highlighted row always matches what is saved.
 */
package com.selsalio.firstscreenapp

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selsalio.firstscreenapp.`object`.AppClickListAdapter
import com.selsalio.firstscreenapp.`object`.AppClickListData
import com.selsalio.firstscreenapp.custom_view.AutocompleteEditText

/**
 * 화면이 꺼질 때 열 앱 또는 웹 페이지를 고른다. 이 앱을 고르면 웹 페이지가 열린다
 */
class SelectAppActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_app)

        // "Pref" is the same preferences file that the screen-off service and the tests read, so
        // the key names here must not change alone.
        val pref = getSharedPreferences("Pref", Activity.MODE_PRIVATE)

        //실행 가능한 앱 목록
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        // queryIntentActivities gives one entry per launcher activity, so a package with two
        // launcher activities appears in two rows. Selection compares package names, so both of
        // those rows would be highlighted together.
        val apps = packageManager.queryIntentActivities(launcher, 0).map {
            AppClickListData(it.loadIcon(packageManager), it.loadLabel(packageManager).toString(), it.activityInfo.packageName)
        }
        // When nothing is stored, the default is this app's own package, so on first open this
        // app's row is highlighted.
        val adapter = AppClickListAdapter(apps, pref.getString("PackageName", packageName)!!)
        adapter.setOnItemClickListener(object : AppClickListAdapter.OnItemClickEventListener {
            override fun onItemClick(view: View, position: Int) {
                // position indexes apps directly because the adapter shows that same list in the
                // same order.
                adapter.selected = apps[position].getpackageName()
                pref.edit().putString("PackageName", adapter.selected).apply()
                // Changing selected alone redraws nothing. Rebinding every row clears the old
                // highlight and paints the new one.
                adapter.notifyDataSetChanged()
            }
        })
        val appList = findViewById<RecyclerView>(R.id.appList)
        appList.layoutManager = LinearLayoutManager(this)
        appList.adapter = adapter

        //웹 페이지 주소
        val urlEdit = findViewById<AutocompleteEditText>(R.id.urlEdit)
        urlEdit.setText(pref.getString("url", ""))
        findViewById<View>(R.id.saveButton).setOnClickListener {
            val url = urlEdit.text.toString()
            // Only an empty string is refused. Text made only of spaces is saved as it is, and no
            // address format is checked.
            if (url.isEmpty()) {
                urlEdit.error = getString(R.string.url_empty)
            } else {
                // Saving a page also switches the choice to this app's own package. Both keys go
                // into one edit, so they are applied together.
                adapter.selected = packageName
                pref.edit().putString("url", url).putString("PackageName", packageName).apply()
                adapter.notifyDataSetChanged()
            }
        }
    }
}
