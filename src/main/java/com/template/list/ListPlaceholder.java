/*
 * Empty class with a no-argument constructor and no state.
 */
package com.template.list;

public class ListPlaceholder {

    public ListPlaceholder() {
    }
}
