/*
 * Marker interface with no methods; HttpResponse implements it.
 */
package com.template.edit.network.http.respon;

public interface ResponseMarker {
}
