/*
 * Runs the app's launcher activity under Robolectric with native graphics, prints every visible
 * text and writes a PNG of the screen, optionally after tapping views named in the "tap" system
 * property. start builds the launch intent and open sets the activity up. show drains the looper,
 * opens in turn each activity the app has started, and then prints and draws every shown window. A
 * show follows the launch and each tap, so the first screen is numbered 0 and each tap adds one.
 */
package com.lantetia.remind

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.lantetia.remind.ui.activity.StartActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * The host's part, here Robolectric's: starts the launcher activity, lets its looper run and prints
 * what the screen shows (target/screen-N.png too). -Dtap="agree,..." taps the views with those texts
 * one after another, printing the screen after each.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val context = RuntimeEnvironment.getApplication()
        // If the package manager resolves no launcher intent for the package, StartActivity is
        // opened directly.
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)
            ?: Intent(context, StartActivity::class.java)
        open(launch)
        show(0)
        // An unset property gives "", which splits to [""] and is filtered out, so no taps happen.
        System.getProperty("tap", "").split(',').filter { it.isNotBlank() }.forEachIndexed { i, text ->
            println("== tap \"$text\"")
            // Searches every shown window in turn, each in pre-order, and clicks the last view
            // whose whole text equals the name; a missing view only prints a note and the run goes
            // on.
            windows().flatMap { views(it) }.lastOrNull { it is TextView && it.text.toString() == text }
                ?.performClick() ?: println("(no view shows \"$text\")")
            show(i + 1)
        }
    }

    // the host opens what the app starts
    private fun open(intent: Intent) {
        // The class is loaded by the intent's component name, and setup carries it through create,
        // start and resume.
        Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup()
    }

    /**
     * WindowManagerGlobal holds the root view of every window added; only roots that are shown are
     * kept.
     */
    private fun windows() = WindowManagerGlobal.getInstance().windowViews.filter { it.isShown }

    private fun views(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

    private fun show(n: Int) {
        // Two seconds of looper time let work the app posts with delays up to that long run before
        // the screen is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // generateSequence stops at the first null, that is, when no started intent is left; an
        // activity opened here may start another, and the loop picks that one up as well.
        generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }.forEach {
            println("-- opens ${it.component?.shortClassName}")
            open(it)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        }
        val windows = windows()
        windows.forEach { w ->
            println("-- window ${w.javaClass.simpleName} ${w.width}x${w.height}")
            // getGlobalVisibleRect is true only when some part of the view is on screen; newlines
            // are replaced so each text prints on one line.
            views(w).filter { it.isShown && it.getGlobalVisibleRect(Rect()) && it is TextView && it.text.isNotBlank() }
                .forEach { println("  " + (it as TextView).text.toString().replace('\n', ' ')) }
        }
        // The bitmap takes its size from the first window with a non-zero width; without one,
        // nothing is drawn.
        val top = windows.firstOrNull { it.width > 0 } ?: return
        val bitmap = Bitmap.createBitmap(top.width, top.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        // Every window is drawn onto the same canvas over white, in list order, so later windows
        // cover earlier ones.
        windows.forEach { it.draw(canvas) }
        File("target").mkdirs()
        // PNG is lossless, so the quality argument of 100 has no effect on the output.
        FileOutputStream("target/screen-$n.png").use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("-- drawn to target/screen-$n.png")
    }
}
