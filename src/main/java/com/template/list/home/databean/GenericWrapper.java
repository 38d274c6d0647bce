package com.template.list.home.databean;

import kotlin.Metadata;

/**
 * Has no members; the type parameter T is not used here.
 */
@Metadata
public final class GenericWrapper<T> {
}
