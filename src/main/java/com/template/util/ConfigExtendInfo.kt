/*
 * Immutable, @Keep-annotated value holder pairing locale and carrier codes with Chinese and local
 * clock fields.
 */
package com.template.util

import android.support.annotation.Keep

@Keep
data class ConfigExtendInfo(
    val language: String,
    val mcc_mnc: String,
    val country: String,
    val hdid: String,
    val chinaHour: String,
    val chinaMin: String,
    val localHour: Int,
    val localMin: Int
)
