package com.valsaro.digits.messages.conversation.datamodel.binding;

/**
 * Binding implementation that allows detaching data and later re-attach again.
 */
public class DetachableBinding<T extends BindableData> extends Binding<T> {

    private T mDetachedData;

    /* package */DetachableBinding(Object owner) {
        super(owner);
    }

    @Override
    public void bind(T data) {
        super.bind(data);
        // Any explicit bind drops previously detached data, so it cannot be re-attached over the
        // new data.
        mDetachedData = null;
    }

    /**
     * disconnect data from binding, but data will be recovered later if possible.
     */
    public void detach() {
        // The data is read before unbind() is called, so the reference is kept for
        // reAttachIfPossible.
        mDetachedData = getData();
        unbind();
    }

    /**
     * resume connection of previously detached data, if exists
     */
    public void reAttachIfPossible() {
        if (mDetachedData != null) {
            bind(mDetachedData);
            mDetachedData = null;
        }
    }
}
