package com.valsaro.digits.messages.conversation.datamodel.binding;

/**
 * A binding that holds its data while bound: bind hands the data this binding's id, unbind
 * takes it back.
 */
public class Binding<T extends BindableData> extends BindingBase<T> {

    private T mData;

    Binding(Object owner) {
        super(owner);
    }

    public void bind(T data) {
        // Binding twice, or binding null, throws.
        if (mData != null || data == null) {
            throw new IllegalStateException();
        }
        data.bind(mBindingId);
        mData = data;
    }

    public void unbind() {
        if (mData == null) {
            throw new IllegalStateException();
        }
        mData.unbind(mBindingId);
        mData = null;
    }

    @Override
    public T getData() {
        ensureBound();
        return mData;
    }

    @Override
    public boolean isBound() {
        return mData != null && mData.isBound(mBindingId);
    }
}
