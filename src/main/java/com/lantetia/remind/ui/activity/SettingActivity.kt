package com.lantetia.remind.ui.activity

import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.lantetia.remind.R
import com.lantetia.compact.habit.widget.TitleBarLayout

/**
 * Shows a web page in a WebView with JavaScript on. The title and URL come from the "title" and
 * "url" intent extras.
 */
class SettingActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        val webView = findViewById<WebView>(R.id.webview)
        val setting = webView.settings
        setting.javaScriptEnabled = true
        val url = intent.getStringExtra("url")
        val title = intent.getStringExtra("title")
        // If the title extra is missing, onCreate returns here and no page loads. If the url extra
        // is missing, the title still shows but nothing loads.
        findViewById<TitleBarLayout>(R.id.title).setTitle(title ?: return)
        webView.loadUrl(url ?: return)
    }
}
