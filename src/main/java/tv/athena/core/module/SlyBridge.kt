/*
 * Static facade that hands posting, subscribing and unsubscribing to SlyCenter.
 */
package tv.athena.core.module

class SlyBridge {
	companion object {
		fun post(message: Module) {
			SlyCenter.dispatch(message)
		}

		/**
		 * 订阅返回是否成功
		 * */
		fun subscribe(observer: Any): Boolean {
			return SlyCenter.subscribe(observer)
		}

		/**
		 * Returns false if the observer had no subscription.
		 */
		fun unsubscribe(observer: Any): Boolean {
			return SlyCenter.unsubscribe(observer)
		}
	}
}
