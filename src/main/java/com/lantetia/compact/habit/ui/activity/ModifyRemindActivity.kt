package com.lantetia.compact.habit.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lxj.xpopup.XPopup
import com.lantetia.remind.extension.BasicActivity
import com.lantetia.compact.habit.extension.EndDataManager
import com.lantetia.compact.habit.extension.RemindData
import com.lantetia.compact.habit.extension.RemindManager
import com.lantetia.compact.habit.extension.ViewUtils
import com.lantetia.compact.habit.extension.ViewUtils.setOnProxyClickListener
import com.lantetia.compact.habit.extension.day
import com.lantetia.compact.habit.extension.format
import com.lantetia.compact.habit.extension.formatWithUnit
import com.lantetia.compact.habit.extension.icons
import com.lantetia.compact.habit.extension.month
import com.lantetia.compact.habit.extension.putExtras
import com.lantetia.compact.habit.extension.year
import com.hjq.toast.ToastUtils
import com.lantetia.remind.R
import com.lantetia.remind.databinding.ActivityAddEmindBinding
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class ModifyRemindActivity : BasicActivity<ActivityAddEmindBinding>(ActivityAddEmindBinding::inflate),
    DatePickerDialog.OnDateSetListener {
    private lateinit var remindData: RemindData
    var startTime: Long = 0
    var endTime: Long = 0
    val calendar: Calendar = Calendar.getInstance()
    var iconResId = icons[0]
    var appointDays: List<Int> = ArrayList()
    /**
     * 86,400,000 ms fits in Int. Products with Long day counts are computed as Long.
     */
    private val dayMillis = 24 * 60 * 60 * 1000

    @SuppressLint("SetTextI18n")
    override fun initialization() {
        // Throws if the "data" extra is missing or is not a RemindData.
        remindData = intent.getSerializableExtra("data") as RemindData
        startTime = remindData.startTime
        endTime = remindData.endTime
        iconResId = remindData.iconResId
        ViewUtils.initWeeks(binding)
        val dateFormat = SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault())
        binding.startTime.text = dateFormat.format(remindData.startTime)
        binding.endTime.text = dateFormat.format(remindData.endTime)
        binding.endTime.setOnClickListener(::onEndDateClick)
        binding.save.setOnProxyClickListener { saveRemind() }
        initViews()
    }

    private fun initViews() {
        binding.title.titleBar?.title = "修改打卡计划"
        binding.title.titleBar?.leftView?.setOnClickListener(::onBackClick)
        val end = intent.getBooleanExtra("end", false)
        // "end" marks a finished plan being restarted. The end date is pushed to tomorrow and must
        // be picked again, and saving moves the plan from EndDataManager back to RemindManager.
        if (end) {
            binding.title.titleBar?.rightTitle = ""
            remindData.endTime = System.currentTimeMillis() + dayMillis
            endTime = System.currentTimeMillis() + dayMillis
            binding.endTime.text = "请选择"
        } else {
            binding.title.titleBar?.rightTitle = "删除"
            binding.save.text = "修改"
            binding.title.titleBar?.rightView?.setOnClickListener {
                showDeleteConfirm(it)
            }
        }
        binding.tvName.setText(remindData.name)
        binding.tvName.setSelection(remindData.name.length)
        binding.startTime.setCompoundDrawablesWithIntrinsicBounds(
            null,
            null, ContextCompat.getDrawable(this, R.drawable.s1),
            null
        )
        binding.startTime.setTextColor(Color.parseColor("#333333"))
        binding.startTime.setOnClickListener(::onStartDateClick)
        val iconList = icons.mapIndexed { index, resId ->
            if (index == icons.indexOf(remindData.iconResId)) {
                IconData(resId = resId, select = true)
            } else {
                IconData(resId = resId, select = false)
            }
        }.toMutableList()
        binding.recyclerView.adapter = object : BaseQuickAdapter<IconData, BaseViewHolder>(R.layout.item_add_icon, iconList) {
            override fun convert(holder: BaseViewHolder, item: IconData) {
                holder.getView<ImageView>(R.id.image).apply {
                    setImageResource(item.resId)
                    setBackgroundResource(if (item.select) R.drawable.tv_bg_1 else R.drawable.tv_bg_2)
                    setOnClickListener {
                        iconResId = item.resId
                        //将循环数据置为false
                        data.forEach {
                            it.select = false
                        }
                        //将选中置为true
                        item.select = true
                        notifyDataSetChanged()
                    }
                }
            }
        }
        ViewUtils.setWeeks(binding, remindData.appointDays, remindData.isEveryday)
    }

    private fun onBackClick(view: View) {
        finish()
        startActivity(Intent(this, MainActivity::class.java).putExtras())
        overridePendingTransition(R.anim.abc_tooltip_enter, R.anim.abc_tooltip_exit)
    }

    private fun showDeleteConfirm(view: View) {
        XPopup.Builder(this@ModifyRemindActivity)
            .asConfirm("提示", "您要删除该打卡计划吗") {
                deleteRemind()
            }
            .show()
    }

    private fun deleteRemind() {
        if (RemindManager.deleteData(remindData)) {
            ToastUtils.show("删除成功")
            finish()
            startActivity(
                Intent(this, MainActivity::class.java).putExtras(),
            )
            overridePendingTransition(R.anim.abc_tooltip_enter, R.anim.abc_tooltip_exit)
        }
    }

    private fun onStartDateClick(view: View) {
        showStartDatePicker()
    }

    private fun onEndDateClick(view: View) {
        showEndDatePicker()
    }

    private fun saveRemind() {
        // 1. 空值校验
        val name = binding.tvName.text.toString()
        if (name.isEmpty() || name.isBlank()) {
            ToastUtils.show("目标名称不能为空")
            return
        }
        // 2. 时间逻辑校验
        if (endTime <= startTime) {
            ToastUtils.show("结束时间不能小于开始时间")
            return
        }
        // 3. 频率类型判定（每日/指定星期）
        ViewUtils.calculate(binding, { remindData.desc = it }) {
            appointDays = it
            //true 每天打 false 定时打
            val isPunchEveryDay = it.size == 7
            //如果不是每天（定时打） 结束时间必须包含指定时间
            if (!(isPunchEveryDay || coversSelectedWeekdays())) {
                ToastUtils.show("您选择的时间段不包含选中的星期(天)，请重新调整结束时间")
                // This returns from the lambda only. remindData is left untouched because the
                // assignments below have not run.
                return@calculate
            }

            // remindData is changed here, before the confirm popup, and stays changed even if the
            // popup is dismissed.
            remindData.startTime = startTime
            remindData.endTime = endTime
            remindData.isEveryday = isPunchEveryDay
            remindData.nowTime = calendar.timeInMillis
            remindData.isUnlimited = false
            remindData.appointDays = it
            remindData.name = name
            remindData.iconResId = iconResId
            remindData.isEnd = false
            XPopup.Builder(this@ModifyRemindActivity)
                .asConfirm("提示", "修改时间后将重新计算您的打卡天数") {
                    val end = intent.getBooleanExtra("end", false)
                    // In the restart case, suc holds only the result of EndDataManager.deleteData,
                    // because a block yields its last expression.
                    val suc = if (end) {
                        RemindManager.addData(remindData)
                        EndDataManager.deleteData(remindData)
                    } else {
                        // Drops check-ins before the new start and check-ins on weekdays no longer
                        // selected, so the punched-day count is rebuilt from the new rules.
                        remindData.recordDays.removeAll { time ->
                            time < startTime || !it.contains(RemindManager.getWeekOfDate(Date(time)))
                        }
                        RemindManager.setData(remindData)
                    }
                    suc.also {
                        if (it) {
                            ToastUtils.show("修改成功")
                        }
                    }
                    finish()
                }.show()
        }
    }

    private fun coversSelectedWeekdays(): Boolean {
        // Both ends are day numbers of the local dates (the zone's offset added), from the chosen
        // start to the chosen end.
        val zone = TimeZone.getDefault()
        val startDay = (startTime + zone.getOffset(startTime)) / dayMillis
        val endDay = (endTime + zone.getOffset(endTime)) / dayMillis
        // 超过周期
        if (endDay - startDay > 7) return true
        // Example: startDay 0 to endDay 2 yields three weekdays, each taken at its local noon.
        // appointDays passes only if all its values are among them.
        return (startDay..endDay).map { RemindManager.getWeekOfDate(Date(it * dayMillis + dayMillis / 2 - zone.getOffset(it * dayMillis))) }
            .intersect(appointDays) // 转为 Int 集合
            .size == appointDays.size
    }

    private fun showEndDatePicker() {
        val datePickerDialog = DatePickerDialog.newInstance(
            this, remindData.endTime.format().year(),
            remindData.endTime.format().month() - 1,
            remindData.endTime.format().day(),
        )
        datePickerDialog.setOkText("确定")
        datePickerDialog.setCancelText("取消")
        datePickerDialog.setMinDate(calendar)
        datePickerDialog.setYearRange(calendar.get(Calendar.YEAR), calendar.get(Calendar.YEAR) + 5)
        datePickerDialog.show(supportFragmentManager, "Datepickerdialog")
    }

    private fun showStartDatePicker() {
        val calendar = Calendar.getInstance()
        calendar.set(
            remindData.startTime.format().year(),
            remindData.startTime.format().month() - 1,
            remindData.startTime.format().day()
        )
        val datePickerDialog = DatePickerDialog.newInstance(::onStartDateSet, calendar)

        datePickerDialog.setOkText("确定")
        datePickerDialog.setCancelText("取消")
        // Preset end date: the one chosen on this screen, else the stored one

        val calendarEnd = Calendar.getInstance()
        calendarEnd.set(
            endTime.format().year(),
            endTime.format().month() - 1,
            endTime.format().day()
        )
        datePickerDialog.setMaxDate(calendarEnd)
        datePickerDialog.setMinDate(calendar)
        datePickerDialog.show(supportFragmentManager, "DatepickerdialogS")
    }

    private fun onStartDateSet(view: DatePickerDialog?, year: Int, month: Int, day: Int) {
        val calendar1 = Calendar.getInstance()
        // Starts just after midnight, so an end on the same day is still later than the start.
        calendar1.set(year, month, day, 0, 0, 1)
        binding.startTime.text = calendar1.timeInMillis.formatWithUnit()
        startTime = calendar1.timeInMillis
    }

    override fun onResume() {
        super.onResume()
        // A dialog restored after recreation has lost its listener, so each is reattached by the
        // tag it was shown with.
        val dpd = supportFragmentManager.findFragmentByTag("Datepickerdialog") as? DatePickerDialog
        dpd?.setOnDateSetListener(this)
        (supportFragmentManager.findFragmentByTag("DatepickerdialogS") as? DatePickerDialog)?.setOnDateSetListener(::onStartDateSet)
    }

    override fun onDateSet(view: DatePickerDialog?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        val c = Calendar.getInstance()
        // 23:59:55 keeps the chosen end day inside the range, while the start is set to 00:00:01.
        c.set(year, monthOfYear, dayOfMonth, 23, 59, 55)
        binding.endTime.text = c.timeInMillis.formatWithUnit()
        endTime = c.timeInMillis
    }

    data class IconData(var resId: Int, var select: Boolean)
}
