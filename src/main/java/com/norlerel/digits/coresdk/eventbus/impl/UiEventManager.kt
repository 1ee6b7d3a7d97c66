/*
 * A second RxEventBus singleton, a separate instance from CoreEventManager.
 */
package com.norlerel.digits.coresdk.eventbus.impl

import com.norlerel.digits.coresdk.eventbus.RxEventBus

object UiEventManager : RxEventBus() {
    /**
     * Returns the object itself, for callers expecting an accessor method.
     */
    fun getInstance(): UiEventManager = this
}
