/*
 * Tracks which binding id, if any, owns this data, with a null id meaning unbound. bind rejects a
 * second owner, and unbind must present the same id before listeners are released.
 */
package com.valsaro.digits.messages.conversation.datamodel.binding;

public abstract class BindableData {

    private String mBindingId;

    protected abstract void unregisterListeners();

    public void bind(String bindingId) {

        if (isBound() || bindingId == null) {
            throw new IllegalStateException();
        }

        mBindingId = bindingId;
    }

    public void unbind(String bindingId) {
        if (!isBound(bindingId)) {
            throw new IllegalStateException();
        }
        unregisterListeners();
        mBindingId = null;
    }

    protected boolean isBound() {
        return mBindingId != null;
    }

    /**
     * bindingId must be non-null, since equals is called on it.
     */
    public boolean isBound(String bindingId) {
        return bindingId.equals(mBindingId);
    }
}
