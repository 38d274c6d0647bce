/*
 * Gives out the ILogConfig that LogInit fills and applies.
 */
package tv.athena.klog.api

interface ILogService {
    fun getLogConfig(): ILogConfig
}
