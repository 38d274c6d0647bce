/*
 * A single-method callback with no arguments and no return value, so it can be written as a
 * lambda.
 */
package com.template.list.music.data;

public interface MusicStoreErrorListener {

    void onError();
}
