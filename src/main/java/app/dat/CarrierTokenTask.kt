/*
 * Runs the carrier-token step as a Task. It checks carrier privileges, runs AkaTokenCallable
 * within runTask and maps the outcome to a Result, also storing a CarrierTokenInfo with a
 * non-empty token in the arguments map under CARRIER_TOKEN_INFO.
 */
package app.dat

import com.valsaro.commonssdk.Result
import com.valsaro.commonssdk.Task
import com.valsaro.datsdk.helperlib.sit.CarrierTokenInfo
import com.valsaro.exceptionhandlersdk.exception.ASDKException
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode
import com.valsaro.exceptionhandlersdk.exception.custom.CustomException
import com.valsaro.exceptionhandlersdk.utils.AsdkContextProvider

class CarrierTokenTask(
    private val environment: String,
    private val allowedCarriers: List<String>,
    private val clientId: String ) : Task() {
    override suspend fun runTask(
        arguments: HashMap<String, Any?>,
        previousTaskResult: Result<*>?
    ): Result<*> {
        // Without privileges on any active subscription it fails with NO_CARRIER_PRIVILEGES before
        // any network call.
        if (!SimCardRepositoryImpl.hasCarrierPrivileges()) {
            return Result.ExceptionError(
                CustomException.NoCarrierPrivilegesException(
                    ExceptionCode.NO_CARRIER_PRIVILEGES.errorCode,
                    ExceptionCode.NO_CARRIER_PRIVILEGES.errorDescription))
        }
        val carrierTokenInfo: CarrierTokenInfo? = AkaTokenCallable(
            environment, allowedCarriers, AsdkContextProvider.getContext() ,clientId )
            .call()
        // A null from call covers any caught failure as well as no matching SIM, and both are
        // reported as the no active sim error; an empty token gets its own error.
        return carrierTokenInfo?.let {
            if(! ( it.carrierToken.isEmpty() ) ) {
                arguments["CARRIER_TOKEN_INFO"] = it
                return Result.Success(it)
            }else
                Result.ExceptionError( ASDKException("Error getting carrier token from Network."))
        }?: run {
            return Result.ExceptionError(
                ASDKException("No active sim found supported within allowed carriers")
            )
        }
    }
}
