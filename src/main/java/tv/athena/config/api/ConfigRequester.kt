/*
 * Turns a ConfigRequest into an HTTP request through the ConfigApi created by the IHttpService
 * that Axis provides.
 */
package tv.athena.config.api

import org.json.JSONObject
import tv.athena.config.manager.data.ConfigRequest
import tv.athena.config.manager.data.ConfigResponse
import tv.athena.core.axis.Axis
import tv.athena.http.api.IHttpService
import tv.athena.http.api.IRequest
import tv.athena.util.StringUtils

object ConfigRequester {
    fun createRequest(request: ConfigRequest): IRequest<ConfigResponse> {
        // When extendInfo is present, the built params and the parsed extendInfo are sent together
        // as one JSON POST body. Otherwise the params alone go through getConfig.
        if (!StringUtils.isEmpty(request.extendInfo)) {
            val jsonObject = JSONObject()
            for (item in request.buildParams()) {
                jsonObject.put(item.key, item.value)
            }
            // extendInfo must be JSON object text, or the JSONObject constructor throws
            // JSONException.
            jsonObject.put("extendInfo", JSONObject(request.extendInfo))
            // The !! throws if Axis has no IHttpService registered.
            val req = Axis.getService(IHttpService::class.java)!!
                .create(ConfigApi::class.java)
                .postConfig("application/json", jsonObject.toString())
            return req
        } else {
            val req = Axis.getService(IHttpService::class.java)!!
                .create(ConfigApi::class.java)
                .getConfig(request.buildParams())

            return req
        }
    }
}
