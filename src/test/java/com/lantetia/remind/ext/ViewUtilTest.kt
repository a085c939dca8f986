/*
 * Robolectric tests for ViewUtil: saving a view as a JPEG under filesDir, listing a view's
 * descendants, and random dark colors checked against the light-color test.
 */
package com.lantetia.remind.ext

import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.lantetia.remind.ui.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ViewUtilTest {

    @Test
    fun viewToLocalFileSavesJpegInFiles() {
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // A file with the target name already exists, so the call must overwrite it and return
        // that same absolute path.
        val old = File(a.filesDir, "shot.jpg").apply { writeText("old") }
        val path = ViewUtil.viewToLocalFile(a, a.findViewById<View>(android.R.id.content)!!, "shot")
        assertEquals(old.absolutePath, path)
        val bytes = File(path).readBytes()
        // A JPEG begins with the bytes FF D8; masking with 0xFF turns the signed bytes into 0–255
        // before comparing.
        assertEquals(listOf(0xFF, 0xD8), bytes.take(2).map { it.toInt() and 0xFF })
        // The content view spans the screen, so the decoded width matching widthPixels shows the
        // view was saved at full size.
        assertEquals(a.resources.displayMetrics.widthPixels, BitmapFactory.decodeByteArray(bytes, 0, bytes.size).width)
    }

    @Test
    fun getAllChildViewsListsDescendantsDepthFirst() {
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val text = TextView(a)
        val frame = FrameLayout(a).apply { addView(text) }
        val leaf = View(a)
        val root = LinearLayout(a).apply { addView(frame); addView(leaf) }
        // The root itself is left out and the order is pre-order: frame, then its child text, then
        // leaf; a view with no children gives an empty list.
        assertEquals(listOf(frame, text, leaf), ViewUtil.getAllChildViews(root))
        assertEquals(emptyList<View>(), ViewUtil.getAllChildViews(leaf))
    }

    @Test
    fun darkColorIsNotLight() {
        // getDarkColor is random, so 50 draws are checked; each must be "#" plus six uppercase hex
        // digits and must not count as light.
        repeat(50) {
            val c = ViewUtil.getDarkColor()
            assertTrue(c, c.matches(Regex("#[0-9A-F]{6}")))
            assertFalse(c, ViewUtil.isLightColor(Color.parseColor(c)))
        }
        // 亮度约 102 (0.4 × 255) 以上算亮色
        assertEquals(listOf(true, true, false, false), listOf(Color.WHITE, Color.rgb(103, 103, 103), Color.rgb(101, 101, 101), Color.BLACK).map { ViewUtil.isLightColor(it) })
    }
}
