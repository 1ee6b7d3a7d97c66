/*
 * Allows a single bind in the object's lifetime: after unbind, another bind still throws.
 * isBound() is also made public.
 */
package com.valsaro.digits.messages.conversation.datamodel.binding;

public abstract class BindableOnceData extends BindableData {

    private boolean boundOnce;

    public BindableOnceData() {
        boundOnce = false;
    }

    @Override
    public void bind(String bindingId) {
        if (boundOnce) {
            throw new IllegalStateException();
        }

        super.bind(bindingId);
        // Set only after super.bind succeeds, so a rejected null id does not use up the single
        // bind.
        boundOnce = true;
    }

    @Override
    public boolean isBound() {
        return super.isBound();
    }
}
