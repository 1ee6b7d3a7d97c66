/*
 * Turns the repository's carrier check into a task result. A pass gives Result.Success(true), and
 * a refusal gives an ExceptionError with the UNSUPPORTED_CARRIER code and description. The
 * arguments map and the previous result are not read.
 */
package app.dat

import com.valsaro.commonssdk.Result
import com.valsaro.commonssdk.Task
import com.valsaro.exceptionhandlersdk.exception.ASDKException
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode

class CarrierCheckTask(private val simCardRepository: SimCardRepositoryImpl) : Task() {
    override suspend fun runTask(
        arguments: HashMap<String, Any?>,
        previousTaskResult: Result<*>?
    ): Result<*> {
       // An empty allowed list passes. Only ASDKException is turned into an error; other
       // exceptions propagate.
       return try {
           if (simCardRepository.isCarrierAllowed()) {
               Result.Success(true)
           } else {
               Result.ExceptionError(ASDKException(errorCode = ExceptionCode.UNSUPPORTED_CARRIER.errorCode ,errorDescription = ExceptionCode.UNSUPPORTED_CARRIER.errorDescription))
           }
       } catch (ex: ASDKException) {
           // An ASDKException thrown during the check keeps its own code rather than
           // UNSUPPORTED_CARRIER.
           Result.ExceptionError(ex)
       }
    }
}
