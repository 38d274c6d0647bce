package com.template.edit.network.http.task;

/**
 * A marker interface.
 */
public interface RequestMarker {
}
