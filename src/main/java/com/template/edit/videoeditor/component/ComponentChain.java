/*
 * Chain-of-responsibility base for processing one component: execute checks the listener for
 * cancellation before calling the subclass's process, and forward passes the component, listener
 * and resultFlag to the next handler, or reports completion from the last one.
 */
package com.template.edit.videoeditor.component;

import android.support.annotation.NonNull;

public abstract class ComponentChain<T extends BaseComponent> {

    public boolean resultFlag = false;

    private ComponentChain<T> next;

    /**
     * Returns the handler just set, so calls chain as a.setNext(b).setNext(c).
     */
    public ComponentChain<T> setNext(ComponentChain<T> handler){
        next = handler;
        return next;
    }

    public final void execute(@NonNull T cp,ComponentListener listener){
        if(listener.isCanceled())
            listener.onCancel();
        else
            process(cp,listener);
    }

    abstract void process(@NonNull T cp,ComponentListener listener);

    void forward(@NonNull T cp,ComponentListener listener){
        if(listener.isCanceled())
            listener.onCancel();
        else if(next != null){
            next.resultFlag = resultFlag;
            next.execute(cp,listener);
        } else
            listener.onComplete(cp, this, resultFlag);
    }
}
