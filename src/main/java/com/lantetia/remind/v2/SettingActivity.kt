/*
 * Shows a web page in a WebView with JavaScript enabled, taking the address and the title bar text
 * from the launching intent's "url" and "title" extras.
 */
package com.lantetia.remind.v2

import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.lantetia.remind.R
import com.lantetia.compact.habit.widget.TitleBarLayout

class SettingActivity : AppCompatActivity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_setting)
    val webview = findViewById<WebView>(R.id.webview)
    webview.settings.javaScriptEnabled = true
    val url = intent.getStringExtra("url")
    // Without a title nothing is loaded, even if a url is given.
    val title = intent.getStringExtra("title") ?: return
    findViewById<TitleBarLayout>(R.id.title).title = title
    if (url == null) return
    webview.loadUrl(url)
  }


}
