/*
 * Wires up and reads the day-selection controls of two screens. clickDays drives a three-button
 * filter on the fragment binding: each tap first returns all three buttons to the grey style
 * through resetDayColors, then highlights the tapped one and reports its index. On the add screen,
 * initWeeks sets click listeners on the seven check boxes, setWeeks loads a saved selection into
 * them, and calculate reads them back into day numbers and display text. The week helpers keep no
 * state of their own; the check boxes hold it. So setWeeks with [1, 3] followed by calculate gives
 * back [1, 3].
 */
package com.lantetia.remind.extension

import android.graphics.Color
import android.view.View
import com.hjq.toast.ToastUtils
import com.lantetia.remind.R
import com.lantetia.remind.databinding.ActivityAddEmindBinding
import com.lantetia.remind.databinding.FragmentEmindBinding
import com.lantetia.remind.ext.ClickProxy

/**
 * The check boxes option1 to option7 stand for days 1 to 7 here, from 周一 to 周日, and calculate and
 * setWeeks both use that mapping.
 */
object ViewUtils {

    /**
     * 设置带代理的点击事件
     */
    fun View.setOnProxyClickListener(listener: (view: View) -> Unit) {
        // Wrapping the lambda in ClickProxy replaces any listener set earlier on this view, since
        // a View keeps only one click listener.
        this.setOnClickListener(ClickProxy {
            listener.invoke(it)
        })
    }


    /**
     * Returns all three buttons to the unselected look. Every highlight path calls it first, so
     * only one button appears selected after each change.
     */
    private fun resetDayColors(binding: FragmentEmindBinding) {
        binding.t1.setTextColor(Color.parseColor("#666666"))
        binding.t2.setTextColor(Color.parseColor("#666666"))
        binding.t3.setTextColor(Color.parseColor("#666666"))
        binding.t1.setBackgroundResource(R.drawable.shape_5)
        binding.t2.setBackgroundResource(R.drawable.shape_5)
        binding.t3.setBackgroundResource(R.drawable.shape_5)
    }

    /**
     * 查询时间段显示
     */
    fun clickDays(binding: FragmentEmindBinding, selectToday: Boolean = false, consumer: (Int) -> Unit) {
        // With selectToday true, t2 is highlighted once, no listeners are attached in this call
        // and consumer never runs. The buttons then respond to taps only if an earlier call with
        // false set their listeners.
        if (selectToday) {
            // 如果默认选择今天，则高亮今天
            resetDayColors(binding) // 重置所有颜色
            binding.t2.setTextColor(Color.WHITE)
            binding.t2.setBackgroundResource(R.drawable.shape_6)
        } else {
            // 设置点击事件
            binding.t1.setOnClickListener {
                resetDayColors(binding) // 重置所有颜色
                binding.t1.setTextColor(Color.WHITE)
                binding.t1.setBackgroundResource(R.drawable.shape_6)
                // Tapping t1 passes 1, t2 passes 2 and t3 passes 3. The callback gets only the
                // index, not the view.
                consumer.invoke(1) // 回调 t1 被选中
            }

            binding.t2.setOnClickListener {
                resetDayColors(binding) // 重置所有颜色
                binding.t2.setTextColor(Color.WHITE)
                binding.t2.setBackgroundResource(R.drawable.shape_6)
                consumer.invoke(2) // 回调 t2 被选中
            }

            binding.t3.setOnClickListener {
                resetDayColors(binding) // 重置所有颜色
                binding.t3.setTextColor(Color.WHITE)
                binding.t3.setBackgroundResource(R.drawable.shape_6)
                consumer.invoke(3) // 回调 t3 被选中
            }
        }
    }

    /**
     * 页面 初始化 周几
     */
    fun initWeeks(binding: ActivityAddEmindBinding) {
        // These listeners only change check state. Nothing is computed until calculate reads the
        // boxes.
        binding.option1.setOnClickListener { binding.option1.isChecked = !binding.option1.isChecked }
        binding.option2.setOnClickListener { binding.option2.isChecked = !binding.option2.isChecked }
        binding.option3.setOnClickListener { binding.option3.isChecked = !binding.option3.isChecked }
        binding.option4.setOnClickListener { binding.option4.isChecked = !binding.option4.isChecked }
        binding.option5.setOnClickListener { binding.option5.isChecked = !binding.option5.isChecked }
        binding.option6.setOnClickListener { binding.option6.isChecked = !binding.option6.isChecked }
        binding.option7.setOnClickListener { binding.option7.isChecked = !binding.option7.isChecked }
    }

    /**
     * 选择时 周几的 实现
     */
    fun setWeeks(binding: ActivityAddEmindBinding, list: List<Int>, isEveryday: Boolean) {
        // isEveryday overrides list, so all seven boxes are checked even when list is empty or
        // partial.
        if (isEveryday) {
            binding.option1.isChecked = true
            binding.option2.isChecked = true
            binding.option3.isChecked = true
            binding.option4.isChecked = true
            binding.option5.isChecked = true
            binding.option6.isChecked = true
            binding.option7.isChecked = true
            return
        }
        // Clearing every box first means a box that was already checked stays checked only if its
        // day is in list.
        binding.option1.isChecked = false
        binding.option2.isChecked = false
        binding.option3.isChecked = false
        binding.option4.isChecked = false
        binding.option5.isChecked = false
        binding.option6.isChecked = false
        binding.option7.isChecked = false

        // Numbers outside 1 to 7 in list are ignored, and duplicates have no extra effect. For
        // example, [2, 2, 9] checks only option2.
        if (list.contains(1)) binding.option1.isChecked = true
        if (list.contains(2)) binding.option2.isChecked = true
        if (list.contains(3)) binding.option3.isChecked = true
        if (list.contains(4)) binding.option4.isChecked = true
        if (list.contains(5)) binding.option5.isChecked = true
        if (list.contains(6)) binding.option6.isChecked = true
        if (list.contains(7)) binding.option7.isChecked = true
    }

    /**
     * 计算 选择周几
     */
    fun calculate(binding: ActivityAddEmindBinding, onWeekText: (String) -> Unit, onWeekDays: (MutableList<Int>) -> Unit) {
        // The list starts empty, so no removeAll branch ever finds anything to remove. The result
        // depends only on which boxes are checked at call time.
        val list = mutableListOf<Int>()
        if (binding.option1.isChecked) {
            list.add(1)
        } else {
            list.removeAll { it == 1 }
        }
        if (binding.option2.isChecked) {
            list.add(2)
        } else {
            list.removeAll { it == 2 }
        }
        if (binding.option3.isChecked) {
            list.add(3)
        } else {
            list.removeAll { it == 3 }
        }
        if (binding.option4.isChecked) {
            list.add(4)
        } else {
            list.removeAll { it == 4 }
        }
        if (binding.option5.isChecked) {
            list.add(5)
        } else {
            list.removeAll { it == 5 }
        }
        if (binding.option6.isChecked) {
            list.add(6)
        } else {
            list.removeAll { it == 6 }
        }
        if (binding.option7.isChecked) {
            list.add(7)
        } else {
            list.removeAll { it == 7 }
        }

        // Days are added in order 1 to 7, so the text is always ascending. For example, option1 and
        // option3 checked give "周一、周三" and onWeekDays gets [1, 3]. All seven give "每天". If none
        // are checked, only a toast is shown and neither callback runs.
        if (list.size > 0) {
            if (list.size == 7) {
                onWeekText("每天")
            } else {
                onWeekText(list.joinToString("、") {
                    when (it) {
                        1 -> "周一"
                        2 -> "周二"
                        3 -> "周三"
                        4 -> "周四"
                        5 -> "周五"
                        6 -> "周六"
                        7 -> "周日"
                        else -> ""
                    }
                })
            }
            // onWeekDays runs after onWeekText and receives the same list built here. The function
            // does not touch that list again.
            onWeekDays(list)
        } else {
            ToastUtils.show("请至少选择一天")
        }
    }
}
