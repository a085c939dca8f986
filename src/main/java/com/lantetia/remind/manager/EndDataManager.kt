/*
 * Stores finished reminders as a JSON list in MMKV under its own key. addData and deleteData each
 * reload the list from storage before changing it, so they work on what was last saved. Each id
 * appears at most once in the list.
 */
package com.lantetia.remind.manager

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lantetia.remind.data.RemindData
import com.tencent.mmkv.MMKV

object EndDataManager {
    private val mmkv = MMKV.defaultMMKV()!!
    private val gson = Gson()
    private const val end_key = "end_key"
    private var listdata = mutableListOf<RemindData>()
    fun addData(data: RemindData): Boolean {
        queryData()
        listdata.removeAll { it.id == data.id }
        // Replaces any copy with the same id, which moves the item to the end.
        listdata.add(data)
        return mmkv.encode(end_key, gson.toJson(listdata))
    }


    fun deleteData(data: RemindData): Boolean {
        queryData()
        listdata.removeAll { it.id == data.id }
        return mmkv.encode(end_key, gson.toJson(listdata))
    }

    fun queryData(): MutableList<RemindData> {
        if (mmkv.containsKey(end_key)) {
            val content = mmkv.decodeString(end_key)
            listdata = gson.fromJson(content, object : TypeToken<List<RemindData>>() {}.type)
        }
        // Returns the internal list itself, not a copy.
        return listdata
    }
}
