/*
 * Loads the page named by the launching intent's "url" extra into a WebView; the !! throws if that
 * extra is missing.
 */
package com.selsalio.firstscreenapp

import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity

/**
 * 화면이 꺼질 때 고른 웹 페이지를 보여 준다
 */
class WebActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        findViewById<WebView>(R.id.webView).loadUrl(intent.getStringExtra("url")!!)
    }
}
