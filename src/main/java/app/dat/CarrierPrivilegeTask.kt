/*
 * Turns the repository's carrier-privilege check into a task result. A pass gives
 * Result.Success(true); otherwise the result is an ExceptionError holding a
 * NoCarrierPrivilegesException with the NO_CARRIER_PRIVILEGES code and description. Neither
 * argument is read, and nothing is written to the arguments map.
 */
package app.dat

import com.valsaro.commonssdk.Result
import com.valsaro.commonssdk.Task
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode
import com.valsaro.exceptionhandlersdk.exception.custom.CustomException

class CarrierPrivilegeTask(private val simCardRepository: SimCardRepositoryImpl) : Task() {
    override suspend fun runTask(arguments: HashMap<String, Any?>, taskResult: Result<*>?): Result<*> {
        // Passes if any active subscription has carrier privileges, whatever its carrier.
        return if (simCardRepository.checkCarrierPrivileges()) {
            Result.Success(true)
        } else
            Result.ExceptionError(CustomException.NoCarrierPrivilegesException(ExceptionCode.NO_CARRIER_PRIVILEGES.errorCode,ExceptionCode.NO_CARRIER_PRIVILEGES.errorDescription))
    }
}
