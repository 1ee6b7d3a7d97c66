package com.norlerel.sdk.config.configUtils;

/**
 * Helper for the multi-ID flavour (MULTIIDAccount): isMultiId() is true. Its requests, URLs and
 * parsing are those of the UCCAS gateway, which multi-ID accounts also use.
 */
public class MULTIIDUtils extends UCCASUtils {

    @Override
    public boolean isUccas() {
        return false;
    }

    @Override
    public boolean isConsumer() {
        return false;
    }

    @Override
    public boolean isMultiId() {
        return true;
    }
}
