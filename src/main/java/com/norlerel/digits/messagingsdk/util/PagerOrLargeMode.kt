package com.norlerel.digits.messagingsdk.util

/**
 * Class for constant values related to Large Messaging and Pager Mode.
 */
class PagerOrLargeMode {

    companion object {
        /**
         * Identification key for Pager Mode.
         */
        const val PAGER_MODE = "pager"
        /**
         * Identification key for Large Messaging Mode.
         */
        const val LARGE_MSG_MODE = "large_msg"
        /**
         * These keys differ from the "pager" and "large_msg" values above, so a check must use the
         * pair that matches its source.
         */
        const val IM_PAGER_MODE = "IMPagerMode"
        const val IM_LARGE_MODE = "IMLargeMode"
        const val DEFAULT_CALLBACK_DATA = "12345"
    }
}
