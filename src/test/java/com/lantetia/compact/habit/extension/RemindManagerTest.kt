/*
 * Checks how RemindManager.queryData sorts active habits and moves finished ones to
 * EndDataManager. Of seven habits set around today, the explicitly ended one, the one whose dates
 * have passed and the one-day habit checked today must leave the list; the rest come back with
 * today's unchecked due ones first, then the checked one, then the one not due today.
 */
package com.lantetia.compact.habit.extension

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.LocalDate
import java.time.ZoneId
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class RemindManagerTest {
    private val today = LocalDate.now()
    private val week = today.dayOfWeek.value

    private fun at(d: LocalDate, h: Int) = d.atTime(h, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()

    /**
     * isEveryday is set only when all seven days are given; records, a trailing vararg, is reached
     * by passing ended and days explicitly.
     */
    private fun habit(name: String, from: Long, to: Long, ended: Boolean = false, days: List<Int> = (1..7).toList(), vararg records: Long) =
        RemindData(name, from, to, 0L, icons[0], name, "每天", false, ended, days.size == 7, days.toMutableList(), records.toMutableList())

    @Test
    fun queryMovesEndedHabitsAwayAndPutsTodaysDueFirst() {
        // Empties the ended store first so the set compared below holds only what this query
        // moved.
        EndDataManager.queryData().toList().forEach { EndDataManager.deleteData(it) }
        val from = at(today.minusDays(3), 0)
        val to = at(today.plusDays(3), 23)
        RemindManager.setList(mutableListOf(
            habit("今天已打卡", from, to, false, (1..7).toList(), at(today, 9)),
            habit("今天不用打", from, to, false, (1..7).filter { it != week }),
            habit("已结束", from, to, true),
            habit("已过期", at(today.minusDays(9), 0), at(today.minusDays(1), 23)),
            habit("一天已打卡", at(today, 8), at(today, 20), false, (1..7).toList(), at(today, 9)),
            habit("一天未打卡", at(today, 8), at(today, 20)),
            habit("今天该打", from, to, false, listOf(week))
        ))
        assertEquals(listOf("一天未打卡", "今天该打", "今天已打卡", "今天不用打"), RemindManager.queryData().map { it.name })
        val ended = EndDataManager.queryData()
        assertEquals(setOf("已结束", "已过期", "一天已打卡"), ended.map { it.name }.toSet())
        assertTrue(ended.all { it.isEnd })
        // 周一是 1，周日是 7
        assertEquals(week, RemindManager.getWeekOfDate(Date()))
    }
}
