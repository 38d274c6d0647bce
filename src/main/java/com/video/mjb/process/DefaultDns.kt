/*
 * Implements IDns, but lookup returns null for every hostname.
 */
package com.video.mjb.process

import java.net.InetAddress
import tv.athena.http.api.IDns

class DefaultDns : IDns {

    override fun lookup(hostname: String?): MutableList<InetAddress>? {
        return null
    }
}
