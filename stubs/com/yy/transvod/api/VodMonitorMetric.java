// Stand-in for the VOD player's monitor metric (com.yy.transvod.api.VodMonitorMetric).
package com.yy.transvod.api;

public class VodMonitorMetric {
    public String url;
    public long durationMs;
    public long playedMs;
    public int errorCode;
}
