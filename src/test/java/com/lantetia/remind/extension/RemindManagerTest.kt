/*
 * Tests that RemindManager.queryData moves habits that have finished or are flagged as ended into
 * EndDataManager, and that the Float decimal extension truncates rather than rounds.
 */
package com.lantetia.remind.extension

import com.lantetia.remind.data.RemindData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.LocalDate
import java.time.ZoneId

@RunWith(RobolectricTestRunner::class)
class RemindManagerTest {
    private val today = LocalDate.now()

    /**
     * Epoch milliseconds for hour h of date d in the system time zone.
     */
    private fun at(d: LocalDate, h: Int) = d.atTime(h, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()

    private fun habit(name: String, from: Long, to: Long, ended: Boolean = false, vararg records: Long) =
        RemindData(name, from, to, 0L, icons[0], name, "每天", false, ended, true, (1..7).toMutableList(), records.toMutableList())

    @Test
    fun queryMovesEndedHabitsToTheEndedList() {
        EndDataManager.queryData().toList().forEach { EndDataManager.deleteData(it) }
        // Five cases: running, flagged ended, ended yesterday, a one-day habit already checked
        // today, and a one-day habit not yet checked.
        RemindManager.setList(mutableListOf(
            habit("进行中", at(today.minusDays(3), 0), at(today.plusDays(3), 23)),
            habit("已结束", at(today.minusDays(3), 0), at(today.plusDays(3), 23), true),
            habit("已过期", at(today.minusDays(9), 0), at(today.minusDays(1), 23)),
            habit("一天已打卡", at(today, 8), at(today, 20), false, at(today, 9)),
            habit("一天未打卡", at(today, 8), at(today, 20))
        ))
        // the history query keeps them all
        assertEquals(5, RemindManager.queryData(true).size)
        // The default query moves three habits out; after it, the history query also returns only
        // the two that stay, so the move changes the stored list itself.
        assertEquals(listOf("进行中", "一天未打卡"), RemindManager.queryData().map { it.name })
        assertEquals(listOf("进行中", "一天未打卡"), RemindManager.queryData(true).map { it.name })
        val ended = EndDataManager.queryData()
        // Compared as a set, so the order of the ended list is not part of the check.
        assertEquals(setOf("已结束", "已过期", "一天已打卡"), ended.map { it.name }.toSet())
        assertTrue(ended.all { it.isEnd })
    }

    @Test
    fun decimalCutsTheValueAFloatShows() {
        // 2.3f is 2.2999999523… in binary
        assertEquals(listOf("2.3", "0.7", "3.45", "2.5"), listOf(2.3f, 0.7f, 3.459f, 2.5f).map { it.decimal() })
    }
}
