/*
 * Keeps boolean flags in the default MMKV store; a key never written reads as the given default.
 */
package com.lantetia.remind.ext

import com.tencent.mmkv.MMKV

/**
 * 本地存储的开关项（如是否同意隐私政策）
 */
object SPUtils {

    fun getBoolean(key: String, default: Boolean) = MMKV.defaultMMKV().decodeBool(key, default)

    fun putBoolean(key: String, value: Boolean) = MMKV.defaultMMKV().encode(key, value)
}
