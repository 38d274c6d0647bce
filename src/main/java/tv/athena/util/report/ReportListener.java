/*
 * Declares a callback that receives a return code, a message, a cost and a URL.
 */
package tv.athena.util.report;

import org.jetbrains.annotations.NotNull;

/**
 * 上报监听
 */
public interface ReportListener {
    void reportReturnCode(int   returnCode, @NotNull String returnMsg, long   cost,      @NotNull String url);
}
