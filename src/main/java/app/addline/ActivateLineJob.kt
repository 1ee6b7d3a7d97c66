/*
 * Activates a line through the model's repository and posts the returned number to addLineResult
 * as an event.
 */
package app.addline

import app.common.LiveEvent

class ActivateLineJob(private val model: BeforeAddLineViewModel) {
    suspend fun activate() {
        val newMsisdn = model.addLineRepo.activateLine(
            model.accessToken, model.ratePlan
        )
        model.addLineResult.postValue(LiveEvent(newMsisdn))
    }
}
