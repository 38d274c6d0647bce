/*
 * Two-value enum marking whether data came from the network or the cache.
 */
package com.template.edit.network.util;

public enum DataFrom {
    Net,
    Cache
}
