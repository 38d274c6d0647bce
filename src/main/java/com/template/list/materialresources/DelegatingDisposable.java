/*
 * Disposable whose dispose and isDisposed forward to a delegate set later. With no delegate set,
 * isDisposed reports true and dispose does nothing.
 */
package com.template.list.materialresources;

import java.util.concurrent.CountDownLatch;

import io.reactivex.disposables.Disposable;

public class DelegatingDisposable implements Disposable {

	private Disposable delegateDisposable;
	private CountDownLatch latch;
	private Object tag;

	public DelegatingDisposable() {
	}


	public void setDelegateDisposable(Disposable delegateDisposable) {
		this.delegateDisposable = delegateDisposable;
	}

	public void setLatch(CountDownLatch latch) {
		this.latch = latch;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	@Override
	public void dispose() {
		if (delegateDisposable != null) {
			delegateDisposable.dispose();
			// Clearing the delegate makes repeat dispose calls no-ops and makes isDisposed return
			// true from then on.
			delegateDisposable = null;
		}
	}

	@Override
	public boolean isDisposed() {
		if (delegateDisposable != null) {
			return delegateDisposable.isDisposed();
		}

		return true;
	}


}
