package com.norlerel.digits.coresdk.eventbus

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject

/**
 * Base of the event buses: every event posted reaches each subscriber that is subscribed at that
 * moment; nothing is replayed to later subscribers. Subscribers that fall behind get the events
 * buffered, not dropped.
 */
open class RxEventBus {

    private val events = PublishSubject.create<Any>().toSerialized()

    fun postEvent(event: Any) {
        events.onNext(event)
    }

    fun observeEvents(): Flowable<Any> = events.toFlowable(BackpressureStrategy.BUFFER)

    /**
     * The same events, delivered on the main thread.
     */
    fun observeEventsOnMainThread(): Flowable<Any> =
        observeEvents().observeOn(AndroidSchedulers.mainThread())
}
