/*
 * Helpers for two screens' bindings: seven weekday toggles are wired, preset from a day list or an
 * everyday flag, and read back as a day list with display text, while three day buttons t1 to t3
 * are styled so each click leaves one of them highlighted. Days are numbered 1 to 7, with option1
 * as 1 and option7 as 7, and these same numbers flow through setWeeks, calculate and the
 * callbacks. calculate only reads the toggles, so it reports whatever state the click handlers or
 * setWeeks last left.
 */
package com.lantetia.compact.habit.extension

import android.graphics.Color
import android.view.View
import com.hjq.toast.ToastUtils
import com.lantetia.remind.R
import com.lantetia.remind.databinding.ActivityAddEmindBinding
import com.lantetia.remind.databinding.FragmentEmindBinding
import com.lantetia.remind.ext.ClickProxy

object ViewUtils {
	/**
	 * 初始化星期
	 */
	fun initWeeks(binding: ActivityAddEmindBinding) {
		// Each handler inverts its option's checked flag on every click, and calculate later reads
		// these flags directly.
		binding.option1.setOnClickListener {//选中星期
			binding.option1.isChecked = !binding.option1.isChecked
		}
		binding.option2.setOnClickListener {//选中星期
			binding.option2.isChecked = !binding.option2.isChecked
		}
		binding.option3.setOnClickListener {//选中星期
			binding.option3.isChecked = !binding.option3.isChecked
		}
		binding.option4.setOnClickListener {//选中星期
			binding.option4.isChecked = !binding.option4.isChecked
		}
		binding.option5.setOnClickListener {//选中星期
			binding.option5.isChecked = !binding.option5.isChecked
		}
		binding.option6.setOnClickListener {//选中星期
			binding.option6.isChecked = !binding.option6.isChecked
		}
		binding.option7.setOnClickListener {//选中星期
			binding.option7.isChecked = !binding.option7.isChecked
		}
	}

	/**
	 * 初始化星期
	 * @param list 选中的星期
	 */
	fun setWeeks(binding: ActivityAddEmindBinding, list: List<Int>, isEveryday: Boolean) {
		// isEveryday wins over list, so when it is true every option is checked whatever list
		// holds. Otherwise all seven are cleared first so checks from an earlier call don't
		// linger, and list values outside 1 to 7 have no effect.
		if (isEveryday) {
			binding.option1.isChecked = true
			binding.option2.isChecked = true
			binding.option3.isChecked = true
			binding.option4.isChecked = true
			binding.option5.isChecked = true
			binding.option6.isChecked = true
			binding.option7.isChecked = true
		} else {
			binding.option1.isChecked = false
			binding.option2.isChecked = false
			binding.option3.isChecked = false
			binding.option4.isChecked = false
			binding.option5.isChecked = false
			binding.option6.isChecked = false
			binding.option7.isChecked = false
			if (list.contains(1)) {
				binding.option1.isChecked = true
			}
			if (list.contains(2)) {
				binding.option2.isChecked = true
			}
			if (list.contains(3)) {
				binding.option3.isChecked = true
			}
			if (list.contains(4)) {
				binding.option4.isChecked = true
			}
			if (list.contains(5)) {
				binding.option5.isChecked = true
			}
			if (list.contains(6)) {
				binding.option6.isChecked = true
			}
			if (list.contains(7)) {
				binding.option7.isChecked = true
			}
		}
	}

	/**
	 * 通过 ClickProxy 设置点击监听
	 *
	 * @param listener 监听器
	 */
	fun View.setOnProxyClickListener(listener: (View) -> Unit) {
		// Wraps listener in a ClickProxy and hands the clicked view on to it.
		setOnClickListener(ClickProxy { listener(it) })
	}

	/**
	 * 计算星期
	 *
	 * @param onWeekText 星期串
	 * @param onWeekDays 星期集合
	 */
	inline fun calculate(
		binding: ActivityAddEmindBinding,
		crossinline onWeekText: (String) -> Unit,
		crossinline onWeekDays: (MutableList<Int>) -> Unit
	) {
		// Options are visited in order 1 to 7 on a fresh list, so each number appears at most once
		// and the result is ascending.
		var data = mutableListOf<Int>()
		if (binding.option1.isChecked) {
			data.add(1)
		} else {
			data.removeAll { it == 1 }
		}
		if (binding.option2.isChecked) {
			data.add(2)
		} else {
			data.removeAll { it == 2 }
		}
		if (binding.option3.isChecked) {
			data.add(3)
		} else {
			data.removeAll { it == 3 }
		}
		if (binding.option4.isChecked) {
			data.add(4)
		} else {
			data.removeAll { it == 4 }
		}
		if (binding.option5.isChecked) {
			data.add(5)
		} else {
			data.removeAll { it == 5 }
		}
		if (binding.option6.isChecked) {
			data.add(6)
		} else {
			data.removeAll { it == 6 }
		}
		if (binding.option7.isChecked) {
			data.add(7)
		} else {
			data.removeAll { it == 7 }
		}
		// With nothing checked, neither callback runs and only a toast asking for at least one day
		// is shown, so callers can't count on a callback arriving.
		if (data.size > 0) {
			// All seven checked gives "每天" instead of the joined names. For example, options 1, 3
			// and 6 give "周一、周三、周六", and onWeekDays receives [1, 3, 6].
			if (data.size == 7) {
				onWeekText("每天")
			} else onWeekText(data.joinToString("、") {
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
			// onWeekDays runs after onWeekText and receives the list that was just built.
			onWeekDays(data)
		} else {
			ToastUtils.show("请至少选择一天")
		}

	}

	/**
	 * Returns all three buttons to the grey text and shape_5 background, so the caller can then
	 * highlight exactly one.
	 */
	private fun resetDays(binding: FragmentEmindBinding) {
		binding.t1.setTextColor(Color.parseColor("#666666"))
		binding.t2.setTextColor(Color.parseColor("#666666"))
		binding.t3.setTextColor(Color.parseColor("#666666"))
		binding.t1.setBackgroundResource(R.drawable.shape_5)
		binding.t2.setBackgroundResource(R.drawable.shape_5)
		binding.t3.setBackgroundResource(R.drawable.shape_5)
	}

	/**
	 * Clicks reach consumer only after a call with selectToday false, which is the default,
	 * because that branch is the one that installs the handlers.
	 */
	fun clickDays(
		binding: FragmentEmindBinding,
		selectToday: Boolean = false,
		consumer: (Int) -> Unit
	) {
		// This only highlights t2. It registers no listeners and does not call consumer.
		if (selectToday) {
			resetDays(binding)
			binding.t2.setTextColor(Color.WHITE)
			binding.t2.setBackgroundResource(R.drawable.shape_6)
		} else {
			// Each handler resets all three buttons before styling its own, which clears the
			// previous choice.
			binding.t1.setOnClickListener {
				resetDays(binding)
				binding.t1.setTextColor(Color.WHITE)
				binding.t1.setBackgroundResource(R.drawable.shape_6)
				// consumer receives 1, 2 or 3 for t1, t2 or t3.
				consumer(1)
			}
			binding.t2.setOnClickListener {
				resetDays(binding)
				binding.t2.setTextColor(Color.WHITE)
				binding.t2.setBackgroundResource(R.drawable.shape_6)
				consumer(2)
			}
			binding.t3.setOnClickListener {
				resetDays(binding)
				binding.t3.setTextColor(Color.WHITE)
				binding.t3.setBackgroundResource(R.drawable.shape_6)
				consumer(3)
			}

		}
	}


}
