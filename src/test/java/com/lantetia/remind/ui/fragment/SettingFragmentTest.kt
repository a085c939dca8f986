/*
 * Opens the settings tab of MainActivity and taps its rows. Two rows start SettingActivity with a
 * title and a bundled HTML page. The contact row starts a view intent only when some activity
 * resolves it and otherwise shows a toast. The update row shows a toast saying the version is
 * current. page() replays a captured intent into SettingActivity to read its title and the URL it
 * loaded.
 */
package com.lantetia.remind.ui.fragment

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.lantetia.compact.habit.widget.TitleBarLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.lantetia.remind.R
import com.lantetia.remind.ui.activity.MainActivity
import com.lantetia.remind.v2.SettingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingFragmentTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var main: MainActivity
    private lateinit var view: View

    private fun open() {
        // 真机上没有应用能打开的 intent 会抛 ActivityNotFoundException
        shadowOf(app).checkActivities(true)
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.ic_baseline_person
        shadowOf(Looper.getMainLooper()).idle()
        view = main.supportFragmentManager.fragments.filterIsInstance<SettingFragment>()[0].requireView()
    }

    /**
     * Returns the next intent started from MainActivity, or null when the click started none.
     */
    private fun tap(id: Int): Intent? { view.findViewById<View>(id).performClick(); return shadowOf(main).nextStartedActivity }

    private fun page(intent: Intent?): String {
        val a = Robolectric.buildActivity(SettingActivity::class.java, intent).setup().get()
        return "${a.findViewById<TitleBarLayout>(R.id.title).title}|" + shadowOf(a.findViewById<WebView>(R.id.webview)).lastLoadedUrl
    }

    @Test
    fun pagesContactVersionAndUpdate() {
        open()
        assertEquals("1.0", view.findViewById<TextView>(R.id.version).text.toString())
        assertEquals("隐私政策|file:///android_asset/private_t.html", page(tap(R.id.s1)))
        assertEquals("用户协议|file:///android_asset/protocol.html", page(tap(R.id.s2)))
        // No activity resolves the contact intent here, so nothing is started and a toast reports
        // the app is missing.
        assertNull(tap(R.id.s3))
        assertEquals("没有安装QQ", ShadowToast.getTextOfLatestToast())
        tap(R.id.s4)
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun contactOpensQqWhenInstalled() {
        // Registers resolve info so the package manager reports a handler for this view intent.
        val qq = Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=123456789"))
        shadowOf(app.packageManager).addResolveInfoForIntent(qq, ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "qq"; name = "Chat" } })
        open()
        // The contact row now starts an intent with the mqqwpa scheme, and no toast appears at
        // all.
        assertEquals("mqqwpa", tap(R.id.s3)?.data?.scheme)
        assertEquals(0, ShadowToast.shownToastCount())
    }
}
