/*
 * Static entry point that forwards service lookups to AxisCenter's cached loader.
 */
package tv.athena.core.axis

class Axis {
    companion object {
        fun <T> getService(serviceInterface: Class<T>): T? {
            return AxisCenter.loadService(serviceInterface)
        }
    }
}
