package com.template.list.widget;

import kotlin.Metadata;

/**
 * Holds one eagerly created instance; the private constructor prevents any other.
 */
@Metadata
public final class SharedInstanceHolder {
    public static final SharedInstanceHolder instance = new SharedInstanceHolder();

    private SharedInstanceHolder() {

    }
}
