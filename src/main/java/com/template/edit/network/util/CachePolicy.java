/*
 * Lists four policies combining cache and network reads; constants carry no behaviour here.
 */
package com.template.edit.network.util;

public enum CachePolicy {
    ONLY_CACHE,
    ONLY_NET,
    CACHE_NET,
    CACHE_PRIORITY
}
