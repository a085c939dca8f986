/*
 * Exercises StartActivity's consent flow. On first launch it waits for a tap on the agree or
 * refuse text. Agreeing stores the flag, seeds three default habits and starts MainActivity, while
 * refusing stores false and finishes without starting anything. A later launch skips the prompt,
 * and the link spans in the description open SettingActivity showing a titled web page. Each test
 * starts from emptied manager caches and reads started intents from the shadow application.
 */
package com.lantetia.remind.ui.activity

import android.app.Activity
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.webkit.WebView
import android.widget.TextView
import com.lantetia.compact.habit.widget.TitleBarLayout
import com.lantetia.remind.R
import com.lantetia.remind.data.RemindData
import com.lantetia.remind.ext.SPUtils
import com.lantetia.remind.ext.ViewUtil
import com.lantetia.remind.manager.DataManager
import com.lantetia.remind.manager.EndDataManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartActivityTest {
    /**
     * A getter rather than a stored value, so each use takes the shadow of the application
     * belonging to the running test.
     */
    private val app get() = shadowOf(RuntimeEnvironment.getApplication())

    // 管理类是跨测试存活的单例：清空上个测试留下的缓存
    @Before
    fun fresh() {
        // Writes a fresh list into the listdata field of each manager object. Calling set with a
        // null receiver works only because that field is static on the object's class.
        for (m in listOf(DataManager, EndDataManager))
            m.javaClass.getDeclaredField("listdata").apply { isAccessible = true }.set(null, mutableListOf<RemindData>())
    }

    private fun start() = Robolectric.buildActivity(StartActivity::class.java).setup().get()
    /**
     * Runs everything posted to the main looper up to one second ahead.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    /**
     * Searches every view under the window's decor view for the last visible TextView whose text
     * matches exactly. It returns null when none matches, which the later-start check relies on.
     */
    private fun text(a: Activity, s: String) = ViewUtil.getAllChildViews(a.window.decorView).lastOrNull { it is TextView && it.isShown && it.text.toString() == s } as TextView?

    @Test
    fun agreeSeedsDefaultsAndOpensMain_laterStartGoesStraightOn() {
        val first = start()
        idle()
        // Before consent, nothing has been launched.
        assertNull(app.nextStartedActivity)
        text(first, "同意")!!.performClick()
        idle()
        assertTrue(SPUtils.getBoolean("agree", false))
        // Agreeing seeds exactly these three habit names, in this order.
        assertEquals(listOf("早起", "吃早餐", "运动"), DataManager.queryData().map { it.name })
        assertEquals(MainActivity::class.java.name, app.nextStartedActivity.component!!.className)
        assertTrue(first.isFinishing)

        val later = start()
        // The agreement flag stored by the first run means the second launch shows no agree text.
        assertNull(text(later, "同意"))
        idle()
        assertEquals(MainActivity::class.java.name, app.nextStartedActivity.component!!.className)
        // Still three habits, so the second start must not seed the defaults again.
        assertEquals(3, DataManager.queryData().size)
    }

    @Test
    fun cancelStoresRefusalAndCloses() {
        val a = start()
        text(a, "不同意")!!.performClick()
        idle()
        // Defaulting to true makes this pass only if false was actually stored.
        assertFalse(SPUtils.getBoolean("agree", true))
        assertTrue(a.isFinishing)
        assertNull(app.nextStartedActivity)
    }

    @Test
    fun linksOpenAgreementAndPolicyPages() {
        val desc = start().window.decorView.findViewById<TextView>(R.id.desc)
        // Sorting by span start puts the agreement link first and the policy link second, matching
        // the order of the expected titles.
        val spans = (desc.text as Spanned).run { getSpans(0, length, ClickableSpan::class.java).sortedBy { getSpanStart(it) } }
        val pages = spans.map { span ->
            span.onClick(desc)
            // Replays the intent started by the click into a real SettingActivity, then reads its
            // title and the URL its WebView loaded.
            val page = Robolectric.buildActivity(SettingActivity::class.java, app.nextStartedActivity).setup().get()
            page.findViewById<TitleBarLayout>(R.id.title).title.toString() to shadowOf(page.findViewById<WebView>(R.id.webview)).lastLoadedUrl
        }
        assertEquals(listOf("用户协议", "隐私政策"), pages.map { it.first })
        assertEquals("file:///android_asset/protocol.html", pages[0].second)
        assertTrue(pages[1].second.endsWith("privacy.html"))
    }
}
