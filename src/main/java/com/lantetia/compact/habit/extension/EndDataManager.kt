/*
 * Persists RemindData records as one JSON string under a single key in the default MMKV store,
 * reloading its in-memory copy before each change.
 */
package com.lantetia.compact.habit.extension

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.mmkv.MMKV

object EndDataManager {

  private val mmkv = MMKV.defaultMMKV()!!
  private const val end_key = "end_key"
  private val gson = Gson()
  private var listdata = mutableListOf<RemindData>()

  //新增数据
  fun addData(data: RemindData): Boolean {
    queryData()
    // Removing any entry with the same id first makes this an upsert: adding one id twice leaves a
    // single entry, moved to the end.
    listdata.removeAll { it.id == data.id }
    listdata.add(data)
    val json = gson.toJson(listdata)
    return mmkv.encode(end_key, json)
  }

  //删除一条数据
  fun deleteData(data: RemindData): Boolean {
    queryData()
    listdata.removeAll { it.id == data.id }
    val json = gson.toJson(listdata)
    return mmkv.encode(end_key, json)
  }

  //查询数据
  fun queryData(): MutableList<RemindData> {
    if (mmkv.containsKey(end_key)) {
      val decodeString = mmkv.decodeString(end_key)
      val json: MutableList<RemindData> =
        gson.fromJson(decodeString, object : TypeToken<List<RemindData>>() {}.type)
      listdata = json
    }
    // Callers get the shared cached list itself; with no stored key, the current cache, initially
    // empty, is returned.
    return listdata
  }
}
