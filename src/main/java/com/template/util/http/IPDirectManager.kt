/*
 * Direct-IP use is off in the test environment and otherwise follows CommonUtils; ip() maps the
 * server country to one fixed address.
 */
package com.template.util.http

import com.template.util.CommonUtils
import com.template.util.env.EnvUriSetting
import java.util.Locale

/**
 * 以下域名直连
 */
object IPDirectManager {
    const val TAG = "IPDirectManager"
    const val IP_BR = "203.0.113.10"
    const val IP_IN = "203.0.113.20"
    const val IP_ID = "203.0.113.30"
    fun needIPDirect(): Boolean {
        return if (!EnvUriSetting.isTest()) {
            CommonUtils.isCountryBROrIDOrIN()
        } else {
            false
        }
    }

    fun ip(): String {
        // Locale.ENGLISH keeps upper-casing independent of device locale; any unmatched country
        // falls back to IP_BR, so ip() never returns empty.
        return when (CommonUtils.getServerCountry().toUpperCase(Locale.ENGLISH)) {
            "IN" -> IP_IN
            "ID" -> IP_ID
            "BR" -> IP_BR
            else -> IP_BR
        }
    }
}
