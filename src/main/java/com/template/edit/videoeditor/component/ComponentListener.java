package com.template.edit.videoeditor.component;

/**
 * Listener of one run of a component's handler chain: started (onPrepare), progress, cancel,
 * done (onComplete with the last handler and whether other inputs must follow) or failed.
 */
public interface ComponentListener {

    boolean isCanceled();

    void onCancel();

    void onPrepare();

    void onComplete(BaseComponent component, ComponentChain chain, boolean isNeedChain);

    void onError(BaseComponent component, com.template.edit.videoeditor.media.VideoEditException error);

    void onProgress(int progress);
}
