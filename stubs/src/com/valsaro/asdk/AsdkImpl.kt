/*
 * Stand-in for the maker's carrier sign-in SDK (com.valsaro.asdk, no file in the tree; a sign-in service
 * is not rebuilt). There is no carrier identity server and no login page: an auth code request is
 * granted at once with a new code and session number, and logout ends the session. The agent records
 * its environment, client and transaction in RunTimeVariables, as the app reads them from there.
 */
package com.valsaro.asdk

import android.content.Context
import com.google.gson.JsonObject
import com.valsaro.commonssdk.models.AuthCode
import com.valsaro.commonssdk.models.AuthCodeResponse
import com.valsaro.commonssdk.models.RunTimeVariables
import com.valsaro.commonssdk.utils.JsonUtils
import com.valsaro.datsdk.model.DatResponse
import com.valsaro.environmentsdk.Environment
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode
import com.valsaro.exceptionhandlersdk.exception.ASDKException
import com.valsaro.ras.model.LogoutResponse
import io.reactivex.Observable
import java.util.UUID

interface AsdkAgent {
    /** Sets the look of the login page; this stand-in has no login page. */
    fun setNalOverride(nalView: Any?)

    fun setBioEnabled(enabled: Boolean)

    fun requestAuthCode(context: Context, params: Map<String, String>): Observable<AuthCodeResponse>

    fun logout(params: Map<String, String?>): Observable<LogoutResponse>

    /** The carrier's device token (DAT); there is no carrier network here, so it is never granted. */
    fun getDat(): Observable<DatResponse>

    @Throws(ASDKException::class)
    fun setEnvironment(context: Context, environment: Environment)
}

class AsdkImpl private constructor() : AsdkAgent {

    override fun setNalOverride(nalView: Any?) {
    }

    override fun setBioEnabled(enabled: Boolean) {
    }

    override fun requestAuthCode(context: Context, params: Map<String, String>): Observable<AuthCodeResponse> =
        Observable.fromCallable {
            val json = JsonObject().apply {
                addProperty("code", UUID.randomUUID().toString())
                addProperty("sessionNumber", UUID.randomUUID().toString())
                addProperty("redirectUri", params["redirect_uri"])
            }
            AuthCodeResponse(JsonUtils.getGson()!!.fromJson(json, AuthCode::class.java), mutableListOf(), null)
        }

    override fun logout(params: Map<String, String?>): Observable<LogoutResponse> =
        Observable.fromCallable { LogoutResponse(true, ArrayList()) }

    override fun getDat(): Observable<DatResponse> =
        Observable.error(ASDKException(ExceptionCode.NO_NETWORK.errorCode, ExceptionCode.NO_NETWORK.errorDescription))

    override fun setEnvironment(context: Context, environment: Environment) {
        RunTimeVariables.getInstance().setEnvironment(environment.name)
    }

    companion object {
        @JvmStatic
        @Throws(ASDKException::class)
        fun getInstance(context: Context, environment: Environment, transId: String, params: Map<String, String>): AsdkAgent {
            RunTimeVariables.getInstance().apply {
                setEnvironment(environment.name)
                setTransId(transId)
                setClientId(params["client_id"])
            }
            return AsdkImpl()
        }
    }
}
