/*
 * Builds a new reminder from a name, a chosen icon, a start and end date and a set of weekdays,
 * then saves it through RemindManager. The icon grid and the two date pickers write into the
 * activity's fields (iconResId, startTime, endTime), and saveRemind reads those fields when the
 * save button is tapped. Before saving, the chosen period must contain every selected weekday. The
 * new entry goes at the front of the stored list. Date pickers are found again by their fragment
 * tags in onResume, so each picker's show tag must match the tag looked up there.
 */
package com.lantetia.compact.habit.ui.activity

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.hjq.toast.ToastUtils
import com.lantetia.remind.extension.BasicActivity
import com.lantetia.compact.habit.extension.RemindData
import com.lantetia.compact.habit.extension.RemindManager
import com.lantetia.compact.habit.extension.ViewUtils
import com.lantetia.compact.habit.extension.ViewUtils.setOnProxyClickListener
import com.lantetia.compact.habit.extension.formatWithUnit
import com.lantetia.compact.habit.extension.icons
import com.lantetia.remind.R
import com.lantetia.remind.databinding.ActivityAddEmindBinding
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import java.util.UUID

class AddRemindActivity: BasicActivity<ActivityAddEmindBinding>(ActivityAddEmindBinding::inflate),DatePickerDialog.OnDateSetListener {

    /**
     * Defaults to the current time in initialization; onStartDateSet later replaces it with
     * 00:00:01 of the picked day.
     */
    var startTime:Long = 0
    /**
     * Defaults to five years ahead in initialization; onDateSet later replaces it with 23:59:59 of
     * the picked day.
     */
    var endTime:Long = 0
    private val dayMillis:Int = 24 * 60 * 60 * 1000
    /**
     * The first icon starts selected, which matches iconResId's default of icons[0].
     */
    val iconItems:MutableList<IconData> = icons.mapIndexed{index,icon ->
        IconData(icon,index == 0)
    }.toMutableList()
    /**
     * Taken once at construction, this instant is the initial and minimum date for both pickers.
     */
    val calendar:Calendar =  Calendar.getInstance()
    var name:String = ""
    var iconResId:Int = icons[0]
    /**
     * Filled only inside saveRemind's weekday callback, just before coversSelectedWeekdays reads
     * it.
     */
    var weekDays:List<Int> = arrayListOf()

    override fun onDateSet(view: DatePickerDialog?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        // Sets the end to the last second of the picked day, so that whole day stays inside the
        // period.
        val cal = Calendar.getInstance()
        cal.set(year, monthOfYear, dayOfMonth, 23, 59, 59)
        binding.endTime.setText(formatWithUnit(cal.timeInMillis) )
        endTime = cal.timeInMillis
    }

    override fun initialization() {
        ViewUtils.initWeeks(binding)
        // dayMillis is an Int, but multiplying by 365L makes the product a Long: 86,400,000 × 365
        // × 5 = 157,680,000,000 ms, about five years.
        endTime = (System.currentTimeMillis()+dayMillis*365L*5L )
        startTime = (System.currentTimeMillis() )
        binding.endTime.setOnClickListener(::onEndDateClick)
       /**设置右边点击**/
        binding.title.titleBar?.rightView?.setOnClickListener(::onBackClick)
        binding.save.setOnProxyClickListener {
            saveRemind()
        }
        /*时间点击*/
        binding.startTime.setOnClickListener(::onStartDateClick)
        binding.recyclerView.adapter =  object : BaseQuickAdapter<IconData, BaseViewHolder>(R.layout.item_add_icon ,iconItems ){
            override fun convert(holder: BaseViewHolder, item: IconData) {
                val image:ImageView = holder.getView(R.id.image)
                image.setImageResource(item.resId)
                image.setBackgroundResource(if (item.select) R.drawable.tv_bg_1 else R.drawable.tv_bg_2)
                // Tapping an icon clears every selection, marks this one and redraws the whole
                // list, so at most one icon shows the selected background.
                image.setOnClickListener {
                    iconResId = item.resId
                    data.forEach {
                        it.select = false
                    }
                     item.select = true
                    notifyDataSetChanged()
                }
            }

        }
    }
    private fun onBackClick(view: View) {
        finish()
    }

    private fun onStartDateClick(view: View){
        showStartDatePicker()
    }

    private fun onEndDateClick(view: View){
        showEndDatePicker()
    }

    override fun onResume() {
        super.onResume()
        // Dialogs restored after recreation get their listeners again, by the tags they were
        // shown with.
        val dpd = supportFragmentManager
            .findFragmentByTag("Datepickerdialog") as? DatePickerDialog
        dpd?.setOnDateSetListener(this)
        (supportFragmentManager.findFragmentByTag("DatepickerdialogS") as? DatePickerDialog)?.setOnDateSetListener(::onStartDateSet)
    }

    /**
     * Day numbers of the local dates (the zone's offset added). A span of more than 7 days holds
     * every weekday. An empty weekDays always passes, since 0 == 0.
     */
    private fun coversSelectedWeekdays():Boolean {
        val zone = TimeZone.getDefault()
        // Long division floors to whole days: adding the zone offset first makes the day number
        // follow the local date, not the UTC date.
        val startDay = (startTime + zone.getOffset(startTime)) / dayMillis
        val endDay = (endTime + zone.getOffset(endTime)) / dayMillis

        // More than 7 days apart means at least eight consecutive days, which include every
        // weekday.
        if (endDay - startDay > 7) {
            return  true
        }
        // Inclusive range: start day 100 and end day 103 check four days, each at its local noon.
        val weeksBetween = (startDay..endDay).map {
            // Each day number is turned back into a Date at local noon of that day before
            // RemindManager.getWeekOfDate reads its weekday.
            RemindManager.getWeekOfDate(Date(it * dayMillis + dayMillis / 2 - zone.getOffset(it * dayMillis)))
        }
        val commonDays = weeksBetween.intersect(weekDays)
        // intersect returns a set, so if weekDays holds a duplicate the sizes differ and this
        // returns false.
        return commonDays.size == weekDays.size
    }

    private fun saveRemind(){
        val remindName = binding.tvName.text.toString()
        // A blank or empty name gets the toast at the end of this method, and nothing is saved.
        if (remindName.isNotEmpty() && !remindName.isBlank()){
            if (endTime == 0L){
                ToastUtils.show("请选择一个结束时间")
            }else if (endTime <= startTime){
                ToastUtils.show("结束时间不能小于开始时间")
            }else{
                // ViewUtils.calculate passes a value into the first callback, which stores it in
                // name, and passes the selected weekdays into the second callback, where saving
                // happens.
                ViewUtils.calculate(binding,{
                  name = it
                },{remindWeek ->
                    weekDays = remindWeek
                    // Selecting all seven days marks the reminder as every day, and the period
                    // check is skipped.
                    val result = remindWeek.size == 7
                    var cycle:Boolean = result
                    if(!cycle){
                        cycle = coversSelectedWeekdays()
                    }
                    if (cycle){
                    val remindData = RemindData(
                        UUID.randomUUID().toString(),
                        startTime,
                        endTime,
                        System.currentTimeMillis(),
                        iconResId,
                        remindName,
                        name,
                        isUnlimited = false,
                        isEnd = false,
                        isEveryday = result,
                        remindWeek,
                        arrayListOf()
                    )
                    // The new reminder is inserted at index 0 of the stored list, and the whole
                    // list is written back.
                    val oldList = RemindManager.queryData()
                    oldList.add(0, remindData)
                    // If setList returns false, no toast is shown and the activity stays open.
                    if ( RemindManager.setList(oldList)){
                        ToastUtils.show("添加成功")
                        finish()
                    }
                    }else{
                        ToastUtils.show("您选择的时间段不包含选中的星期(天)，请重新调整结束时间")
                    }
                })
            }
        }else{
            ToastUtils.show("目标名称不能为空")
        }
    }
    /**选择开始日期，结果由 onStartDateSet 处理**/
    private fun showStartDatePicker(){
        val minTime = Calendar.getInstance()
        // Kotlin's indexed assignment calls Calendar.set(year, month, day), copying the field
        // calendar's date while keeping the current time of day.
        minTime[calendar.get(Calendar.YEAR),calendar[Calendar.MONTH]] = calendar[Calendar.DAY_OF_MONTH]
        val dpd:DatePickerDialog = DatePickerDialog.newInstance({ view: DatePickerDialog, year: Int, monthOfYear: Int, dayOfMonth: Int ->
            onStartDateSet(view, year, monthOfYear, dayOfMonth)
        }, minTime)
        dpd.setOkText("确定")
        dpd.setCancelText("取消")
        // The earliest pickable date is the activity's creation day, and the year range allows
        // only this year and next.
        dpd.setMinDate(calendar)
        dpd.setYearRange(calendar.get(Calendar.YEAR), calendar.get(Calendar.YEAR) + 1)
        // This tag is the one onResume uses to give the start picker back its onStartDateSet
        // listener.
        dpd.show(supportFragmentManager, "DatepickerdialogS")
    }
    private fun onStartDateSet(view: DatePickerDialog, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        val minTime = Calendar.getInstance()
        // The indexed assignment calls set(year, month, day, 0, 0, 1), so the start is 00:00:01 of
        // the picked day.
        minTime[year, monthOfYear, dayOfMonth, 0, 0] = 1
        binding.startTime.setText(formatWithUnit(minTime.timeInMillis))
        startTime = (minTime.timeInMillis)
    }
    /**选择结束日期，结果由 onDateSet 处理**/
    private fun showEndDatePicker() {
        val dpd : DatePickerDialog =
            DatePickerDialog.newInstance(
                this@AddRemindActivity,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
            )
        dpd.setOkText("确定")
        dpd.setCancelText("取消")
        dpd.setMinDate(calendar)
        dpd.setYearRange(calendar.get(Calendar.YEAR),
            calendar.get(Calendar.YEAR) + 5)
        // This tag must match the one onResume looks up to give the end picker its listener back.
        dpd.show(supportFragmentManager, "Datepickerdialog")
    }

    /**
     * select is mutable because the adapter changes it in place when an icon is tapped.
     */
    data class IconData(var resId:Int,var select:Boolean)
}
