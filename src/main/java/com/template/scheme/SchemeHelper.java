/*
 * An empty final class with no fields or methods.
 */
package com.template.scheme;

public final class SchemeHelper {
}
