/*
 * Keeps a list of RemindData as one JSON string under a single MMKV key. Every change reloads the
 * stored list, edits it in memory by id, then re-encodes and writes the whole list.
 */
package com.lantetia.remind.extension

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lantetia.remind.data.RemindData
import com.tencent.mmkv.MMKV

object EndDataManager {

    private const val end_key = "end_key"

    private val mmkv = MMKV.defaultMMKV()!!

    private val gson = Gson()

    private var listdata = mutableListOf<RemindData>()

    fun addData(data: RemindData): Boolean {
        queryData()
        // Removing any entry with the same id first makes this an upsert; the new entry ends up
        // last.
        listdata.removeAll {
            it.id == data.id
        }
        listdata.add(data)
        return mmkv.encode(end_key, gson.toJson(listdata))
    }

    fun deleteData(data: RemindData): Boolean {
        queryData()
        listdata.removeAll {
            it.id == data.id
        }
        return mmkv.encode(end_key, gson.toJson(listdata))
    }

    fun queryData(): MutableList<RemindData> {
        // Without the key the cached list, empty at first, is returned unchanged.
        if (mmkv.containsKey(end_key)) {
            val data = mmkv.decodeString(end_key)
            listdata = gson.fromJson<MutableList<RemindData>>(
                data,
                object : TypeToken<List<RemindData>>() {}.type
            )
        }
        // This is the live cached list, so caller edits change it until the next reload.
        return listdata
    }
}
