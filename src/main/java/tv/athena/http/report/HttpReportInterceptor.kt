package tv.athena.http.report

import android.util.Log
import tv.athena.http.api.IRequest
import tv.athena.http.api.IResponse
import tv.athena.http.api.IResponseInterceptor
import tv.athena.util.report.ReturnCodeRelay
import tv.athena.util.taskexecutor.TaskExecutor

class HttpReportInterceptor : IResponseInterceptor {
    /**
     * Code sent along with every report.
     */
    var returnCode = 0
        private set

    override fun onResponse(
        request: IRequest<*>,
        response: IResponse<*>?,
        cost: Long,
        error: Throwable?
    ) {
        // The report work runs as a background task, not in the body of onResponse itself.
        TaskExecutor.newTask {
            // A missing response is reported as status "-1".
            val sCodeStr = if (response == null) "-1" else response.statusCode.toString()
            var url = request.url ?: "unKnow"
            // Query string is left out of the report
            if (url.contains("?")) {
                // Everything from the first '?' on is cut, e.g. "a/b?x=1&y=2" becomes "a/b".
                url = url.substring(0, url.indexOf("?"))
            }
            Log.d("HttpReport", "sCode : " + returnCode + " ,url : " + url + "---> statusCode : " + sCodeStr + "  --->cost : " + cost)
            ReturnCodeRelay.reportReturnCode(returnCode, url, cost, sCodeStr)
        }.start()
    }

}
