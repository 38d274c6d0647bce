/*
 * Declares a class with no fields or methods.
 */
package com.template.edit.network.util;

public class NetworkHelper {
}
