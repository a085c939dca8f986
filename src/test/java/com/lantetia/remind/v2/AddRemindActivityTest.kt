/*
 * Opens AddRemindActivity the way the app does, by clicking an add button on MainActivity's home
 * page and replaying the started intent, then fills in the form and saves. One test saves a valid
 * weekday habit and checks that it is stored first in DataManager. The other walks through the
 * validation messages in order, with each refusal leaving the activity open and nothing stored.
 * Dates are set by calling the picker dialog's listener directly. The default time zone is
 * restored after each test because one test changes it.
 */
package com.lantetia.remind.v2

import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.lantetia.remind.R
import com.lantetia.remind.data.RemindData
import com.lantetia.remind.extension.format
import com.lantetia.remind.extension.icons
import com.lantetia.remind.manager.DataManager
import com.lantetia.remind.ui.activity.MainActivity
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.Calendar
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class AddRemindActivityTest {
    /**
     * Captured when the test instance is built, before any test changes the zone.
     */
    private val zone = TimeZone.getDefault()
    private val day = 86400000L
    private val now = System.currentTimeMillis()

    @After
    fun restoreZone() = TimeZone.setDefault(zone)

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun tap(a: AddRemindActivity, id: Int) { a.findViewById<View>(id).performClick(); idle() }
    private fun open(from: Int = R.id.iv_add): AddRemindActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        // Page f0 holds the add buttons, and from selects which one is clicked.
        main.supportFragmentManager.findFragmentByTag("f0")!!.requireView().findViewById<View>(from).performClick()
        return Robolectric.buildActivity(AddRemindActivity::class.java, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).setup().get()
    }

    // 点开日期选择框并选定 days 天后的日期
    private fun pick(a: AddRemindActivity, id: Int, tag: String, days: Int) {
        tap(a, id)
        val c = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, days) }
        // The picker is found by the tag it is shown under: Datepickerdialog for the end date,
        // DatepickerdialogS for the start date.
        val d = a.supportFragmentManager.findFragmentByTag(tag) as DatePickerDialog
        // The month is passed zero-based straight from Calendar, as this listener expects.
        d.onDateSetListener.onDateSet(d, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH))
        d.dismiss()
        idle()
    }

    private fun saveRefused(a: AddRemindActivity, message: String) {
        tap(a, R.id.save)
        assertEquals(message, ShadowToast.getTextOfLatestToast())
        assertFalse(a.isFinishing)
    }

    @Test
    fun goodHabitIsSavedAtTop() {
        // Stores an existing habit so the new habit's position in the list can be checked.
        DataManager.setList(mutableListOf(RemindData("old", now - day, now + 30 * day, now, icons[0], "旧", "每天", false, false, true, (1..7).toMutableList(), mutableListOf(now))))
        val a = open(R.id.floating)
        a.findViewById<EditText>(R.id.tv_name).setText("跑步")
        pick(a, R.id.endTime, "Datepickerdialog", 10)
        // Clicks the third icon cell, which is expected to set icons[2].
        a.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(2).findViewById<View>(R.id.image).performClick()
        // The day boxes start ticked, so unticking c6 and c7 leaves days 1 to 5 and a
        // Monday-to-Friday description.
        tap(a, R.id.c6)
        tap(a, R.id.c7)
        tap(a, R.id.save)
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast())
        assertTrue(a.isFinishing)
        val saved = DataManager.queryData()
        // The new habit is placed before the old one.
        assertEquals(listOf("跑步", "旧"), saved.map { it.name })
        with(saved[0]) {
            assertEquals(icons[2], iconResId)
            assertEquals(listOf(1, 2, 3, 4, 5), appointDays)
            assertEquals("周一、周二、周三、周四、周五", desc)
            assertFalse(isEveryday)
            // The end time is compared through format(), not as raw milliseconds.
            assertEquals((now + 10 * day).format(), endTime.format())
            assertTrue(recordDays.isEmpty())
        }
    }

    @Test
    fun refusedWithTheirMessages() {
        // 按北京时间判断星期
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"))
        // An empty list, so the final check sees that nothing was saved.
        DataManager.setList(mutableListOf())
        val a = open()
        // An empty name is refused first.
        saveRefused(a, "目标名称不能为空")
        a.findViewById<EditText>(R.id.tv_name).setText("跑步")
        pick(a, R.id.startTime, "DatepickerdialogS", 1)
        // Starting tomorrow and ending today is refused.
        pick(a, R.id.endTime, "Datepickerdialog", 0)
        saveRefused(a, "结束时间不能小于开始时间")
        // 只有明天一天
        pick(a, R.id.endTime, "Datepickerdialog", 1)
        val boxes = listOf(R.id.c1, R.id.c2, R.id.c3, R.id.c4, R.id.c5, R.id.c6, R.id.c7)
        // Tapping all seven boxes unticks every one.
        boxes.forEach { tap(a, it) }
        saveRefused(a, "请至少选择一天")
        // getWeekOfDate returns 1 to 7, so subtracting one indexes today's weekday box. The range
        // is tomorrow only, which contains no chosen day.
        tap(a, boxes[DataManager.getWeekOfDate(java.util.Date()) - 1])
        saveRefused(a, "您选择的时间段不包含选中的星期(天)，请重新调整结束时间")
        assertTrue(DataManager.queryData().isEmpty())
    }
}
