package tv.athena.config.manager.data

import java.io.Serializable

/**
 * The answer of /configs/mob: the key/value configs of one bssCode at one version. Parsed from the
 * server's JSON and kept in the cache file by Java serialisation.
 */
class ConfigResponse() : Serializable {
    var result: Int = 0
    var configs: Map<String, String> = HashMap()
    var deletes: List<String>? = null
    var extendInfo: String? = null
    var bssCode: String = ""
    var bssMode: String? = null
    var bssVersion: Long = 0

    /**
     * A copy with its own configs map, so the old values stay put while the new ones are applied.
     */
    constructor(other: ConfigResponse) : this() {
        result = other.result
        configs = HashMap(other.configs)
        deletes = other.deletes
        extendInfo = other.extendInfo
        bssCode = other.bssCode
        bssMode = other.bssMode
        bssVersion = other.bssVersion
    }

    override fun toString(): String {
        return "ConfigResponse(result=$result, bssCode='$bssCode', bssMode=$bssMode, bssVersion=$bssVersion, configs=$configs)"
    }

    companion object {
        private const val serialVersionUID = 1L
    }
}
