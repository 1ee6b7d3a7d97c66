/*
 * Exposes one process-wide RxEventBus instance as a Kotlin object.
 */
package com.norlerel.digits.coresdk.eventbus.impl

import com.norlerel.digits.coresdk.eventbus.RxEventBus

object CoreEventManager : RxEventBus()
