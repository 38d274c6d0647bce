/*
 * Generic holder with one type parameter and no fields or behavior.
 */
package com.template.list.home.databean;

public final class GenericWrapper<T> {
}
