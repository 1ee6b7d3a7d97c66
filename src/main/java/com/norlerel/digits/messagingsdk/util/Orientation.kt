package com.norlerel.digits.messagingsdk.util

/**
 *  Class to give Orientation constants
 */
class Orientation{

    /**
     * These are plain Ints, so any other Int is accepted where an orientation is expected.
     */
    companion object{
        /**
         * Image orientation: Portrait
         */
        const val IMAGE_PORTRAIT: Int = 0

        /**
         * Image orientation: Landscape
         */
        const val IMAGE_LANDSCAPE: Int = 1
    }

}
