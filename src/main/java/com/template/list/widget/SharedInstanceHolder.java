/*
 * Eager singleton with no state; the private constructor blocks any other instance.
 */
package com.template.list.widget;

public final class SharedInstanceHolder {
    public static final SharedInstanceHolder instance = new SharedInstanceHolder();

    private SharedInstanceHolder() {

    }
}
