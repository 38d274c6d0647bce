// Stand-in for the VOD player's statistics listener (com.yy.transvod.yyplayer.OnPlayerStatisticsListener).
package com.yy.transvod.yyplayer;

import com.yy.transvod.api.VodMonitorMetric;

public interface OnPlayerStatisticsListener {
    void handleEagleEyesMetrics(VodMonitorMetric metric);

    void handleHiidoStats(String eventType);
}
