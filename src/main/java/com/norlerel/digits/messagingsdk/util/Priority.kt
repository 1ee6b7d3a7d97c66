package com.norlerel.digits.messagingsdk.util

class Priority {

    /**
     * The priority is the word "High" rather than a number, so it is compared as a case-sensitive
     * string.
     */
    companion object{

        /**
         * stores the default priority value of the message
         */
        const val DEFAULT_PRIORITY = "High"

    }
}
