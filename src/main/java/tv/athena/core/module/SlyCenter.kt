/*
 * Routes Module messages to listeners keyed by the message's exact runtime class. subscribe scans
 * an observer's public methods for the RuntimeMethod annotation, builds one generated SlyBinder
 * per declaring class, and registers each binder under the event classes it reports. dispatch then
 * calls each listener inline, or posts it to the main looper or to a dedicated background thread,
 * optionally delayed. A fair read-write lock makes registration changes wait for dispatches that
 * are running.
 */
package tv.athena.core.module

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.util.Log

import java.lang.reflect.Method
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.locks.ReentrantReadWriteLock

import tv.athena.annotation.RuntimeMethod

object SlyCenter : Handler.Callback {
	/**
	 * If direct is set, mainThread is ignored; delay is in milliseconds, applies only to posted
	 * deliveries, and only when positive.
	 */
	class EventConfig(val eventClass: Class<*>, val mainThread: Boolean, val direct: Boolean, val delay: Long)

	/**
	 * Implemented by the generated binders: messages() lists the events to register, and
	 * handlerMessage receives each delivery with the Module in obj.
	 */
	interface MessageListener {
		fun messages(): ArrayList<EventConfig>
		fun handlerMessage(message: Message)
	}

	private val ioThread = HandlerThread("SlyBridgeIOThread")
	private var ioHandler: Handler

	init {
		ioThread.start()
		ioHandler = Handler(ioThread.looper, this)
	}

	private val mMainHandler = Handler(Looper.getMainLooper(), this)
	/**
	 * The inner HashMap is not thread-safe, so it is read under the read lock and changed under
	 * the write lock.
	 */
	private val subscriptions: ConcurrentHashMap<Class<*>, HashMap<MessageListener, EventConfig>> = ConcurrentHashMap()
	/**
	 * Binders per observer; used to reject a second subscription and to undo the first.
	 */
	private val subscribersByObserver = ConcurrentHashMap<Any, ArrayList<MessageListener>>()

	private val lock = ReentrantReadWriteLock(true)

	private class MainThreadRunner(private val entry: MutableMap.MutableEntry<MessageListener, EventConfig>, private val message: Message) : Runnable {
		override fun run() {
			entry.key.handlerMessage(message)
		}
	}

	private class IoThreadRunner(private val entry: MutableMap.MutableEntry<MessageListener, EventConfig>, private val message: Message) : Runnable {
		override fun run() {
			entry.key.handlerMessage(message)
		}
	}

	fun dispatch(message: Module) {
		lock.readLock().lock()
		try {
		// Matching is on the exact class, so a listener registered for a superclass does not get
		// subclass messages.
		subscriptions[message::class.java]?.let {
			for (entry in it.entries) {
				val direct = entry.value.direct
				val mainThread = entry.value.mainThread
				val delay = entry.value.delay

				// Each listener gets its own Message wrapping the same Module.
				val msg = Message()
				msg.obj = message
				when {
					direct -> entry.key.handlerMessage(msg)//直接调用
					mainThread -> {
						Message.obtain(mMainHandler, MainThreadRunner(entry, msg)).also {
							if (delay > 0) {
								mMainHandler.sendMessageDelayed(it, delay)
							} else {
								mMainHandler.sendMessage(it)
							}
						}
					}
					else -> {
						Message.obtain(ioHandler, IoThreadRunner(entry, msg)).also {
							if (delay > 0) {
								ioHandler.sendMessageDelayed(it, delay)
							} else {
								ioHandler.sendMessage(it)
							}
						}
					}
				}
			}
		}
		} finally {
			lock.readLock().unlock()
		}
	}

	private fun addListener(listener: MessageListener) {
		lock.writeLock().lock()
		for (event in listener.messages()) {
			// The map is created on first registration; if a listener lists the same event twice,
			// the last config wins.
			val subscribers = subscriptions[event.eventClass] ?: hashMapOf()
			subscribers[listener] = event
			subscriptions[event.eventClass] = subscribers
		}
		lock.writeLock().unlock()
	}

	private fun removeListener(listener: MessageListener) {
		lock.writeLock().lock()
		for (event in listener.messages()) {
			subscriptions[event.eventClass]?.remove(listener)
		}
		lock.writeLock().unlock()
	}

	private fun hasSubscribeMethod(clazz: Any): Boolean {
		val methods = clazz.javaClass.methods
		var result = false

		for (method in methods) {
			val annos = method.getAnnotation(RuntimeMethod::class.java)
			if (annos != null) {
				result = true
				break
			}
		}

		return result
	}

	fun subscribe(observer: Any): Boolean {

		// An observer that is already subscribed is rejected without any new registration.
		if (subscribersByObserver[observer] != null) {
			return false
		}

		if (!hasSubscribeMethod(observer)) {
			return false
		}

		val methods = observer.javaClass.methods

		val foundMethods = ArrayList<Method>()
		for (method in methods) {
			val annos = method.getAnnotation(RuntimeMethod::class.java)
			if (annos != null) {
				foundMethods.add(method)
			}
		}

		// Inherited annotated methods report their own declaring class, so a hierarchy yields one
		// binder per class that declares such methods.
		val classNames = ArrayList<String>()
		foundMethods.forEach {
			classNames.add(it.declaringClass.name)
		}

		val uniqueClass = classNames.distinct()

		for (clazz in uniqueClass) {
			try {
				// 生成的SlyBinder
				val binder = Class.forName("$clazz\$\$SlyBinder").getDeclaredConstructor(
						Class.forName(clazz),//观察者类型
						SlyCenter::class.java).apply {
					// The binder constructor takes the observer, typed as the declaring class,
					// plus this center, and may be non-public.
					isAccessible = true
				}.newInstance(observer, this)

				if (binder is MessageListener) {
					synchronized(observer) {
						val list = subscribersByObserver[observer] ?: arrayListOf()
						list.add(binder)
						subscribersByObserver[observer] = list
					}
					addListener(binder)
				} else {
					// Binders added for earlier classes stay in both maps after this return.
					return false
				}

			} catch (e: Exception) {
				Log.e("SlyBridge", "${observer.toString()} subscribe sly fail, the reason is ${e.message}")
				return false
			}
		}
		return true
	}

	fun unsubscribe(observer: Any): Boolean {
		if (subscribersByObserver[observer] != null) {
			// remove returns the binder list, and each binder is taken out of every event it
			// declared.
			subscribersByObserver.remove(observer)?.let {
				synchronized(observer) {
					for (o in it) {
						removeListener(o)
					}
					it.clear()
				}
			}
			return true
		}
		return false
	}

	/**
	 * Posted messages carry a Runnable, which the Handler runs instead of calling this, so this
	 * only reports the message as handled.
	 */
	override fun handleMessage(msg: Message): Boolean {
		return true
	}
}
