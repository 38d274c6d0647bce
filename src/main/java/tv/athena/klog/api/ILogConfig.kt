package tv.athena.klog.api

interface ILogConfig {
    fun processTag(processTag: String): ILogConfig
    fun logLevel(level: Int): ILogConfig
    fun logMaxSize(maxSize: Int): ILogConfig
    fun logPath(path: String?): ILogConfig
    fun logFileMaxBytes(maxBytes: Long): ILogConfig
    /** Takes the level from the provider (its default level). */
    fun setProvider(provider: LogConfigProvider): ILogConfig
    fun apply()
}
