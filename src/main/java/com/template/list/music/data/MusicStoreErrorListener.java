package com.template.list.music.data;

import kotlin.Metadata;

/**
 * Error callback that carries no error detail or cause.
 */
@Metadata
public interface MusicStoreErrorListener {

    void onError();
}
