/*
 * Edits an existing reminder plan passed in the "data" extra or, when the "end" extra is true,
 * revives an ended plan with a new end date. initialization copies the plan's start, end and icon
 * into activity fields, then initModify fills the form and sets up the chosen mode. The date
 * pickers and the icon list change only those fields. modify validates the form, checks that the
 * chosen weekdays fall inside the date range and writes every field back into remindData. After
 * the user confirms, it saves through RemindManager or moves the plan from EndDataManager into
 * RemindManager.
 */
package com.lantetia.remind.ui.activity

import android.content.Intent
import android.graphics.Color
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.hjq.toast.ToastUtils
import com.lxj.xpopup.XPopup
import com.lantetia.remind.R
import com.lantetia.remind.databinding.ActivityAddEmindBinding
import com.lantetia.remind.extension.BasicActivity
import com.lantetia.remind.extension.EndDataManager
import com.lantetia.remind.data.RemindData
import com.lantetia.remind.extension.RemindManager
import com.lantetia.remind.extension.ViewUtils
import com.lantetia.remind.extension.day
import com.lantetia.remind.extension.format
import com.lantetia.remind.extension.formatWithUnit
import com.lantetia.remind.extension.icons
import com.lantetia.remind.extension.month
import com.lantetia.remind.extension.putExtras
import com.lantetia.remind.extension.year
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class ModifyRemindActivity : BasicActivity<ActivityAddEmindBinding>(ActivityAddEmindBinding::inflate),
    DatePickerDialog.OnDateSetListener
{
    // Taken once when the activity is created; it is the earliest end date the end picker allows
    // and becomes nowTime on save.
    val now: Calendar = Calendar.getInstance()
    var selectIcon = icons[0]
    // Weekdays from the latest save attempt; checkWeek reads this, so it must be assigned before
    // that call.
    var selectList: List<Int> = ArrayList()
    data class IconData(var resId: Int, var select: Boolean)

    private lateinit var remindData : RemindData
    // Working copies that the pickers change; modify writes them into remindData only after its
    // checks pass.
    var startTime: Long = 0
    var endTime: Long = 0
    override fun initialization() {
        // The extra must hold a RemindData, otherwise the cast throws.
        remindData = (intent.getSerializableExtra("data") as RemindData)
        startTime = remindData.startTime
        endTime = remindData.endTime
        selectIcon = remindData.iconResId
        ViewUtils.initWeeks(binding)

        val format = SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault())
        binding.startTime.text = format.format(remindData.startTime)
        binding.endTime.text = format.format(remindData.endTime)

        binding.endTime.setOnClickListener {
            showEndDatePickerDialog()
        }

        with(ViewUtils) {
            binding.save.setOnProxyClickListener {
                modify()
            }
        }

        initModify()

    }


    private fun initModify(){
        binding.title.titleBar?.setTitle("修改打卡计划")
        binding.title.titleBar?.getLeftView()?.setOnClickListener {
            finish()
            startActivity(Intent(this,MainActivity::class.java).putExtras())
            overridePendingTransition(R.anim.abc_tooltip_enter, R.anim.abc_tooltip_exit)
        }

        // In end mode the plan has already ended, so there is no delete action, the end moves to
        // one day ahead of now and the label asks the user to pick a date.
        val end = intent.getBooleanExtra("end", false)
        if (end){
            binding.title.titleBar?.setRightTitle("")
            remindData.endTime = System.currentTimeMillis() + dayUnit
            endTime = System.currentTimeMillis() + dayUnit
            binding.endTime.text = "请选择"
        }else{
            binding.title.titleBar?.setRightTitle("删除")
            binding.save.text = "修改"
            binding.title.titleBar?.getRightView()?.setOnClickListener {
                XPopup.Builder(this)
                    .asConfirm("提示","您要删除该打卡计划吗") {
                        // If deletion fails the dialog just closes and the activity stays open.
                        if (RemindManager.deleteData(remindData)) {
                            ToastUtils.show("删除成功")
                            finish()
                            startActivity(Intent(this,MainActivity::class.java).putExtras())
                            overridePendingTransition(R.anim.abc_tooltip_enter, R.anim.abc_tooltip_exit)
                        }
                    }
                    .show()
            }
        }


        binding.tvName.setText(remindData.name)
        binding.tvName.setSelection(remindData.name.length)

        //时间选中样式
        val drawable = ContextCompat.getDrawable(this, R.drawable.s1)
        binding.startTime.setCompoundDrawablesWithIntrinsicBounds(null,null,drawable,null)
        binding.startTime.setTextColor(Color.parseColor("#333333"))

        binding.startTime.setOnClickListener {
            showStartDatePickerDialog()
        }

        // Only the icon equal to the saved iconResId starts highlighted; if it is not in icons,
        // indexOf gives -1, nothing is highlighted and selectIcon keeps the saved value.
        val list = icons.mapIndexed { index, icon ->
            IconData(icon, index == icons.indexOf(remindData.iconResId))
        }.toMutableList()
        binding.recyclerView.setAdapter(object : BaseQuickAdapter<IconData, BaseViewHolder>(R.layout.item_add_icon,list){
             override fun convert(holder: BaseViewHolder, item: IconData) {
                 val view = holder.getView<ImageView>(R.id.image)
                 view.setImageResource(item.resId)
                 view.setBackgroundResource(if (item.select)R.drawable.tv_bg_1 else R.drawable.tv_bg_2)
                 // Clearing every flag before setting this one keeps exactly one icon selected;
                 // the full refresh redraws all backgrounds.
                 view.setOnClickListener {
                    selectIcon = item.resId
                    data.forEach { d ->
                        d.select = false
                    }
                    item.select = true
                    notifyDataSetChanged()
                 }
             }
        })

        ViewUtils.setWeeks(binding,remindData.appointDays,remindData.isEveryday)
    }
    private fun showStartDatePickerDialog() {
        val c = Calendar.getInstance()
        // Calendar months are zero-based, hence minus one; the time of day stays at the current
        // time.
        c[remindData.startTime.format().year(), remindData.startTime.format().month() - 1] = remindData.startTime.format().day()
        val dpd = DatePickerDialog.newInstance(::onStartDateSet, c)
        dpd.setOkText("确定")
        dpd.setCancelText("取消")
        val cMax = Calendar.getInstance()
        cMax[endTime.format().year(), endTime.format().month() - 1] = endTime.format().day()
        dpd.setMaxDate(cMax)
        // The start date may only move later than the saved start and no later than the chosen end.
        dpd.setMinDate(c)
        dpd.show(supportFragmentManager, "DatepickerdialogS")
    }

    // Stores 00:00:01 local time on the chosen day, so the start sits at the beginning of that
    // day.
    private fun onStartDateSet(view: DatePickerDialog?, year: Int, month: Int, day: Int) {
        val c1 = Calendar.getInstance()
        c1[year, month, day, 0, 0] = 1
        //将结果赋值给textview显示
        binding.startTime.text = c1.timeInMillis.formatWithUnit()
        startTime = c1.timeInMillis
    }


    private fun showEndDatePickerDialog() {
        val endDate = remindData.endTime.format()
        val year = endDate.year()
        val month = endDate.month() - 1
        val dayOfMonth = endDate.day()
        val dpd = DatePickerDialog.newInstance(this, year, month, dayOfMonth)
        dpd.setOkText("确定")
        dpd.setCancelText("取消")
        // The end date cannot be before today, and the year list runs from this year to five years
        // ahead.
        dpd.minDate = now
        dpd.setYearRange(
            now.get(Calendar.YEAR),
            now.get(Calendar.YEAR) + 5
        )
        dpd.show(supportFragmentManager, "Datepickerdialog")
    }

    /**
     * 重新为已显示的结束日期选择框设置监听
     */
    override fun onResume() {
        super.onResume()
        // A date dialog restored after recreation no longer holds its listener, so it is attached
        // again.
        val dpd = supportFragmentManager
            .findFragmentByTag("Datepickerdialog") as? DatePickerDialog
        dpd?.onDateSetListener = this
        (supportFragmentManager.findFragmentByTag("DatepickerdialogS") as? DatePickerDialog)?.setOnDateSetListener(::onStartDateSet)
    }

    override fun onDateSet(view: DatePickerDialog?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        //接受返回来的时间，赋值给textview显示已选中时间
        val c = Calendar.getInstance()
        // Using 23:59:55 counts the whole end day, so a start of 00:00:01 on the same day still
        // passes the endTime > startTime check in modify.
        c[year, monthOfYear, dayOfMonth, 23, 59] = 55
        //将结果赋值给textview显示
        binding.endTime.text = c.timeInMillis.formatWithUnit()
        endTime = c.timeInMillis

    }

    private fun modify() {
        val name = binding.tvName.getText().toString()
        if (name.isEmpty() || name.isBlank()) {
            ToastUtils.show("目标名称不能为空")
            return
        }

        if (endTime <= startTime) {
            ToastUtils.show("结束时间不能小于开始时间")
            return
        }

        // calculate hands back the description and the selected weekdays through two callbacks;
        // returning from the second one stops the save before any date field is written.
        ViewUtils.calculate(binding, { s->
            remindData.desc = s
        }, { days ->
            selectList = days
            // Seven selected weekdays means every day, which skips the range check.
            val isEveryday = days.size == 7
            if (!isEveryday && !checkWeek()){
                ToastUtils.show("您选择的时间段不包含选中的星期(天)，请重新调整结束时间")
                return@calculate
            }
            remindData.startTime =  startTime
            remindData.endTime = endTime
            remindData.isEveryday = isEveryday
            remindData.nowTime = now.timeInMillis
            remindData.isUnlimited = false
            remindData.appointDays = days
            remindData.name = name
            remindData.iconResId = selectIcon
            remindData.isEnd = false
            XPopup.Builder(this)
                .asConfirm("提示","修改时间后将重新计算您的打卡天数"){
                    val success : Boolean
                    val end = intent.getBooleanExtra("end", false)
                    // A revived plan is added to the active list first, and success reflects only
                    // its removal from the ended list.
                    if (end) {
                        RemindManager.addData(remindData)
                        success = EndDataManager.deleteData(remindData)
                    }else{
                        // Example: with a new start on a Wednesday and Monday and Wednesday
                        // selected, a record from the Tuesday before is removed, and so is any
                        // later record that falls on a Tuesday.
                        remindData.recordDays
                            .removeAll {
                                it < startTime || !days.contains(RemindManager.getWeekOfDate(Date(it)))
                            }
                        success = RemindManager.setData(remindData)
                    }
                    if (success) ToastUtils.show("修改成功")
                    // The activity closes even when saving fails; only the toast depends on
                    // success.
                    finish()
                }.show()
        })
    }

    private fun checkWeek() : Boolean {
        // Local dates as whole days since the epoch. More than seven days apart means every
        // weekday occurs between the start and the end date.
        val zone = TimeZone.getDefault()
        // Adding the zone offset before dividing makes the day index follow local midnight, not
        // UTC midnight.
        val startDay = (startTime + zone.getOffset(startTime)) / dayUnit
        val endDay = (endTime + zone.getOffset(endTime)) / dayUnit
        if (endDay - startDay > 7){
            return true
        }

        // Each day is checked at local noon, so the weekday lookup cannot slip into a neighbouring
        // day; start day 20000 to end day 20002 yields three weekdays.
        val weeks = (startDay..endDay).map { day ->
            RemindManager.getWeekOfDate(Date(day * dayUnit + dayUnit / 2 - zone.getOffset(day * dayUnit)))
        }

        // True only if every selected weekday appears in the range; a Friday-to-Sunday range with
        // Monday selected returns false.
        return weeks.intersect(selectList).size == selectList.size
    }

    // Milliseconds in one day; mixed with the Long timestamps above, the arithmetic is done in
    // Long.
    private val dayUnit = 86_400_000


}
