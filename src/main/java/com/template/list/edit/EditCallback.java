/*
 * Declares an empty interface with no methods, so implementers gain only the type.
 */
package com.template.list.edit;

public interface EditCallback {
}
