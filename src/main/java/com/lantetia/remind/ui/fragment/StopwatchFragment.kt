/*
 * Runs a stopwatch that counts 10 ms ticks on a background timer and pushes the formatted time to
 * the text views on the UI thread. The main fab flips isRunning to start or pause. The lap button
 * prepends a row with the lap number, the split since the previous lap and the total time. Reset
 * cancels the timer and, after a short delay, clears the counters and the lap list. onStop calls
 * reset, so time and laps do not survive leaving the screen.
 */
package com.lantetia.remind.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.lantetia.remind.R
import com.lantetia.remind.basic.BaseFragment
import com.lantetia.remind.databinding.FragmentStopwatchBinding
import com.lantetia.remind.ext.ViewUtil
import java.util.Timer
import kotlin.concurrent.timer

class StopwatchFragment : BaseFragment<FragmentStopwatchBinding>(FragmentStopwatchBinding::inflate) {
    /**
     * Set in onViewCreated so that the timer block can find the text views by id.
     */
    var root: View? = null
    private var timerTask: Timer? = null
    /**
     * time counts 10 ms ticks since the last reset, preTime holds the tick count at the previous
     * lap, and lap is the number the next lap row will get.
     */
    private var time = 0
    private var preTime = 0
    private var isRunning = false
    private var lap = 1
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        root = view
    }

    override fun initialization() {
        ViewUtil.setOnProxyClickListener(binding.fab) {
            isRunning = !isRunning
            if (isRunning) start() else pause()
        }
        binding.lapButton.setOnClickListener {
            recordLapTime()
        }
        ViewUtil.setOnProxyClickListener(binding.resetFab) {
            reset()
        }

    }

    private fun start() {
        binding.fab.setImageResource(R.mipmap.icon_mb_zt)
        // Each start creates a new Timer while time keeps its value, so a restart after pause
        // continues the count. For example, time 6543 gives sec 65 and milli 43, which shows
        // "01:05" and ".43".
        timerTask = timer(period = 10) {
            // period=10, 10ms=0.01s 间隔
            time++
            val sec = time / 100
            val milli = time % 100

            if (activity != null) {
                // The timer block runs off the main thread, so the view updates are posted through
                // runOnUiThread.
                activity?.runOnUiThread {
                    root?.findViewById<TextView>(R.id.secTextView)?.text =
                        durationFormat(sec.toLong())
                    root?.findViewById<TextView>(R.id.milliTextView)?.text =
                        ".${String.format("%02d", milli)}"
                }
            }
        }
    }

    private fun pause() {
        binding.fab.setImageResource(R.mipmap.icon_mb_bf)
        // Cancelling stops further ticks but keeps time, which is why pause and resume carry on
        // from the same value.
        timerTask?.cancel()
    }

    private fun recordLapTime() {
        // Laps are recorded only while running; taps while paused are ignored.
        if (isRunning) {
            val lapTime = time
            // Example: preTime 1250 and lapTime 3407 give a difference of 2157, which shows "+
            // 21.57s", and the total shows "34.07s".
            val timeDiffText =
                "+ ${(lapTime - preTime) / 100}.${String.format("%02d", (lapTime - preTime) % 100)}s"

            val timeText = "${lapTime / 100}.${String.format("%02d", lapTime % 100)}s"

            val lapView = LayoutInflater.from(context).inflate(R.layout.item_record, null)
            lapView.findViewById<TextView>(R.id.s1).text = lap.toString()
            lapView.findViewById<TextView>(R.id.s2).text = timeDiffText
            lapView.findViewById<TextView>(R.id.s3).text = timeText
            // Index 0 puts the newest lap at the top of the list.
            binding.lapLayout.addView(lapView, 0)
            lap++
            preTime = lapTime
        }
    }

    private fun reset() {
        timerTask?.cancel()
        // The clear runs 100 ms after the cancel. isRunning is forced to false so that the next
        // fab tap calls start.
        postDelayed(100) {
            time = 0
            isRunning = false
            binding.fab.setImageResource(R.mipmap.icon_mb_bf)
            binding.secTextView.text = "00"
            binding.milliTextView.text = ".00"

            binding.lapLayout.removeAllViews()
            lap = 1
            preTime = 0
        }
    }

    /**
     * Turns whole seconds into "ss", "mm:ss" or "hh:mm:ss", leaving out leading units that are
     * zero. Null or 0 gives "00". For example, 3725 gives hour 1, minute 2, second 5, so
     * "01:02:05", and 65 gives "01:05".
     */
    fun durationFormat(duration: Long?): String {
        var aTime = "00"
        if (duration != null) {
            // 总时长换算成 时分秒
            val totalTime = duration
            var hour: Long
            var minute: Long
            var second: Long
            if (totalTime >= 1) {
                hour = totalTime / 3600
                minute = totalTime % 3600 / 60
                second = totalTime % 3600 % 60
                aTime = if (hour <= 0) {
                    if (minute <= 0) {
                        String.format("%02d", second)
                    } else {
                        String.format(
                            "%02d:%02d", minute, second
                        )
                    }
                } else {
                    String.format(
                        "%02d:%02d:%02d", hour, minute, second
                    )
                }
            }
        }
        return aTime
    }

    /**
     * Resetting here cancels the timer and clears the time and laps whenever the fragment stops.
     */
    override fun onStop() {
        super.onStop()
        reset()
    }
}
