/*
 * Exports one record's check-in times within a chosen date range to an Excel file and lets the
 * user open or share it. The record list is loaded once in initialization and reused by the
 * selection popup and the generate button. Selecting a target fixes the output path and deletes
 * any old file. Generate then filters, sorts and writes the times. View and export both require
 * that file to exist first, so generate must run before either.
 */
package com.lantetia.remind.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.widget.Toast
import androidx.core.content.FileProvider
import com.lxj.xpopup.XPopup
import com.lantetia.remind.databinding.ActivityExcelBinding
import com.lantetia.remind.extension.BasicActivity
import com.lantetia.remind.extension.DialogUtil
import com.lantetia.remind.extension.ExcelUtil
import com.lantetia.remind.extension.MyApplication
import com.lantetia.remind.extension.RemindManager
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Times are shown as "yyyy.MM.dd" text, and the date checks parse that same text back.
 */
@SuppressLint("SetTextI18n")
open class ExcelActivity : BasicActivity<ActivityExcelBinding>(ActivityExcelBinding::inflate) {
    /**
     * 获取系统时间1
     */
    private val todayDate = SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(Date(System.currentTimeMillis()))

    /**
     * 自定义时间格式1
     */
    @SuppressLint("SimpleDateFormat")
    private val simpleDateFormat = SimpleDateFormat("yyyy.MM.dd", Locale.getDefault())

    /**
     * 自定义时间格式2
     */
    @SuppressLint("SimpleDateFormat")
    private val simpleDateFormat2 = SimpleDateFormat("yyyy年MM月dd日 HH时mm分 ", Locale.getDefault())

    /**
     * 时间选择1
     */
    private var startDate = "2021.01.01"

    /**
     * 时间选择2
     */
    private var endDate = todayDate

    /**
     * 当前选择事件UID
     */
    private var currentSelectUid = ""

    /**
     * 当前选择事件名称
     */
    private var currentSelectName = ""

    /**
     * 导出文件路径
     */
    private var path = ""

    /**
     * Registers all click handlers. The list of records is taken once here, so records added later
     * are not offered until the activity is created again.
     */
    @SuppressLint("Range")
    override fun initialization() {
        val list = RemindManager.queryData(true)
        val names = list.map { it.name }.toTypedArray()
        binding.tvSelect.setOnClickListener {
            XPopup.Builder(this)
                .atView(it)
                .shadowBgColor(Color.parseColor("#00ffffff"))
                .asAttachList(names, intArrayOf()) { position, text ->
                    binding.tvSelect.text = text
                    // Stores id and name from the same position, so generate can find the record
                    // again by id.
                    currentSelectUid = list[position].id
                    currentSelectName = list[position].name
                    // The file name comes from the record name, so records with the same name
                    // share one file.
                    path = filesDir.absolutePath + File.separator + list[position].name + ".xls"
                    // Removing the old file makes isExist false, which blocks view and export
                    // until generate runs again.
                    if (path.isExist()) {
                        path.delete()
                    }
                    binding.status.text = "当前状态：未生成"
                }.show()
        }
        binding.start.text = startDate
        binding.end.text = endDate
        
        // The intent needs a content URI plus a read grant so the viewer app can read the file in
        // private app storage.
        binding.browser.setOnClickListener {
            if (path.isExist().not()) {
                Toast.makeText(this, "请生成之后再查看！", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            try {
                val file = File(path)
                val intent = Intent(Intent.ACTION_VIEW)
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // file:// 链接在 Android 7.0 及以上会抛异常，经 FileProvider 交给其他应用并授予读取权限
                val uri = FileProvider.getUriForFile(this, "com.lantetia.remind.fileprovider", file)
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.setDataAndType(uri, "application/vnd.ms-excel")
                startActivity(intent)
            } catch (e: Exception) {
                // Any failure here shows this toast, including when no installed app handles this
                // MIME type.
                Toast.makeText(this, "没有找到打开该文件的应用程序,请导出至第三方应用后查看!", Toast.LENGTH_SHORT).show()
            }
        }
        
        binding.start.setOnClickListener { dateSelect(1) }
        binding.end.setOnClickListener { dateSelect(2) }
        binding.generate.setOnClickListener {
            // The name is empty only while no target has been picked, since it is set only in the
            // popup callback.
            if (currentSelectName.isEmpty()) {
                Toast.makeText(this, "请先选择一个目标！", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // The check reads the shown text, which dateSelect keeps equal to startDate and
            // endDate.
            if (isEndBeforeStart(binding.start.text.toString(), binding.end.text.toString())) {
                Toast.makeText(this, "结束时间不能小于开始时间！", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // The old file is removed before writing, so a run that fails leaves no stale file
            // behind.
            path.delete()
            val data = list.firstOrNull { it.id == currentSelectUid }
            val times = data?.recordDays?.filter {
                // isEndNotAfterStart(a, b) is true when b is on or before a, so this keeps records
                // with startDate <= day <= endDate, both ends inclusive. Days are compared as
                // "yyyy.MM.dd" text, so the time of day is dropped: with end 2021.01.31, a record at
                // 23:59 that day is kept.
                isEndNotAfterStart(it.format(), startDate) && isEndNotAfterStart(endDate, it.format())
            }?.toMutableList()
            val columnNames = arrayOf("已存在的打卡记录")
            if (times.isNullOrEmpty()) {
                Toast.makeText(this, "当前日期范围内无数据，请确保所选的日期范围内有数据再生成吧！", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // Sorts newest first by comparing format2 text. Fields are zero-padded, so text order
            // matches time order, and "2021年03月05日 09时10分" sorts before "2021年03月01日 23时00分".
            if (times.size > 1) times.sortWith { p1, p2 ->
                p2.format2().compareTo(p1.format2())
            }
            // The sheet title joins the range and the name, for example "2021.01.01—2021.01.31"
            // followed by the name and "打卡统计".
            ExcelUtil.initExcel(path, "$startDate—$endDate${currentSelectName}打卡统计", columnNames)
            // The status changes only when the write reports success.
            if (ExcelUtil.writeObjListToExcel(times.map { it.format2() }, path, this))binding.status.text = "当前状态：已生成"
        }
        binding.export.setOnClickListener {
            if (path.isExist().not()) {
                Toast.makeText(this, "请生成之后再导出！", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // While MyApplication.good is false, DialogUtil.show runs instead and nothing is
            // shared.
            if (MyApplication.good.not()) {
                DialogUtil.show(this, 1)
                return@setOnClickListener
            }
            shareFile(this, path)
        }
    }

    /**
     * 结束时间是否早于开始时间
     */
    fun isEndBeforeStart(startTime: String, endTime: String): Boolean {
        // Parsing text that does not match "yyyy.MM.dd" throws ParseException. Equal dates return
        // false, so a one-day range is allowed.
        val format = SimpleDateFormat("yyyy.MM.dd", Locale.getDefault())
        val start = format.parse(startTime)
        val end = format.parse(endTime)
        return end.time < start.time
    }

    /**
     * 结束时间是否不晚于开始时间
     */
    fun isEndNotAfterStart(startTime: String, endTime: String): Boolean {
        // Unlike isEndBeforeStart, equal dates count as true. With arguments ("2021.01.05",
        // "2021.01.05") it returns true.
        val format = SimpleDateFormat("yyyy.MM.dd", Locale.getDefault())
        val start = format.parse(startTime)
        val end = format.parse(endTime)
        return end.time <= start.time
    }

    /**
     * 时间选择器
     * @param type 类型：1为开始时间，2为结束时间
     */
    @SuppressLint("NewApi")
    private fun dateSelect(type: Int) {
        val calendar = Calendar.getInstance()
        // The picker opens on today's date.
        val dialog = DatePickerDialog.newInstance({ _, year, month, day ->
            var monthText = (month + 1).toString()
            // month is zero-based, so 0 becomes "01". Padding keeps the text in the "yyyy.MM.dd"
            // form that isEndBeforeStart and isEndNotAfterStart parse.
            if (monthText.length == 1) run { monthText = "0$monthText" }
            var dayText = day.toString()
            if (dayText.length == 1) run { dayText = "0$dayText" }
            // Any type other than 1 or 2 discards the picked date.
            when (type) {
                1 -> {
                    startDate = "$year.$monthText.$dayText"
                    binding.start.text = startDate
                }
                2 -> {
                    endDate = "$year.$monthText.$dayText"
                    binding.end.text = endDate
                }
            }
        },
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        )
        dialog.version = DatePickerDialog.Version.VERSION_2
        // Setting the maximum to today stops either end of the range from being a future date.
        dialog.maxDate = calendar
        dialog.setTitle("选择一个日期")
        dialog.setOkText("确定")
        dialog.setCancelText("取消")
        dialog.show(supportFragmentManager, "Datepickerdialog")
    }

    /**
     * 返回文件是否存在
     */
    private fun String.isExist(): Boolean {
        // The path is empty until a target is chosen, so this returns false instead of checking a
        // File built from "".
        if (this.isEmpty()) return false
        val file = File(this)
        return file.exists()
    }

    /**
     * 删除文件
     */
    private fun String.delete() {
        val file = File(this)
        if (file.exists()) file.delete()
    }

    /**
     * 分享（导出）文件
     */
    open fun shareFile(context: Context, fileName: String?) {
        // On Android 7.0 and above a content URI is used, because file URIs cannot be passed to
        // other apps there.
        val file = File(fileName)
        if (file.exists()) {
            val intent = Intent(Intent.ACTION_SEND)
            //判断版本是否在7.0以上
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //Android7.0及以上要使用FileProvider，需要配置自己应用下的Authorities，否则报错：java.lang.SecurityException: Permission Denial: reading
                val uri = FileProvider.getUriForFile(
                    context,
                    "com.lantetia.remind.fileprovider",
                    file
                )
                intent.putExtra(Intent.EXTRA_STREAM, uri)
                //添加读取权限
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            } else {
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file))
            }
            //分享文件为excel格式，根据自己需求修改文件类型
            intent.type = "application/vnd.ms-excel"
            // Assigning flags replaces the read grant added above, so the next line adds it again.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            context.startActivity(Intent.createChooser(intent, "导出Excel至"))
        } else {
            Toast.makeText(context, "分享文件不存在", Toast.LENGTH_SHORT).show()
        }
    }
    
    /**
     * Day-only text, used for the range filter.
     */
    fun Long.format() : String {
        return simpleDateFormat.format(Date(this))
    }
    
    /**
     * Day-and-minute text, used for sorting and as the written cell values.
     */
    fun Long.format2() : String {
        return simpleDateFormat2.format(Date(this))
    }
}
