/*
 * Bundles possibly-null fetched data with its source (default 0) and error.
 */
package com.template.util.http.cache

data class FetchedDataResult<T>(
    val data: T?,
    @FetchedDataSource
    val source: Int = 0,
    val error: Throwable? = null
)
