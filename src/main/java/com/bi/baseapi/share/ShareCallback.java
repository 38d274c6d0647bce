/*
 * Declares an empty callback type that share takes as its listener.
 */
package com.bi.baseapi.share;

public interface ShareCallback {

}
