/*
 * Edits one saved check-in plan passed in the intent as "data". When the "end" extra is true, it
 * instead revives an ended plan with a new end date. initialization copies the plan's times and
 * icon into fields, fills the form and wires the buttons. initModify then adds the title actions
 * for the current mode, the icon grid and the weekday selection. The two date pickers change only
 * startTime and endTime until modify checks the name, the date order and weekday coverage, copies
 * the values into the plan and, on confirmation, stores it through DataManager, also removing it
 * from EndDataManager in revive mode.
 */
package com.lantetia.remind.v2

import android.content.Intent
import android.graphics.Color
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.hjq.toast.ToastUtils
import com.lxj.xpopup.XPopup
import com.lantetia.remind.R
import com.lantetia.remind.basic.BaseActivity
import com.lantetia.remind.data.RemindData
import com.lantetia.remind.databinding.ActivityAddEmindBinding
import com.lantetia.remind.ext.ViewUtil
import com.lantetia.remind.extension.day
import com.lantetia.remind.extension.format
import com.lantetia.remind.extension.formatWithUnit
import com.lantetia.remind.extension.icons
import com.lantetia.remind.extension.month
import com.lantetia.remind.extension.putExtras
import com.lantetia.remind.extension.year
import com.lantetia.remind.manager.DataManager
import com.lantetia.remind.manager.EndDataManager
import com.lantetia.remind.ui.activity.MainActivity
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Receives results from the end-date picker through onDateSet; the start picker reports to
 * onStartDateSet instead.
 */
class ModifyRemindActivity : BaseActivity<ActivityAddEmindBinding>(ActivityAddEmindBinding::inflate),
    DatePickerDialog.OnDateSetListener {
    /**
     * The plan being edited; modify overwrites its fields before the confirmation dialog, so they
     * stay changed on this object even if that dialog is dismissed.
     */
    private lateinit var remindData: RemindData
    /**
     * Pending start and end in epoch millis, copied from the plan and changed only by the pickers
     * until modify writes them back.
     */
    var startTime = 0L
    var endTime = 0L
    /**
     * Captured when the activity is constructed; it is the earliest selectable end date and is
     * saved as the plan's nowTime.
     */
    val now = Calendar.getInstance()
    override fun initialization() {
        // The cast throws if the extra is absent or is not a RemindData.
        remindData = intent.getSerializableExtra("data") as RemindData
        startTime = remindData.startTime
        endTime = remindData.endTime
        // Replaces the icons[0] default given by the field initializer below.
        selectIcon = remindData.iconResId
        ViewUtil.initWeeks(binding)
        val sf = SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault())
        binding.startTime.text = sf.format(remindData.startTime)
        binding.endTime.text = sf.format(remindData.endTime)
        binding.endTime.setOnClickListener {
            showEndDatePickerDialog()
        }
        ViewUtil.setOnProxyClickListener(binding.save) {
            modify()
        }
        initModify()
    }

    private fun initModify() {
        binding.title.titleBar?.title = "修改打卡计划"
        binding.title.titleBar?.leftView?.setOnClickListener {
            finish()
            startActivity(Intent(this@ModifyRemindActivity, MainActivity::class.java).putExtras())
            overridePendingTransition(R.anim.abc_tooltip_enter, R.anim.abc_tooltip_exit)
        }
        // Revive mode has no delete action, and the end defaults to one day from now, so the end
        // picker opens on tomorrow while the label still asks for a choice.
        if (intent.getBooleanExtra("end",false)) {
            binding.title.titleBar?.rightTitle = ""
            remindData.endTime = System.currentTimeMillis() + dayUnit
            endTime = System.currentTimeMillis() + dayUnit
            binding.endTime.text = "请选择"
        } else {
            binding.title.titleBar?.rightTitle = "删除"
            binding.save.text = "修改"
            binding.title.titleBar?.rightView?.setOnClickListener {
                XPopup.Builder(this@ModifyRemindActivity)
                    .asConfirm("提示", "您要删除该打卡计划吗") {
                        // Only a successful delete returns to MainActivity; otherwise the dialog
                        // closes and the user stays on this screen.
                        if (DataManager.deleteData(remindData)) {
                            ToastUtils.show("删除成功")
                            finish()
                            startActivity(Intent(this@ModifyRemindActivity, MainActivity::class.java).putExtras())
                            overridePendingTransition(R.anim.abc_tooltip_enter, R.anim.abc_tooltip_exit)
                        }
                    }
                    .show()
            }
        }
        binding.tvName.setText(remindData.name)
        binding.tvName.setSelection(remindData.name.length)
        val iconResource = R.drawable.ic_baseline_arrow_forward_24
        val drawable = ContextCompat.getDrawable(this, iconResource)
        binding.startTime.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
        binding.startTime.setTextColor(Color.parseColor("#333333"))
        binding.startTime.setOnClickListener {
            showStartDatePickerDialog()
        }
        // indexOf gives -1 when the saved icon is not in icons, and then no cell starts
        // highlighted.
        val index = icons.indexOf(remindData.iconResId)
        val iconList = icons.mapIndexed { i, id -> IconData(id, i == index) }.toMutableList()
        binding.recyclerView.adapter =
            object : BaseQuickAdapter<IconData, BaseViewHolder>(R.layout.item_add_icon, iconList) {
                override fun convert(holder: BaseViewHolder, item: IconData) {
                    val image = holder.getView<ImageView>(R.id.image)
                    image.setImageResource(item.resId)
                    image.setBackgroundResource(if (item.select) R.drawable.tv_bg_1 else R.drawable.tv_bg_2)
                    // Selection is single: every item is cleared, the clicked one is marked and
                    // the whole list is redrawn.
                    image.setOnClickListener {
                        selectIcon = item.resId
                        data.forEach { it.select = false }
                        item.select = true
                        notifyDataSetChanged()
                    }
                }
            }
        ViewUtil.setWeeks(binding, remindData.appointDays, remindData.isEveryday)
    }

    data class IconData(var resId: Int, var select: Boolean)

    private fun showStartDatePickerDialog() {
        val dateMinSet = Calendar.getInstance()
        /**
         * Calendar months are zero-based, so one is subtracted from month() here and in the other
         * picker setups.
         */
        dateMinSet.set(remindData.startTime.format().year(), remindData.startTime.format().month() - 1, remindData.startTime.format().day())
        val datePickerDialog = DatePickerDialog.newInstance(::onStartDateSet, dateMinSet)
        datePickerDialog.setOkText("确定")
        datePickerDialog.setCancelText("取消")
        val max = Calendar.getInstance()
        max.set(endTime.format().year(), endTime.format().month() - 1, endTime.format().day())
        datePickerDialog.maxDate = max
        /**
         * The start can only move between the current start date and the chosen end date.
         */
        datePickerDialog.minDate = dateMinSet
        // 显示对话框
        datePickerDialog.show(
            this.supportFragmentManager,
            "DatepickerdialogS"
        )
    }

    /**
     * Uses 00:00:01 of the chosen day; because the end is stored as 23:59:55, picking the same day
     * for both still passes the endTime <= startTime check in modify.
     */
    private fun onStartDateSet(view: DatePickerDialog?, year: Int, month: Int, day: Int) {
        // 取当天第1秒
        val cal = Calendar.getInstance().apply {
            set(year, month, day, 0, 0, 1)
        }
        // 处理选择的日期
        // year, month, day 是你选择的日期
        binding.startTime.text = cal.timeInMillis.formatWithUnit()
        startTime = cal.timeInMillis
    }

    /**
     * Opens on the plan's stored end date, which in revive mode is tomorrow as set in initModify.
     */
    private fun showEndDatePickerDialog() {
        // 创建日期选择对话框
        val dialog = DatePickerDialog.newInstance(
            this,
            remindData.endTime.format().year(),
            remindData.endTime.format().month() - 1,
            remindData.endTime.format().day()
        )
        dialog.setOkText("确定")
        dialog.setCancelText("取消")
        // 设置最小可选日期为当前日期
        dialog.minDate = now
        // 可选年份范围为今年起五年内
        dialog.setYearRange(now.get(Calendar.YEAR), now.get(Calendar.YEAR) + 5)

        dialog.show(
            this.supportFragmentManager,
            "Datepickerdialog"
        )
    }

    override fun onResume() {
        super.onResume()
        // After recreation the date dialogs are restored by their tags without a listener, so this
        // activity is attached again to receive onDateSet, and the start dialog onStartDateSet.
        val dpd = supportFragmentManager.findFragmentByTag("Datepickerdialog") as? DatePickerDialog
        if (dpd != null) dpd.onDateSetListener = this
        (supportFragmentManager.findFragmentByTag("DatepickerdialogS") as? DatePickerDialog)?.setOnDateSetListener(::onStartDateSet)
    }

    /**
     * Stores the end as 23:59:55 local time so the whole chosen day falls inside the plan.
     */
    override fun onDateSet(view: DatePickerDialog?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        val instance = Calendar.getInstance()
        instance.set(year, monthOfYear, dayOfMonth, 23, 59, 55)
        binding.endTime.text = instance.timeInMillis.formatWithUnit()
        endTime = instance.timeInMillis
    }

    /**
     * Icon resource id saved with the plan; the icon grid changes it.
     */
    var selectIcon = icons[0]
    /**
     * Weekdays reported by ViewUtil.calculate; checkWeek reads this field, so it has to be
     * assigned first, as modify does inside the callback.
     */
    var selectList: List<Int> = mutableListOf()

    private fun modify() {
        val name = binding.tvName.text.toString()
        if (name.isNotEmpty() && !name.isBlank()) {
            if (endTime <= startTime) {
                ToastUtils.show("结束时间不能小于开始时间")
                return
            }
            // calculate hands over the description and the selected weekday list through two
            // callbacks; the plan's other fields change only in the second one, after the coverage
            // check passes.
            ViewUtil.calculate(binding, { describe ->
                remindData.desc = describe
            }, { list ->
                selectList = list
                // Seven entries means every weekday, which any non-empty range contains, so
                // checkWeek is skipped.
                val everyday = list.size == 7
                if (!(everyday || checkWeek())) {
                    ToastUtils.show("您选择的时间段不包含选中的星期(天)，请重新调整结束时间")
                    return@calculate
                }
                remindData.startTime = startTime
                remindData.endTime = endTime
                remindData.isEveryday = everyday
                remindData.nowTime = now.timeInMillis
                remindData.isUnlimited = false
                remindData.appointDays = list
                remindData.name = name
                remindData.iconResId = selectIcon
                remindData.isEnd = false
                XPopup.Builder(this)
                    .asConfirm("提示","修改时间后将重新计算您的打卡天数"){
                        // Revive mode puts the plan back into the active store and removes it from
                        // the ended store; the toast depends only on the removal result, and the
                        // screen closes either way.
                        if (intent.getBooleanExtra("end",false)) {
                            DataManager.addData(remindData)
                            val deleteData = EndDataManager.deleteData(remindData)
                            if (deleteData) {
                                ToastUtils.show("修改成功")
                            }
                        } else {
                            // 移除开始时间之前及不在选中星期内的打卡记录
                            remindData.recordDays.removeAll {
                                // Drops records before the new start and on weekdays that are no
                                // longer chosen.
                                it < startTime || !list.contains(DataManager.getWeekOfDate(Date(it)))
                            }
                            if (DataManager.setData(remindData)) {
                                ToastUtils.show("修改成功")
                            }
                        }
                        finish()
                    }
                    .show()
            })
        } else ToastUtils.show("目标名称不能为空")
    }

    /**
     * Returns true only when every weekday in selectList falls on some local date from startTime
     * to endTime.
     */
    private fun checkWeek(): Boolean {
        // Day indices of the local dates (the zone's offset added), counted from the chosen start.
        val zone = TimeZone.getDefault()
        // Example at UTC+8 (offset 28,800,000): local 00:00:01 on day 10 is 10×86,400,000 −
        // 28,800,000 + 1,000; adding the offset and dividing gives 10.
        val startDay = (startTime + zone.getOffset(startTime)) / dayUnit
        val endDay = (endTime + zone.getOffset(endTime)) / dayUnit
//        天数大于7天 直接通过
        if ((endDay - startDay) > 7) return true
        // Ranges of at most 7 day steps, which is 8 dates, are checked one date at a time.
        return (startDay..endDay).map {
            // With offset +8h, day d maps to d×86,400,000 + 43,200,000 − 28,800,000, which is
            // 04:00 UTC and 12:00 local.
            val date = Date(it * dayUnit + dayUnit / 2 - zone.getOffset(it * dayUnit)) // 当天中午的时间戳
            DataManager.getWeekOfDate(date)
        }.let {
            // intersect yields distinct weekdays, so equal sizes mean each selected weekday was
            // found in the range.
            it.intersect(selectList).size == selectList.size
        }
    }

    /**
     * One day in milliseconds (86,400,000) as an Int; it becomes a Long wherever it is combined
     * with timestamps.
     */
    private val dayUnit = 1000 * 60 * 60 * 24
}
