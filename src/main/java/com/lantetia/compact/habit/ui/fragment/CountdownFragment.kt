/*
 * Runs a countdown whose length is picked on three cyclic wheels for hours, minutes and seconds.
 * Each wheel selection stores its share in seconds, and those shares are summed into
 * selectedSeconds. Start swaps the picker container for the running view and builds a timer that
 * ticks every second. Each tick updates the text and the progress bar, and the pause button
 * switches between pause and resume according to the timer's state. The back button and onStop
 * both stop the timer and bring the picker back.
 */
package com.lantetia.compact.habit.ui.fragment

import android.graphics.Color
import android.view.View
import com.hjq.toast.ToastUtils
import com.lantetia.remind.extension.BasicFragment
import com.lantetia.compact.habit.extension.ViewUtils.setOnProxyClickListener
import com.lantetia.remind.R
import com.lantetia.remind.databinding.FragmentCountdownBinding
import com.zyyoona7.wheel.WheelView
import `in`.xiandan.countdowntimer.CountDownTimerSupport
import `in`.xiandan.countdowntimer.OnCountDownTimerListener
import `in`.xiandan.countdowntimer.TimerState

open class CountdownFragment : BasicFragment<FragmentCountdownBinding>(
    FragmentCountdownBinding::inflate
) {

    /**
     * Hours, minutes and seconds each hold their wheel's contribution already converted to
     * seconds.
     */
    private var minutes: Int = 0
    private var hours: Int = 0
    private var seconds: Int = 0
    /**
     * Zero means no time has been chosen, and start refuses to run.
     */
    private var selectedSeconds: Int = 0
    private var timer: CountDownTimerSupport? = null

    private fun onStartClicked(startView: View) {
        if (selectedSeconds == 0) {
            ToastUtils.show("请选择一个有效时间！")
            return
        }
        // The bar counts elapsed seconds: with 90 s total and 30 s left, a tick sets progress to
        // 90 − 30 = 60.
        binding.lineProgress.max = selectedSeconds
        binding.lineProgress.progress = 0
        binding.text.text = formatTime(selectedSeconds.toLong())
        binding.container1.visibility = View.GONE
        binding.container2.visibility = View.VISIBLE
        binding.puse.setImageResource(R.mipmap.icon_mb_zt)
        // Each start builds a new timer and overwrites the field, so the pause and back handlers
        // act on the most recent one.
        timer = CountDownTimerSupport(selectedSeconds * 1000L, 1000L)
        timer?.setOnCountDownTimerListener(object : OnCountDownTimerListener {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates, so 59,999 ms remaining shows as 59 seconds.
                binding.text.text = formatTime(millisUntilFinished / 1000)
                binding.lineProgress.progress = binding.lineProgress.max - (millisUntilFinished / 1000).toInt()
            }

            override fun onCancel() {}
            override fun onFinish() {
                binding.text.text = "已结束"
                binding.puse.setImageResource(R.mipmap.icon_mb_bf)
                binding.lineProgress.progress = binding.lineProgress.max
            }
        })
        binding.puse.setOnProxyClickListener {
            timer?: return@setOnProxyClickListener
            // Only START and PAUSE toggle the state; in any other state, such as after onFinish, a
            // tap does nothing.
            when (timer!!.getTimerState()) {
                TimerState.START -> {
                    timer?.pause()
                    binding.puse.setImageResource(R.mipmap.icon_mb_bf)
                    binding.tvPause.visibility = View.VISIBLE
                }
                TimerState.PAUSE -> {
                    timer?.resume()
                    binding.puse.setImageResource(R.mipmap.icon_mb_zt)
                    binding.tvPause.visibility = View.GONE
                }
                else -> {}
            }
        }
        binding.back.setOnClickListener { onStopClicked(it) }
        timer?.start()
    }

    private fun onStopClicked(view: View) {
        timer?.stop()
        binding.container1.visibility = View.VISIBLE
        binding.container2.visibility = View.GONE
    }

    private fun setupWheel(wheelview: WheelView<Any>, data: List<String>) {
        // Wheel items are "00".."09" followed by the given numbers, so each item's index equals
        // its numeric value and position 0 is zero.
        val numbers = (0..9).map { "0$it" }.toMutableList()
        numbers.addAll(data)
        wheelview.setTextSize(50f, true)
        wheelview.setSelectedItemPosition(0)
        wheelview.setCyclic(true)
        wheelview.setVisibleItems(3)
        wheelview.setCurved(false)
        wheelview.setSoundEffect(true)
        wheelview.setNormalItemTextColor(Color.parseColor("#999999"))
        wheelview.setOnItemSelectedListener { view, data, position -> onWheelSelected(wheelview, view, data, position) }
        wheelview.setData(numbers)
    }

    /**
     * The wheel is matched against the three bindings to decide which share to update; a label
     * such as "07" parses to 7.
     */
    private fun onWheelSelected(wheelview: WheelView<Any>, view: WheelView<Any>, data: Any?, position: Int) {
        when {
            wheelview == binding.s1 -> {
                val hour = (data as String).toInt()
                hours = hour * 60 * 60
            }
            wheelview == binding.s2 -> {
                val minute = (data as String).toInt()
                minutes = minute * 60
            }
            wheelview == binding.s3 -> {
                val second = (data as String).toInt()
                seconds = second
            }
        }
        // For example, 1 h, 2 min and 5 s give 3600 + 120 + 5 = 3725 seconds.
        selectedSeconds = hours + minutes + seconds
    }

    override fun initialization() {
        val numbers1 = (10..23).map { it.toString() }
        setupWheel(binding.s1, numbers1)

        val numbers2 = (10..59).map { it.toString() }
        setupWheel(binding.s2, numbers2)

        val numbers3 = (10..59).map { it.toString() }
        setupWheel(binding.s3, numbers3)

        binding.start.setOnClickListener { onStartClicked(it) }
    }

    /**
     * Null, zero or negative input returns "00:01". Any other input gives hh:mm:ss, with hours
     * shown as 00 under an hour: 3725 gives "01:02:05" and 125 gives "00:02:05".
     */
    open fun formatTime(totalSeconds: Long?): String? {
        return if (totalSeconds == null || totalSeconds < 1) {
            "00:01"
        } else {
            val h = totalSeconds / 3600
            val m = totalSeconds % 3600 / 60
            val s = totalSeconds % 60
            if (h <= 0) {
                String.format("00:%02d:%02d", m, s)
            } else {
                String.format("%02d:%02d:%02d", h, m, s)
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Stopping and resetting here keeps a countdown from running while the fragment is not
        // visible; the time picker shows again for a new start.
        timer?.stop()
        // The reset after stop leaves the same timer object ready if start is not pressed again.
        timer?.reset()
        binding.container1.visibility = View.VISIBLE
        binding.container2.visibility = View.GONE
    }

}
