/*
 * Keeps the active reminders as one Gson JSON array in the default MMKV store, mirrored in an
 * in-memory list that every write method changes first and then saves back whole. queryData
 * reloads that list from storage and stamps each item with the current time. It then hands
 * finished reminders to EndDataManager and drops them, puts those still due today first, and saves
 * the result. initialize seeds three daily reminders once, guarded by a separate stored flag.
 * getWeekOfDate gives the weekday number that the sort compares against each reminder's
 * appointDays.
 */
package com.lantetia.remind.manager

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lantetia.remind.data.RemindData
import com.lantetia.remind.extension.format
import com.lantetia.remind.extension.getIcons
import com.tencent.mmkv.MMKV
import java.util.Calendar
import java.util.Date
import java.util.UUID

object DataManager {
    private val mmkv = MMKV.defaultMMKV()!!
    private val gson = Gson()
    private const val remind_key = "remind_key"
    private var listdata = mutableListOf<RemindData>()
    /**
     * Only replaces an existing id, keeping its position; an unknown id returns false and writes
     * nothing, otherwise the result is the MMKV write result.
     */
    fun setData(data: RemindData) =
        when (val index = listdata.indexOfFirst { it.id == data.id }) {
            -1 -> false
            else -> {
                listdata[index] = data
                mmkv.encode(remind_key, gson.toJson(listdata))
            }
        }

    fun deleteData(data: RemindData): Boolean {
        // Saves even when no item matched, so the return value only reports the write.
        listdata.removeAll { data.id == it.id }
        return mmkv.encode(remind_key, gson.toJson(listdata))
    }

    fun addData(data: RemindData): Boolean {
        // Removing the same id first turns a re-add into a replace, but the item moves to the end
        // of the list.
        listdata.removeAll { data.id == it.id }
        listdata.add(data)
        return mmkv.encode(remind_key, gson.toJson(listdata))
    }

    fun setList(data: MutableList<RemindData>): Boolean {
        // The caller's list becomes the internal list without a copy, so later changes to it show
        // up here.
        listdata = data
        return mmkv.encode(remind_key, gson.toJson(data))
    }

    fun queryData(): MutableList<RemindData> {
        // Today's midnight, so a reminder ending earlier today still counts as current.
        val now =
            Calendar.getInstance().apply {
                set(Calendar.HOUR_OF_DAY, 0)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
            }
        if (mmkv.containsKey(remind_key)) {
            val content = mmkv.decodeString(remind_key)
            // Stored data replaces the in-memory list; with no stored key, the in-memory list is
            // kept.
            listdata =
                gson.fromJson(content, object : TypeToken<List<RemindData>>() {}.type)
        }
        listdata.onEach {
            it.nowTime = System.currentTimeMillis()
        }
        listdata.onEach {
            // An item can match several of these checks; EndDataManager replaces by id, so it is
            // stored there only once.
            if (it.isEnd) EndDataManager.addData(it)
            if (it.endTime < now.timeInMillis) {
                it.apply { isEnd = true }
                EndDataManager.addData(it)
            }
            // A reminder shorter than a day is finished once its start day has been recorded
            if (it.endTime - it.startTime < 86400000) {
                val days = it.recordDays.map { it.format() }
                if (days.contains(it.startTime.format())) {
                    it.apply { isEnd = true }
                    EndDataManager.addData(it)
                }
            }
        }
        // Removes exactly the items the loop above moved to EndDataManager.
        listdata.removeAll {
            if (!it.isEnd && it.endTime >= now.timeInMillis) {
                if (it.endTime - it.startTime < 86400000) {
                    val days = it.recordDays.map { it.format() }
                    days.contains(it.startTime.format())
                } else false
            } else true
        }

        // Reminders still due today and not yet recorded come first
        listdata.sortByDescending {
            val days = it.recordDays.map { it.format() }
            val notDone = !days.contains(System.currentTimeMillis().format())
            // A true key sorts before false, and the sort is stable, so each group keeps its
            // earlier order.
            it.isEveryday && notDone || it.appointDays.contains(getWeekOfDate(Date())) && notDone
        }

        mmkv.encode(remind_key, gson.toJson(listdata))
        return listdata
    }

    fun initialize() {
        // The flag is set only after the list is saved, so a failed write seeds again on the next
        // call.
        if (mmkv.containsKey("init")) {
            return
        }
        val startDate =
            Calendar.getInstance()
        // Same month and day, five years after today.
        val endDate =
            Calendar.getInstance().apply {
                set(
                    startDate.get(Calendar.YEAR) + 5,
                    startDate.get(Calendar.MONTH),
                    startDate.get(Calendar.DAY_OF_MONTH)
                )
            }
        val data1 = RemindData(
            UUID.randomUUID().toString(), startDate.timeInMillis,
            endDate.timeInMillis, startDate.timeInMillis, getIcons()[22],
            "早起", "每天", true, false, true, mutableListOf(), mutableListOf()
        )
        val data2 = RemindData(
            UUID.randomUUID().toString(), startDate.timeInMillis,
            endDate.timeInMillis, startDate.timeInMillis, getIcons()[2],
            "吃早餐", "每天", true, false, true, mutableListOf(), mutableListOf()
        )
        val data3 = RemindData(
            UUID.randomUUID().toString(), startDate.timeInMillis,
            endDate.timeInMillis, startDate.timeInMillis, getIcons()[21],
            "运动", "每天", true, false, true, mutableListOf(), mutableListOf()
        )
        listdata.add(data1)
        listdata.add(data2)
        listdata.add(data3)
        if (mmkv.encode(remind_key, gson.toJson(listdata))) {
            mmkv.encode("init", true)
        }
    }

    // Day of week as 1 (Monday) to 7 (Sunday)
    fun getWeekOfDate(date: Date?): Int {
        // DAY_OF_WEEK runs 1 (Sunday) to 7 (Saturday); minus one indexes this table, e.g.
        // Wednesday 4 → index 3 → 3, Sunday 1 → index 0 → 7.
        val weekDays = arrayOf(7, 1, 2, 3, 4, 5, 6)
        val calendar = Calendar.getInstance()
        // A null date falls back to the current time.
        if (date != null) {
            calendar.time = date
        }
        var index = calendar.get(Calendar.DAY_OF_WEEK) - 1
        if (index < 0) index = 0
        return weekDays[index]
    }
}
