/*
 * Receives a swiped row's position and its current offset.
 */
package com.norlerel.digits.digits3x.util

interface SlideNotifyListener {
    fun notifySlideState(slidedPos: Int, offSet: Int)
}
