package com.valsaro.android.sdk.vvm.models

enum class Flag(val displayName: String) {
    RECENT("Recent"),
    SEEN("Seen"),
    GREETING_ON("CNS-Greeting-On"),
    DELETED("deleted");

    companion object {
        /**
         * Returns true if parameterName matches, ignoring case, the display name of
         * RECENT or SEEN.
         */
        fun isRecentOrSeen(parameterName: String): Boolean {
            for (flag: Flag in values()) {
                if (parameterName.equals(flag.displayName, ignoreCase = true)) {
                    // Only a RECENT or SEEN match returns true.
                    return flag == RECENT || flag == SEEN
                }
            }
            // An unknown or empty name returns false.
            return false
        }
    }
}
