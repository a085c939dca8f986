/*
 * Shows a web page in a WebView with JavaScript turned on. Both the page address and the title bar
 * text come from the starting intent's "url" and "title" extras.
 */
package com.lantetia.compact.habit.ui.activity

import android.os.Bundle
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.lantetia.compact.habit.widget.TitleBarLayout
import com.lantetia.remind.R

class SettingActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        val webView: WebView = findViewById<WebView>(R.id.webview)
        val webSettings: WebSettings = webView.getSettings()
        webSettings.javaScriptEnabled = true
         val url = intent.getStringExtra("url")
         val title = intent.getStringExtra("title")
        // If there is no title, the method returns before any page is loaded, even when a url was
        // given.
        if (title == null) return
        findViewById<TitleBarLayout>(R.id.title).setTitle(title)
        if (url == null) return
        webView.loadUrl(url)
    }
}
