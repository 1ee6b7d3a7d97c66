package com.valsaro.digits.messages.conversation.datamodel.binding;

import java.util.concurrent.atomic.AtomicLong;

/**
 * A binding of one owner (a fragment, a view) to a BindableData. The binding id names the owner
 * and a running number, so a data object can tell whether a result still belongs to the binding
 * that asked for it. Bindings are made with createBinding.
 */
public abstract class BindingBase<T extends BindableData> {

    private static final AtomicLong sBindingIdCounter = new AtomicLong();

    protected final String mBindingId;

    protected BindingBase(Object owner) {
        mBindingId = owner.getClass().getSimpleName() + ":" + owner.hashCode() + ":"
                + sBindingIdCounter.incrementAndGet();
    }

    /** A new unbound binding for the owner. */
    public static <T extends BindableData> Binding<T> createBinding(Object owner) {
        return new Binding<T>(owner);
    }

    /** A new unbound binding for the owner that can detach its data and re-attach it later. */
    public static <T extends BindableData> DetachableBinding<T> createDetachableBinding(Object owner) {
        return new DetachableBinding<T>(owner);
    }

    public abstract T getData();

    public abstract boolean isBound();

    /** Throws unless bound. */
    public void ensureBound() {
        if (!isBound()) {
            throw new IllegalStateException("not bound: " + mBindingId);
        }
    }

    /** Throws unless bound to this data. */
    public void ensureBound(T data) {
        if (!isBound() || getData() != data) {
            throw new IllegalStateException("not bound to " + data + ": " + mBindingId);
        }
    }

    public String getBindingId() {
        return mBindingId;
    }
}
