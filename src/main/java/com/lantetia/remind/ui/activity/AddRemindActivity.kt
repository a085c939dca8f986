package com.lantetia.remind.ui.activity

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.hjq.toast.ToastUtils
import com.lantetia.remind.R
import com.lantetia.remind.databinding.ActivityAddEmindBinding
import com.lantetia.remind.extension.BasicActivity
import com.lantetia.remind.extension.DialogUtil
import com.lantetia.remind.extension.MyApplication
import com.lantetia.remind.data.RemindData
import com.lantetia.remind.extension.RemindManager
import com.lantetia.remind.extension.ViewUtils.calculate
import com.lantetia.remind.extension.ViewUtils.initWeeks
import com.lantetia.remind.extension.ViewUtils.setOnProxyClickListener
import com.lantetia.remind.extension.formatWithUnit
import com.lantetia.remind.extension.icons
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import java.util.UUID

class AddRemindActivity : BasicActivity<ActivityAddEmindBinding>(ActivityAddEmindBinding::inflate),
    DatePickerDialog.OnDateSetListener {
    data class IconData(var resId: Int, var select: Boolean)

    /**
     * Milliseconds in one day, 86,400,000; it fits in an Int, and products with the Long literals
     * below are computed as Long.
     */
    private val dayUnit = 24 * 60 * 60 * 1000
    /**
     * The first icon starts selected, which matches the selectIcon default of icons[0].
     */
    val iconList = icons.mapIndexed { index, i -> IconData(i, index == 0) }.toMutableList()

    /**
     * Captured once when the activity is created; both pickers open on this date and use it as
     * their earliest selectable date.
     */
    val now: Calendar = Calendar.getInstance()
    var endTime = 0L
    var startTime = 0L
    var desc = ""
    var selectIcon = icons[0]
    var selectList: List<Int> = arrayListOf()
    override fun initialization() {
        initWeeks(binding)
        // Default end is 5 × 365 days after now, so saving without picking an end date passes the
        // end-after-start check.
        endTime = System.currentTimeMillis() + dayUnit * 365L * 5L
        startTime = System.currentTimeMillis()

        binding.endTime.setOnClickListener { showDatePickerDialog() }
        binding.title.titleBar?.rightView?.setOnClickListener { save() }
        binding.save.setOnProxyClickListener {
            save()
        }
        binding.startTime.setOnClickListener {
            showStartDatePickerDialog()
        }
        binding.recyclerView.adapter =
            object : BaseQuickAdapter<IconData, BaseViewHolder>(R.layout.item_add_icon, iconList) {
                override fun convert(holder: BaseViewHolder, item: IconData) {
                    val img = holder.getView<ImageView>(R.id.image)
                    img.setImageResource(item.resId)
                    // The select flag only picks the background, so the redraw in the click
                    // handler is what moves the highlight.
                    img.setBackgroundResource(if (item.select) R.drawable.tv_bg_1 else R.drawable.tv_bg_2)
                    img.setOnClickListener {
                        selectIcon = item.resId
                        // Clearing every flag before setting the tapped one keeps exactly one icon
                        // highlighted, while selectIcon holds its resource id for save.
                        data.forEach { it.select = false }
                        item.select = true
                        notifyDataSetChanged()
                    }
                }
            }
    }

    private fun showStartDatePickerDialog() {
        val startCalendar: Calendar = Calendar.getInstance()
        startCalendar.set(
            now[Calendar.YEAR],  // Initial year selection
            now[Calendar.MONTH],  // Initial month selection
            now[Calendar.DAY_OF_MONTH] // Initial day selection
        )
        // The tag used here must match the lookup in onResume so a restored start picker reaches
        // onStartDateSet again.
        val dpd: DatePickerDialog = DatePickerDialog.newInstance(::onStartDateSet, startCalendar)
        dpd.setOkText("确定")
        dpd.setCancelText("取消")
        //设置最小时间
        dpd.minDate = now
        // Start dates can be picked only within the current and next calendar year.
        dpd.setYearRange(now[Calendar.YEAR], now[Calendar.YEAR] + 1)
        dpd.show(supportFragmentManager, "DatepickerdialogS")
    }

    private fun onStartDateSet(view: DatePickerDialog?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        val selectedDate = Calendar.getInstance()
        // Sets year, month, day, hour 0 and minute 0, then second 1, so the start falls at
        // 00:00:01 local time on the chosen day.
        selectedDate[year, monthOfYear, dayOfMonth, 0, 0] = 1
        binding.startTime.text = selectedDate.timeInMillis.formatWithUnit()
        startTime = selectedDate.timeInMillis
    }

    private fun showDatePickerDialog() {
        val dpd: DatePickerDialog = DatePickerDialog.newInstance(
            this,
            now[Calendar.YEAR],  // Initial year selection
            now[Calendar.MONTH],  // Initial month selection
            now[Calendar.DAY_OF_MONTH] // Initial day selection
        )
        dpd.setOkText("确定")
        dpd.setCancelText("取消")
        //设置最小时间
        dpd.minDate = now
        // End dates may range up to five calendar years ahead, wider than the start picker's
        // range.
        dpd.setYearRange(now[Calendar.YEAR], now[Calendar.YEAR] + 5)
        dpd.show(supportFragmentManager, "Datepickerdialog")
    }

    /**
     * A dialog the fragment manager restores after recreation gets its listener again here, so a
     * picked end date still reaches onDateSet and a picked start date onStartDateSet.
     */
    override fun onResume() {
        super.onResume()
        val dpd = supportFragmentManager.findFragmentByTag(
            "Datepickerdialog"
        ) as? DatePickerDialog
        dpd?.setOnDateSetListener(this)
        (supportFragmentManager.findFragmentByTag("DatepickerdialogS") as? DatePickerDialog)?.setOnDateSetListener(::onStartDateSet)
    }

    override fun onDateSet(view: DatePickerDialog, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        val selectedDate = Calendar.getInstance()
        // Fixes the end at 23:59:59 on the chosen day, so a start and end on the same day still
        // give end after start.
        selectedDate[year, monthOfYear, dayOfMonth, 23, 59] = 59
        binding.endTime.text = selectedDate.timeInMillis.formatWithUnit()
        endTime = selectedDate.timeInMillis
    }

    private fun save() {
        val name = binding.tvName.text.toString()
        if (name.isNullOrBlank()) {
            ToastUtils.show("目标名称不能为空")
            return
        }
        if (endTime == 0L) {
            ToastUtils.show("请选择一个结束时间")
            return
        }
        // Equal times are rejected too, not only an end before the start.
        if (endTime <= startTime) {
            ToastUtils.show("结束时间不能小于开始时间")
            return
        }
        calculate(binding, {
            desc = it
        }, {
            // selectList must be assigned before checkWeek runs, because checkWeek reads the field
            // rather than this parameter.
            selectList = it
            val oneWeek = it.size == 7 //是否包含所有7天
            //判断最终的结果是否 是不是selectList 中的
            val list = RemindManager.queryData()
            if (!oneWeek) {
                if (!checkWeek()) {
                    ToastUtils.show("您选择的时间段不包含选中的星期(天)，请重新调整结束时间")
                    return@calculate
                }
            }
            // Adding is blocked once five reminders exist, unless MyApplication.good is set.
            if (!MyApplication.good && list.size >= 5) {
                DialogUtil.show(this@AddRemindActivity, 3)
                return@calculate
            }

            val id = UUID.randomUUID().toString()
            val data = RemindData(id,
                startTime,
                endTime,
                System.currentTimeMillis(),
                selectIcon,
                name,
                desc,
                false,
                false,
                oneWeek,
                it,
                arrayListOf())
            // The new reminder goes to the front of the stored list; the screen closes only when
            // setList reports success, and otherwise stays open with no message.
            list.add(0, data)
            if (RemindManager.setList(list)) {
                ToastUtils.show("添加成功")
                finish()
            }
        }
        )
    }

    private fun checkWeek(): Boolean {
        // Day indices of the local dates (the zone's offset added).
        val zone = TimeZone.getDefault()
        // Adding the zone offset shifts the UTC instant to local wall time, so dividing by dayUnit
        // numbers local dates; at UTC+8, 20:00 UTC becomes 04:00 of the next day index.
        val startDay = (startTime + zone.getOffset(startTime)) / dayUnit
        val endDay = (endTime + zone.getOffset(endTime)) / dayUnit
        // A difference above 7 day indices spans at least nine dates, which covers every weekday;
        // a difference of exactly 7 still goes through the loop.
        val over = endDay - startDay > 7 //跨度超过一周直接认为ok
        if (over) {
            return true
        }
        // Both ends are inclusive. For example, days 100..103 give four weekday values, each taken
        // at its local noon.
        val weeksBetween = (startDay..endDay).map {
            // Turns the day index back into an instant at local noon by subtracting the offset;
            // noon keeps the date unchanged if the offset differs by an hour around that day.
            val date = Date(it * dayUnit + dayUnit / 2 - zone.getOffset(it * dayUnit))
            RemindManager.getWeekOfDate(date)
        }
        // Passes only when every weekday in selectList occurs somewhere in the date range.
        return weeksBetween.intersect(selectList.toSet()).count() == selectList.size
    }
}
