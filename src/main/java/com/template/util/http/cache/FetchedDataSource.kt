package com.template.util.http.cache

/**
 * Where a FetchedDataResult came from: 1 network, 2 cache, 3 network error, 4 cache error.
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.PROPERTY, AnnotationTarget.FIELD)
annotation class FetchedDataSource
