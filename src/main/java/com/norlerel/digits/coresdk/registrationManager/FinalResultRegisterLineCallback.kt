/*
 * Takes the Pair of flags from a manage-session step. On an IO coroutine, it stores the first flag
 * in the shared BooleanRef and in RegistrationManager. It then has RegistrationManager build the
 * register-line result from the request start time, that flag and the earlier register response,
 * and passes the resulting Pair to result.
 */
package com.norlerel.digits.coresdk.registrationManager

import com.norlerel.digits.coresdk.daasManager.model.DaasRegistrationBody
import kotlin.Pair
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FinalResultRegisterLineCallback (
    private val manageSessionWasSuccess: Ref.BooleanRef,
    private val requestStarted: Long,
    private val responseForRegisterLines: DaasRegistrationBody.DaasRegisterResult,
    private val result: (Pair<List<DaasRegistrationBody.LineRegStatus>?, Boolean>) -> Unit

) : (Pair<Boolean, Boolean>) -> Unit {

    override fun invoke(response: Pair<Boolean, Boolean>) {
        // invoke returns at once, and result is called later on an IO thread.
        CoroutineScope(Dispatchers.IO).launch {
            manageSessionWasSuccess.element = response.first ?: false

            // The flag is published before onHandleRegisterLineFlowResult runs.
            RegistrationManager.deRegistrationTriggeredSuccessfulManageSession =
                manageSessionWasSuccess.element


            val updatedQueue: Pair<List<DaasRegistrationBody.LineRegStatus>?, Boolean> =
                RegistrationManager.onHandleRegisterLineFlowResult(
                    requestStarted,
                    manageSessionWasSuccess.element,
                    responseForRegisterLines
                )

            result.invoke(updatedQueue)
        }

    }
}
