/*
 * Runs a stopwatch that counts in hundredths of a second. A java.util.Timer task increments
 * elapsed every 10 ms on its own thread and posts the formatted seconds and hundredths to the UI
 * thread. The play/pause button flips running and starts or cancels that timer. While running, the
 * lap button inserts a row at the top of the lap list. Reset cancels the timer and clears the
 * counters and views 100 ms later; onStop also triggers it.
 */
package com.lantetia.compact.habit.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.lantetia.remind.extension.BasicFragment
import com.lantetia.compact.habit.extension.ViewUtils
import com.lantetia.remind.R
import com.lantetia.remind.databinding.FragmentStopwatchBinding
import java.util.Timer
import java.util.TimerTask

open class StopwatchFragment : BasicFragment<FragmentStopwatchBinding>(StopwatchFragmentInflater) {
    private var lapCount = 1
    private var running: Boolean = false
    /**
     * Counts ticks in hundredths of a second; the timer thread writes it and the UI thread reads
     * it.
     */
    private var elapsed: Int = 0
    /**
     * Value of elapsed at the previous lap, used to compute each lap's split.
     */
    private var lastLapTime = 0
    private var timer: Timer? = null
    private var rootView: View? = null

    override fun initialization() {
        with(ViewUtils) {
            binding.fab.setOnProxyClickListener {
                running = !running
                if (running) startTimer() else stopTimer()//开始与暂停
            }
            binding.lapButton.setOnClickListener { recordLap() }
            binding.resetFab.setOnProxyClickListener { reset() }//重置
        }
    }

    /**
     * 将秒数格式化 00:00:00
     * @param [totalSeconds]
     * @return [String]
     */
    open fun formatTime(totalSeconds: Long?): String? {
        // Null, zero and negative input all render as "00". Otherwise leading zero units are
        // dropped: 45 gives "45", 125 gives "02:05", 3725 gives "01:02:05".
        return if (totalSeconds == null || totalSeconds < 1) {
            "00"
        } else {
            val hour = totalSeconds / 3600// 每小时3600秒
            val minutes = totalSeconds % 3600 / 60// 取去除小时剩下的秒数除以60获取分钟数
            val sec = totalSeconds % 60// 获取剩下的秒数
            if (minutes <= 0L && hour <= 0L) {
                String.format("%02d", sec)
            } else {
                if (hour <= 0L) {
                    String.format("%02d:%02d", minutes, sec)
                } else {
                    String.format("%02d:%02d:%02d", hour, minutes, sec)
                }
            }
        }
    }

    /**
     * 停止计时
     */
    private fun stopTimer() {
        binding.fab.setImageResource(R.mipmap.icon_mb_bf)
        // Cancelling leaves elapsed unchanged, so the next start continues counting from the
        // paused value.
        if (timer != null) {
            timer!!.cancel()
        }
    }

    /**
     * 记一圈
     */
    private fun recordLap() {
        if (running) {
            // Both values are in hundredths. With elapsed 1234 and lastLapTime 1000, this gives "+
            // 2.34s" and a total of "12.34s"; 507 gives "5.07s".
            val timeDiffText =
                "+ " + (elapsed - lastLapTime) / 100 + "." + String.format("%02d", (elapsed - lastLapTime) % 100) + "s"
            val total = elapsed
            val timeText = "" + total / 100 + "." + String.format("%02d", total % 100) + "s"
            val view =
                LayoutInflater.from(context).inflate(R.layout.item_record, null)
            view.findViewById<TextView>(R.id.s1).text = lapCount.toString()
            view.findViewById<TextView>(R.id.s2).text = timeDiffText
            view.findViewById<TextView>(R.id.s3).text = timeText
            binding.lapLayout.addView(view, 0)
            lapCount++
            lastLapTime = total
        }
    }

    /**
     * 重置秒表
     */
    private fun reset() {
        if (timer != null) {
            timer!!.cancel()
        }
        // The counters and views are cleared 100 ms later, not at once. running is also forced
        // false there, so the button returns to the start icon.
        postDelayed(100L) {
            elapsed = 0
            running = false
            binding.fab.setImageResource(R.mipmap.icon_mb_bf)
            binding.secTextView.text = "00"
            binding.milliTextView.text = ".00"
            binding.lapLayout.removeAllViews()
            lapCount = 1
            lastLapTime = 0
        }
    }

    /**
     * 开始计时
     */
    private fun startTimer() {
        //启动定时器,每隔0.01秒执行一次
        binding.fab.setImageResource(R.mipmap.icon_mb_zt)
        timer =Timer()
        // Runs with no initial delay and a 10 ms period, and each run adds one hundredth. After
        // 150 runs the display shows "01" and ".50".
        timer!!.schedule(object : TimerTask() {
            override  fun run() {
                elapsed++
                val secondV = elapsed / 100
                val milliV = elapsed % 100
                // Skips the display update once the fragment has no activity, but elapsed keeps
                // advancing.
                if (this@StopwatchFragment.activity != null) {
                    this@StopwatchFragment.activity?.runOnUiThread {
                        rootView?.findViewById<TextView>(R.id.secTextView)?.text =
                            formatTime(secondV.toLong()).toString()
                        rootView?.findViewById<TextView>(R.id.milliTextView)?.text =
                            "." + String.format("%02d", milliV)
                    }
                }
            }
        }, 0, 10)
    }
    /**
     * Resetting here cancels the timer so it does not keep ticking while the screen is not
     * visible.
     */
    override fun onStop() {
        super.onStop()
        //重置
        reset()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Kept so the timer task can find the time text views from its posted UI-thread block.
        rootView = view

    }
}
