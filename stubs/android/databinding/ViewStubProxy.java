// Stand-in for the Android data-binding runtime (android.databinding.ViewStubProxy): holds a ViewStub of a bound layout; when the
// stub is inflated it binds the inflated root (if its layout has a binding) with the containing binding's component.
package android.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewStub;

public class ViewStubProxy {
    private ViewStub mViewStub;
    private ViewDataBinding mViewDataBinding;
    private ViewDataBinding mContainingBinding;

    private final ViewStub.OnInflateListener mProxyListener = new ViewStub.OnInflateListener() {
        @Override
        public void onInflate(ViewStub stub, View inflated) {
            if (mContainingBinding != null && inflated.getTag() instanceof String) {
                mViewDataBinding = DataBindingUtil.bind(mContainingBinding.mBindingComponent, inflated, stub.getLayoutResource());
            }
            mViewStub = null;
        }
    };

    public ViewStubProxy(@NonNull ViewStub viewStub) {
        mViewStub = viewStub;
        mViewStub.setOnInflateListener(mProxyListener);
    }

    public void setContainingBinding(@NonNull ViewDataBinding containingBinding) {
        mContainingBinding = containingBinding;
    }

    @Nullable
    public ViewDataBinding getBinding() {
        return mViewDataBinding;
    }

    /** The ViewStub, or null once it has been inflated. */
    @Nullable
    public ViewStub getViewStub() {
        return mViewStub;
    }
}
