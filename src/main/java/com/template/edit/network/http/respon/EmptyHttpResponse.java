/*
 * Declares a class with no fields or methods.
 */
package com.template.edit.network.http.respon;

public class EmptyHttpResponse {
}
