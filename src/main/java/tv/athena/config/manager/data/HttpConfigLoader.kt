/*
 * Fetches config over HTTP by enqueueing a ConfigRequester request wrapped in a ConfigCallback;
 * handleConfig always throws, so this loader cannot take the cache role.
 */
package tv.athena.config.manager.data

import tv.athena.config.api.ConfigRequester

class HttpConfigLoader : ConfigFetcher {
    override fun fetchConfig(request: ConfigRequest,
                             onResponse: ((ConfigResponse) -> Unit),
                             onError: ((Throwable?) -> Unit)?) {
        ConfigRequester.createRequest(request).enqueue(ConfigCallback(onError, onResponse))
    }

    override fun handleConfig(response: ConfigResponse) {
        throw RuntimeException("Not Support operation")
    }
}
