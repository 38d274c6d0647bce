/*
 * Declarative HTTP API for the configuration endpoint. Both methods target the /configs/mob URL
 * under the host keyed by AppConfig_EnvHost_Key and return an IRequest yielding a ConfigResponse.
 */
package tv.athena.config.api;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

import tv.athena.config.manager.data.ConfigResponse;
import tv.athena.http.api.IRequest;
import tv.athena.http.api.annotations.Body;
import tv.athena.http.api.annotations.Get;
import tv.athena.http.api.annotations.GetParamMap;
import tv.athena.http.api.annotations.Header;
import tv.athena.http.api.annotations.Post;

public interface ConfigApi {
    /**
     * POST form: the caller supplies the Content-Type header value and the raw body string.
     */
    @Post(path = "AppConfig_EnvHost_Key", url = "/configs/mob")
    @NotNull
    IRequest<ConfigResponse> postConfig(@Header(name = "Content-Type") @NotNull String header, @Body @NotNull String content);

    /**
     * GET form: each map entry becomes a request parameter.
     */
    @Get(path = "AppConfig_EnvHost_Key", url = "/configs/mob")
    @NotNull
    IRequest<ConfigResponse> getConfig(@GetParamMap @NotNull Map<String, String> param);
}
