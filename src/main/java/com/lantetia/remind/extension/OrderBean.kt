/*
 * Data holder pairing an editable description with a fixed amount string.
 */
package com.lantetia.remind.extension

data class OrderBean(var desc: String, val amount: String)
