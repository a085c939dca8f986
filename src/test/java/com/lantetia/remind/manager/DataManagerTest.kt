/*
 * Tests manager.DataManager and manager.EndDataManager. queryData must put habits that are due
 * first and move those that have finished or are flagged as ended into the ended list. Each store
 * must keep one entry per id, and weekdays must be numbered Monday 1 to Sunday 7. Both managers
 * are singletons, so fresh resets their cached lists by reflection before each test.
 */
package com.lantetia.remind.manager

import com.lantetia.remind.data.RemindData
import com.lantetia.remind.extension.icons
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class DataManagerTest {
    private val day = 86400000L
    private val now = System.currentTimeMillis()
    /**
     * Today's weekday in the 1–7 numbering that the weekday test checks.
     */
    private val week = DataManager.getWeekOfDate(Date())

    // 管理类是跨测试存活的单例：清空上个测试留下的缓存
    @Before
    fun fresh() {
        for (m in listOf(DataManager, EndDataManager))
            // The backing field of a Kotlin object property is static, so set(null, …) replaces
            // the cached list without going through the manager's own methods.
            m.javaClass.getDeclaredField("listdata").apply { isAccessible = true }.set(null, mutableListOf<RemindData>())
    }

    private fun habit(id: String, start: Long, end: Long, ended: Boolean = false, days: List<Int> = (1..7).toList(), records: List<Long> = listOf()) =
        RemindData(id, start, end, start, icons[0], id, "", false, ended, days.size == 7, days.toMutableList(), records.toMutableList())

    @Test
    fun queryMovesEndedPlansAndPutsDueOnesFirst() {
        val endOfToday = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 23); set(Calendar.MINUTE, 59) }.timeInMillis
        DataManager.setList(mutableListOf(
            habit("done", now - day, now + 9 * day, records = listOf(now)),
            habit("notDue", now - day, now + 9 * day, days = listOf(week % 7 + 1)),
            habit("due", now - day, now + 9 * day),
            habit("past", now - 9 * day, now - day),
            habit("ended", now - 9 * day, now + 9 * day, ended = true),
            habit("oneDayDone", now, endOfToday, records = listOf(now)),
            habit("oneDay", now, endOfToday),
        ))
        // Habits due today with no record come first, then those done today and those not due,
        // each group keeping input order; the four that finished or are flagged ended drop out.
        assertEquals(listOf("due", "oneDay", "done", "notDue"), DataManager.queryData().map { it.id })
        val ended = EndDataManager.queryData()
        // Habits that have passed, are flagged ended, or are one-day habits already checked are
        // moved over in input order and all marked ended.
        assertEquals(listOf("past", "ended", "oneDayDone"), ended.map { it.id })
        assertTrue(ended.all { it.isEnd })
    }

    @Test
    fun storeKeepsOneEntryAnId() {
        val h = habit("a", now, now + 9 * day)
        // setData on an id not yet stored returns false and adds nothing.
        assertFalse(DataManager.setData(h))
        DataManager.addData(h)
        DataManager.addData(habit("b", now, now + 9 * day))
        // Adding an existing id replaces the old entry and puts it last, so the result is b
        // followed by a renamed "A".
        DataManager.addData(h.copy(name = "A"))
        assertEquals(listOf("b" to "b", "a" to "A"), DataManager.queryData().map { it.id to it.name })
        assertTrue(DataManager.setData(h.copy(name = "AA")))
        // Deleting matches by id alone; the other fields of the passed habit are zero and still
        // remove b.
        DataManager.deleteData(habit("b", 0, 0))
        assertEquals(listOf("AA"), DataManager.queryData().map { it.name })

        // The ended store also keeps one entry per id, so the second add replaces the first.
        EndDataManager.addData(h)
        EndDataManager.addData(h.copy(name = "A"))
        assertEquals(listOf("A"), EndDataManager.queryData().map { it.name })
        EndDataManager.deleteData(h)
        assertTrue(EndDataManager.queryData().isEmpty())
    }

    @Test
    fun weekdaysRunMondayOneToSundaySeven() {
        // 2024-01-01 是周一
        val days = (0..6).map { DataManager.getWeekOfDate(Calendar.getInstance().apply { set(2024, 0, 1 + it, 12, 0) }.time) }
        assertEquals((1..7).toList(), days)
    }
}
