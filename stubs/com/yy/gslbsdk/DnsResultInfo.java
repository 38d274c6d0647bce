// Stand-in for the GSLB HTTP-DNS SDK's DnsResultInfo (com.yy.gslbsdk, not served):
// the answer of one host lookup, as the app reads it (mIps).
package com.yy.gslbsdk;

public class DnsResultInfo {
    /** IPv4 addresses in dotted form; null when the host is unknown or not cached yet. */
    public String[] mIps;

    public DnsResultInfo(String[] ips) {
        this.mIps = ips;
    }
}
