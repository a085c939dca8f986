/*
 * Keeps a list of RemindData in MMKV as one JSON string under remind_key, with listdata as the
 * in-memory copy. Add, set and delete each reload the stored list, change it by id, rewrite the
 * whole JSON and return the encode result. queryData also reloads, stamps nowTime, passes finished
 * items to EndDataManager and, unless history is asked for, drops them before saving. initialize
 * seeds three daily items once, guarded by an "init" flag.
 */
package com.lantetia.remind.extension

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lantetia.remind.data.RemindData
import com.tencent.mmkv.MMKV
import java.util.Calendar
import java.util.Date
import java.util.UUID

object RemindManager {

    private val mmkv = MMKV.defaultMMKV()!!
    private const val remind_key = "remind_key"
    private val gson = Gson()
    /**
     * Replaced whole by load, queryData and setList; setList stores the caller's list object
     * itself and queryData returns this same object.
     */
    private var listdata = mutableListOf<RemindData>()


    fun setData(data: RemindData): Boolean {
        load()
        val index = listdata.indexOfFirst { it.id == data.id }
        // setData only replaces an existing item; an unknown id returns false and writes nothing.
        if (index == -1) return false
        listdata[index] = data
        return mmkv.encode(remind_key, gson.toJson(listdata))
    }

    fun deleteData(data: RemindData): Boolean {
        load()
        listdata.removeAll { it.id == data.id }
        return mmkv.encode(remind_key, gson.toJson(listdata))
    }

    fun addData(data: RemindData): Boolean {
        load()
        // Removing matches first makes addData an upsert: a repeated id ends up stored once, at
        // the end of the list.
        listdata.removeAll { it.id == data.id }
        listdata.add(data)
        return mmkv.encode(remind_key, gson.toJson(listdata))
    }

    // Each write starts from the stored list, which the program's other managers also write.
    private fun load() {
        // With no key stored, listdata keeps what it already holds, such as the items added by
        // initialize.
        if (mmkv.containsKey(remind_key)) listdata = gson.fromJson(mmkv.decodeString(remind_key),
            object : TypeToken<List<RemindData>>() {}.type)
    }

    //覆盖本地数据
    fun setList(data: MutableList<RemindData>): Boolean {
        listdata = data
        return mmkv.encode(remind_key, gson.toJson(listdata))
    }

    //查询所有数据,当天存在的数据
    fun queryData(query: Boolean = false): MutableList<RemindData> {
        // Midnight today (milliseconds are not cleared); any item whose endTime is before this
        // counts as over.
        val current = Calendar.getInstance()
        current[Calendar.HOUR_OF_DAY] = 0
        current[Calendar.MINUTE] = 0
        current[Calendar.SECOND] = 0
        if (mmkv.containsKey(remind_key)) {
            // Each query reloads the stored list and replaces the in-memory one.
            listdata = gson.fromJson(mmkv.decodeString(remind_key),
                object : TypeToken<List<RemindData>>() {}.type)
        }
        listdata.forEach {
            it.nowTime = System.currentTimeMillis()
        }

        // The three tests are separate, so each one that matches calls EndDataManager.addData
        // again for the same item.
        listdata.forEach { data ->
            if (data.isEnd) {
                EndDataManager.addData(data)
            }
            if (data.endTime < current.timeInMillis) {
                data.isEnd = true
                EndDataManager.addData(data)
            }
            // Items spanning under 24 hours end once any recordDays entry formats the same as
            // their startTime.
            if (data.endTime - data.startTime < 24 * 60 * 60 * 1000) {
                val recordDays = data.recordDays.map {
                    format(it)
                }
                if (format(data.startTime) in recordDays) {
                    data.isEnd = true
                    EndDataManager.addData(data)
                }
            }
        }
        // With query true, ended items stay in the returned and stored list; otherwise the same
        // three tests remove them.
        if (!query) {
            //不是查历史数据就去掉时间上结束的数据
            listdata.removeAll {
                it.isEnd || it.endTime < current.timeInMillis ||
                        (it.endTime - it.startTime < 24 * 60 * 60 * 1000
                                && format(it.startTime) in it.recordDays.map { time -> format(time) })
            }
        }
        // Saved on every call, so isEnd and nowTime changes persist, and without query the ended
        // items leave storage.
        mmkv.encode(remind_key, gson.toJson(listdata))
        return listdata
    }

    fun initialize() {
        val init = "init"
        // The flag is written only after the list encodes, so a failed write lets the next call
        // seed again.
        if (mmkv.containsKey(init)) return
        val startTime = Calendar.getInstance()
        val endTime = Calendar.getInstance()
        // Sets year, month and day to Y+5, M, D from today, keeping the current time of day.
        endTime[startTime[Calendar.YEAR] + 5, startTime[Calendar.MONTH]] =
            startTime[Calendar.DAY_OF_MONTH]
        val sleep = RemindData(
            UUID.randomUUID().toString(),
            startTime.timeInMillis,
            endTime.timeInMillis,
            startTime.timeInMillis,
            getIcons()[22],
            "早起",
            "每天",
            true,
            false,
            true,
            mutableListOf(),
            mutableListOf()
        )
        val eat = RemindData(
            UUID.randomUUID().toString(),
            startTime.timeInMillis,
            endTime.timeInMillis,
            startTime.timeInMillis,
            getIcons()[2],
            "吃早餐",
            "每天",
            true,
            false,
            true,
            mutableListOf(),
            mutableListOf()
        )

        val sports = RemindData(
            UUID.randomUUID().toString(),
            startTime.timeInMillis,
            endTime.timeInMillis,
            startTime.timeInMillis,
            getIcons()[21],
            "运动",
            "每天",
            true,
            false,
            true,
            mutableListOf(),
            mutableListOf()
        )

        // Appended to the current in-memory list without loading, then the list overwrites
        // remind_key.
        listdata.add(sleep)
        listdata.add(eat)
        listdata.add(sports)
        if (mmkv.encode(remind_key, gson.toJson(listdata))) mmkv.encode(init, true)
    }

    fun getWeekOfDate(date: Date?): Int {
        val dayOfWeek =
            arrayOf(7, 1, 2, 3, 4, 5, 6)
        val cal = Calendar.getInstance()
        if (date != null) {
            cal.time = date
        }
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so Sunday gives 1-1=0 and maps to
        // 7, and Wednesday gives 4-1=3 and maps to 3.
        var w = cal[Calendar.DAY_OF_WEEK] - 1
        if (w < 0)
            w = 0
        return dayOfWeek[w]
    }

}
