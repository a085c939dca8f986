/*
 * Shows a countdown timer screen. Three wheels pick hours, minutes and seconds, and their sum in
 * seconds is kept in sec. Pressing start hides the picker (container1) and shows the running view
 * (container2). It then builds a new timer that ticks once a second, updating the remaining-time
 * text and a progress bar. The pause button toggles pause and resume. The back button and onStop
 * both stop the timer and bring the picker back.
 */
package com.lantetia.remind.ui.fragment

import android.graphics.Color
import android.view.View
import com.hjq.toast.ToastUtils
import com.lantetia.remind.R
import com.lantetia.remind.basic.BaseFragment
import com.lantetia.remind.databinding.FragmentCountdownBinding
import com.lantetia.remind.ext.ViewUtil
import com.zyyoona7.wheel.WheelView
import `in`.xiandan.countdowntimer.CountDownTimerSupport
import `in`.xiandan.countdowntimer.OnCountDownTimerListener
import `in`.xiandan.countdowntimer.TimerState

class CountdownFragment : BaseFragment<FragmentCountdownBinding>(FragmentCountdownBinding::inflate) {

    var mTimer: CountDownTimerSupport? = null
    /**
     * Total chosen seconds. It is rebuilt from hours, minutes and seconds (each already in
     * seconds) whenever any wheel changes, so it stays 0 until a wheel is moved.
     */
    private var sec = 0
    private var hours = 0
    private var minutes= 0
    private var seconds = 0

    override fun initialization() {

        setWheelview(binding.s1,(10..23).map { it.toString() })
        setWheelview(binding.s2,(10..59).map { it.toString() })
        setWheelview(binding.s3,(10..59).map { it.toString() })

        binding.start.setOnClickListener {

            if (sec==0){
                ToastUtils.show("请选择一个有效时间！")
                return@setOnClickListener
            }
            // The bar counts elapsed seconds up to sec. For sec=90, a tick with 60000 ms left
            // gives 60 seconds left, so progress is 90-60=30.
            binding.lineProgress.max=sec
            binding.lineProgress.progress=0
            binding.text.text= durationFormat(sec.toLong())
            binding.container1.visibility=View.GONE
            binding.container2.visibility=View.VISIBLE
            binding.puse.setImageResource(R.mipmap.icon_mb_zt)

            // Each start press makes a fresh timer and replaces the one held in mTimer. The pause
            // and back listeners below are also set again on each press.
            mTimer=CountDownTimerSupport(sec * 1000L, 1000)

            mTimer?.setOnCountDownTimerListener(object : OnCountDownTimerListener {
                override fun onTick(millisUntilFinished: Long) {
                    val secondsLeft = millisUntilFinished / 1000
                    binding.text.text= durationFormat(secondsLeft)
                    binding.lineProgress.progress = binding.lineProgress.max - secondsLeft.toInt()

                }
                override fun onFinish() {
                    binding.text.text="已结束"
                    binding.puse.setImageResource(R.mipmap.icon_mb_bf)
                    binding.lineProgress.progress = binding.lineProgress.max
                }

                override fun onCancel() {

                }

            })
            ViewUtil.setOnProxyClickListener(binding.puse) {

                if (mTimer==null)
                    return@setOnProxyClickListener
                // Only the START and PAUSE states are acted on. In any other state the tap does
                // nothing.
                if (mTimer!!.getTimerState()===TimerState.START){
                    mTimer?.pause()
                    binding.puse.setImageResource(R.mipmap.icon_mb_bf)
                    binding.tvPause.visibility=View.VISIBLE
                }else if (mTimer!!.getTimerState()===TimerState.PAUSE){
                    mTimer?.resume()
                    binding.puse.setImageResource(R.mipmap.icon_mb_zt)
                    binding.tvPause.visibility=View.GONE
                }
            }

            binding.back.setOnClickListener {
                mTimer?.stop()
                binding.container1.visibility=View.VISIBLE
                binding.container2.visibility=View.GONE
            }
            mTimer?.start()
        }
    }
    /**
     * Null or values below 1 return "00:01", which has only two fields. Otherwise hours always get
     * a field, shown as "00" when zero. For 3725, hours=1, minutes=2, seconds=5, giving
     * "01:02:05". For 125, the result is "00:02:05".
     */
    fun durationFormat(totalSeconds: Long?): String? {
        var duration = "00:01"
        if (totalSeconds == null || totalSeconds < 1)
            return duration
        val hours: Long = (totalSeconds / 3600)
        val minutes: Long = (totalSeconds % 3600) / 60
        val seconds: Long = totalSeconds % 60
        duration = if (hours <= 0) String.format(
            "00:%02d:%02d",
            minutes,
            seconds
        ) else String.format("%02d:%02d:%02d", hours, minutes, seconds)
        return duration
    }
    private fun setWheelview(wheelview: WheelView<Any>, list:List<String>){

        // "00".."09" come first, followed by the two-digit values
        val range=(0..9).map { "0$it" }.toMutableList()
        range.addAll(list)
        wheelview.setTextSize(50f, true);
        wheelview.setSelectedItemPosition(0)
        wheelview.setCyclic(true);
        wheelview.setVisibleItems(3);
        wheelview.setCurved(false);
        wheelview.setSoundEffect(true);
        wheelview.setNormalItemTextColor(Color.parseColor("#999999"))
        // The wheel is matched against the three bound wheels to pick which field to update. For
        // s1 "01" and s2 "30", hours=3600 and minutes=1800, so sec=5400.
        wheelview.setOnItemSelectedListener { view, data, position ->
            when(wheelview){
                binding.s1->hours=(data as String).toInt()*60*60
                binding.s2->minutes=(data as String).toInt()*60
                binding.s3->seconds=(data as String).toInt()
            }
            sec=hours+minutes+seconds
        }
        // Data is set after the listener and styling, so the list appears with those settings
        // applied.
        wheelview.setData(range)
    }


    override fun onStop() {
        super.onStop()
        // The timer is stopped and reset whenever the fragment stops, and the time picker shows
        // again for a new start.
        mTimer?.stop()
        mTimer?.reset()
        binding.container1.visibility = View.VISIBLE
        binding.container2.visibility = View.GONE
    }

}
