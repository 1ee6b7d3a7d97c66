/*
 * Extends DatAgent with priority-flag DAT fetches, a network-auth DAT lookup and transaction id
 * access, plus an RxJava bridge for legacy callers. Two DatResponse types appear: the imported one
 * wraps the result of getDatWithPriorityFlags.
 */
package com.valsaro.datsdk.dat

import com.valsaro.datsdk.model.DatResponse
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

interface DatAgentInternal: DatAgent {
    suspend fun getDatWithPriorityFlags(): com.valsaro.datsdk.dat.model.DatResponse
    suspend fun getNetworkDATWithIPPriority(): com.valsaro.datsdk.dat.model.DatResponse
    suspend fun getAKADatForNetworkAuth(clientId: String, forceFetch: Boolean): com.valsaro.datsdk.dat.model.DatResponse
    fun getDatTransId(): String

    @Deprecated(
        message = "use getDatWithPriorityFlags(), this method is only to make compatible with legacy code"
    )
    fun getDatWithPriorityFlagsObservable(): Observable<DatResponse> {
        return Observable
            .create { emitter: ObservableEmitter<DatResponse> ->
                CoroutineScope(Dispatchers.IO).launch {
                    try {
                        // Destructures the first two components of the suspend result and rewraps
                        // them in the legacy DatResponse.
                        val (datResponse, datVerificationAndUpdateResponse) = getDatWithPriorityFlags()
                        emitter.onNext(DatResponse(datResponse, datVerificationAndUpdateResponse))
                        emitter.onComplete()
                    } catch (e: Exception) {
                        // tryOnError drops the error when the subscriber has already disposed,
                        // instead of sending it to RxJava's global error handler.
                        emitter.tryOnError(e)
                    }
                }
            }.subscribeOn(Schedulers.io())
    }
}
