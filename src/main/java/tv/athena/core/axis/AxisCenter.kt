/*
 * Lazily builds and caches one service object per requested interface through a generated binder
 * class, creating it once under a lock held on that class.
 */
package tv.athena.core.axis

import android.util.Log

import java.util.concurrent.ConcurrentHashMap

class AxisCenter {

	companion object AxisLoader {

		private val cache = ConcurrentHashMap<Class<*>, Any?>()

		fun <T> loadService(clazz: Class<T>): T? {
			var store = cache[clazz]
			if (store == null) {
				synchronized(clazz) {
					try {
						store = cache[clazz]
						if (store == null) {
							// For an interface a.B, the binder loaded is a.B$$AxisBinder.
							val className = clazz.canonicalName + "$\$AxisBinder"
							val binder = Class.forName(className).newInstance()
							store = (binder as? AxisPointBuilder<T>)?.buildAxisPoint(clazz)
							(store as? Initializable)?.let {
								it.init()
							}
							cache[clazz] = store
						}
					} catch (e: Exception) {
						Log.e("AxisCenter", "newInstance Axis Service fail, $e")
						// Nothing is cached on failure, so a later call tries again.
						return null
					}
				}
			}
			return store as? T
		}
	}
}
