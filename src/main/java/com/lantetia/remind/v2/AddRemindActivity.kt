/*
 * Builds a new reminder from a name, an icon, a start and end date and chosen weekdays, checks
 * them, and puts it at the front of the list stored by DataManager. initialization sets the
 * default range from now to five years ahead and wires the two date pickers, the icon grid and the
 * save button. Picker callbacks overwrite startTime and endTime, the icon grid writes selectIcon,
 * and save reads all of these with the weekday results from ViewUtil.calculate. onResume
 * reattaches listeners to pickers found again by their tags.
 */
package com.lantetia.remind.v2

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.hjq.toast.ToastUtils
import com.lantetia.remind.R
import com.lantetia.remind.basic.BaseActivity
import com.lantetia.remind.data.RemindData
import com.lantetia.remind.databinding.ActivityAddEmindBinding
import com.lantetia.remind.ext.ViewUtil
import com.lantetia.remind.extension.formatWithUnit
import com.lantetia.remind.extension.icons
import com.lantetia.remind.manager.DataManager
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import java.util.UUID

class AddRemindActivity :
  BaseActivity<ActivityAddEmindBinding>(ActivityAddEmindBinding::inflate),
  DatePickerDialog.OnDateSetListener {

  /**
   * Milliseconds per day, 86,400,000, which fits in an Int; multiplying by 365L makes the product
   * a Long, since 86,400,000 × 365 × 5 = 157,680,000,000 would overflow Int.
   */
  private val dayUnit = 24 * 60 * 60 * 1000

  data class IconData(var resId: Int, var select: Boolean)


  /**
   * Starts with only the first icon selected, matching selectIcon below; the click handler keeps
   * exactly one entry marked.
   */
  val iconList = icons.mapIndexed { index, resId -> IconData(resId, index == 0) }.toMutableList()

  val now = Calendar.getInstance()
  var desc = ""
  var selectIcon = icons[0]

  var selectList = listOf<Int>()

  var endTime = 0L

  var startTime = 0L

  override fun initialization() {
    ViewUtil.initWeeks(binding)
    endTime = System.currentTimeMillis() + dayUnit * 365L * 5L
    startTime = System.currentTimeMillis()
    binding.endTime.setOnClickListener { showDatePickerDialog() }
    binding.title.titleBar?.rightView?.setOnClickListener { finish() }
    ViewUtil.setOnProxyClickListener(binding.save) { save() }
    binding.startTime.setOnClickListener { showStartDatePickerDialog() }
    binding.recyclerView.adapter = object :
      BaseQuickAdapter<IconData, BaseViewHolder>(R.layout.item_add_icon, iconList) {
      override fun convert(holder: BaseViewHolder, item: IconData) {
        val view = holder.getView<ImageView>(R.id.image)
        view.setImageResource(item.resId)
        view.setBackgroundResource(if (item.select) R.drawable.tv_bg_1 else R.drawable.tv_bg_2)
        // Clears every flag before marking the tapped icon, then redraws the whole list so the old
        // highlight disappears.
        view.setOnClickListener {
          selectIcon = item.resId
          data.forEach { it.select = false }
          item.select = true
          notifyDataSetChanged()
        }
      }
    }
  }

  private fun showStartDatePickerDialog() {
    val startCalendar = Calendar.getInstance().also {
      it.set(
        now.get(Calendar.YEAR),
        now.get(Calendar.MONTH),
        now.get(Calendar.DAY_OF_MONTH),
      )
    }
    val startDpd = DatePickerDialog.newInstance(::onStartDateSet, startCalendar)
    startDpd.setOkText("确定")
    startDpd.setCancelText("取消")
    // The start date can be chosen from today onward, within this year and the next.
    startDpd.minDate = now
    startDpd.setYearRange(now.get(Calendar.YEAR), now.get(Calendar.YEAR) + 1)
    startDpd.show(supportFragmentManager, "DatepickerdialogS")
  }

  private fun onStartDateSet(dialog: DatePickerDialog?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
    // first second of the selected day
    val selectCalendar = Calendar.getInstance().apply {
      set(year, monthOfYear, dayOfMonth, 0, 0, 1)
    }
    binding.startTime.text = selectCalendar.timeInMillis.formatWithUnit()
    // save and checkWeek both read this value.
    this@AddRemindActivity.startTime = selectCalendar.timeInMillis
  }

  private fun showDatePickerDialog() {
    val dpd = DatePickerDialog.newInstance(
      this,
      now.get(Calendar.YEAR),
      now.get(Calendar.MONTH),
      now.get(Calendar.DAY_OF_MONTH)
    )

    dpd.setOkText("确定")
    dpd.setCancelText("取消")
    dpd.minDate = now
    // The end date can reach up to five years ahead, matching the default set in initialization.
    dpd.setYearRange(now.get(Calendar.YEAR), now.get(Calendar.YEAR) + 5)
    dpd.show(supportFragmentManager, "Datepickerdialog")

  }

  override fun onResume() {
    super.onResume()
    // Rebinding here makes a dialog restored by the fragment manager report to the current
    // activity instance: the end date to onDateSet, the start date to onStartDateSet.
    val dpd = supportFragmentManager.findFragmentByTag("Datepickerdialog") as? DatePickerDialog
    dpd?.setOnDateSetListener(this)
    (supportFragmentManager.findFragmentByTag("DatepickerdialogS") as? DatePickerDialog)?.setOnDateSetListener(::onStartDateSet)

  }

  override fun onDateSet(
    view: DatePickerDialog?,
    year: Int,
    monthOfYear: Int,
    dayOfMonth: Int
  ) {
    // The time is set to 23:59:59 so the whole chosen day is included; choosing the same day as
    // the start still gives an end later than the start's 00:00:01.
    val calendar = Calendar.getInstance().apply {
      set(year, monthOfYear, dayOfMonth, 23, 59, 59)
    }
    binding.endTime.text = calendar.timeInMillis.formatWithUnit()
    endTime = calendar.timeInMillis
  }


  private fun save() {
    val name = binding.tvName.text.toString()
    if (name.isNotBlank()) {
      if (endTime == 0L) {
        ToastUtils.show("请选择一个结束时间")
        return
      }
      // An end equal to or before the start is rejected before any weekday work is done.
      if (endTime <= startTime) {
        ToastUtils.show("结束时间不能小于开始时间")
        return
      }
      ViewUtil.calculate(
        binding,
        onWeekText = {
          desc = it
        },
        onWeekDays = { list ->
          selectList = list
          val repeat = list.size == 7
          if (!repeat && !checkWeek()) {
            ToastUtils.show("您选择的时间段不包含选中的星期(天)，请重新调整结束时间")
            return@calculate
          }
          val uuid = UUID.randomUUID().toString()
          val remindList = arrayListOf<Long>()
          val remind = RemindData(
            id = uuid,
            startTime = startTime,
            endTime = endTime,
            nowTime = System.currentTimeMillis(),
            iconResId = selectIcon,
            name = name,
            desc = desc,
            isUnlimited = false,
            isEnd = false,
            isEveryday = repeat,
            appointDays = list,
            recordDays = remindList
          )
          val data = DataManager.queryData()
          data.add(0, remind)
          if (DataManager.setList(data)) {
            ToastUtils.show("添加成功")
            finish()
          }
        }
      )
    } else {
      ToastUtils.show("目标名称不能为空")
    }
  }

  private fun checkWeek(): Boolean {
    val unit = 24 * 60 * 60 * 1000L
    // These are day numbers of the local dates (the zone's offset added). A start and end on the
    // same local day give a one-element range; each day's weekday is taken at its local noon.
    val zone = TimeZone.getDefault()
    val longRange = (startTime + zone.getOffset(startTime)) / unit..(endTime + zone.getOffset(endTime)) / unit
    // A range whose first and last day numbers are more than seven apart contains every weekday,
    // so any selection passes.
    if (longRange.last - longRange.first > 7) return true
    val dateList = longRange.map { DataManager.getWeekOfDate(Date(it * unit + unit / 2 - zone.getOffset(it * unit))) }
    // Passes only if each selected weekday occurs in the range; selectList and getWeekOfDate must
    // use the same numbering. Example: Monday to Wednesday with Friday selected gives an empty
    // intersection, 0 ≠ 1, so false.
    return dateList.intersect(selectList).size == selectList.size
  }
}
