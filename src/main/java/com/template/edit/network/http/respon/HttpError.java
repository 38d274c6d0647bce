/*
 * Describes a failed request as an integer code plus message. Three factories fill in fixed
 * negative codes with localized strings, read from resources each time they are called.
 * fromResponse instead parses the server's JSON error body. It returns null when there is no body
 * or parsing fails, so callers must handle a null result.
 */
package com.template.edit.network.http.respon;

import com.template.edit.R;
import com.template.util.ResourceUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import retrofit2.Response;

public class HttpError {
    public int code;
    public String message;

    public HttpError() {

    }

    public HttpError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static HttpError networkError() {
        HttpError error = new HttpError();
        error.code = -10001;
        error.message = ResourceUtil.getString(R.string.str_error_null_network);
        return error;
    }

    public static HttpError unknownError() {
        HttpError error = new HttpError();
        error.code = -10000;
        error.message = ResourceUtil.getString(R.string.str_error_unknown);
        return error;
    }

    public static HttpError serviceError() {
        HttpError error = new HttpError();
        error.code = -10002;
        error.message = ResourceUtil.getString(R.string.str_error_service);
        return error;
    }

    /**
     * The body must look like {"text":{"code":5,"msg":"x"}}, which gives code 5 and message "x". A
     * missing "text", "code" or "msg" throws JSONException and yields null.
     */
    public static HttpError fromResponse(Response<HttpResponse> response) {
        try {
            if (response.errorBody() == null) {
                return null;
            }
            // An OkHttp response body can be read only once, so after this call the error body is
            // consumed and cannot be read again elsewhere.
            String content = response.errorBody().string();

            tv.athena.klog.api.KLog.w("HttpErrorResp", "error: " + content);

            JSONObject errorObj = new JSONObject(content).getJSONObject("text");

            HttpError error = new HttpError();
            error.code = errorObj.getInt("code");
            error.message = errorObj.getString("msg");

            return error;

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

}
