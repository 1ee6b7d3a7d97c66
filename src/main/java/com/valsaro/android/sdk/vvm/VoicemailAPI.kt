/*
 * Declares the Retrofit HTTP endpoints of the visual voicemail service for voicemails, greetings,
 * flags, quotas, PIN and profile. Every method is a suspend function that takes its headers per
 * call through a HeaderMap, so the caller must assemble the authentication and device headers each
 * time. Paths are relative and resolve against the base URL of the Retrofit instance that creates
 * this interface. Each call returns a Retrofit Response, so an HTTP error status comes back as a
 * non-successful Response rather than an exception, while transport failures still throw.
 */
package com.valsaro.android.sdk.vvm

import com.valsaro.android.sdk.vvm.models.AudioType
import com.valsaro.android.sdk.vvm.models.FlagUpdateRequest
import com.valsaro.android.sdk.vvm.models.GenericResponse
import com.valsaro.android.sdk.vvm.models.GreetingResponse
import com.valsaro.android.sdk.vvm.models.GreetingTitleUpdateRequest
import com.valsaro.android.sdk.vvm.models.QuotaResponse
import com.valsaro.android.sdk.vvm.models.VMFlagUpdateRequest
import com.valsaro.android.sdk.vvm.models.VMPinVerifyRequest
import com.valsaro.android.sdk.vvm.models.VMProfileBody
import com.valsaro.android.sdk.vvm.models.VMProfileResponse
import com.valsaro.android.sdk.vvm.models.VMTranscriptUpdateRequest
import com.valsaro.android.sdk.vvm.models.VerifyVVMPinResponse
import com.valsaro.android.sdk.vvm.models.VoicemailPins
import com.valsaro.android.sdk.vvm.models.VoicemailResponse

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Path
import retrofit2.http.Query

internal interface VoicemailAPI {

    /**
     * Pages through the mailbox: offset and count default to 0 and 100, so a default call asks for
     * the first 100 entries; Retrofit leaves a null query value out of the URL, so a null
     * deltaSyncFromDate sends no delta-sync parameter at all.
     */
    @GET("voicemails")
    suspend fun getVoicemails(
        @Query("audiotype") audioType: String? = AudioType.AMR.extension,
        @Query("offset") offset: Int? = 0,
        @Query("count") count: Int? = 100,
        @Query("deltaSyncFromDate") deltaSyncFromDate: String? = null,
        @HeaderMap headers: Map<String, String>
    ): Response<VoicemailResponse>

    @GET("greeting")
    suspend fun getGreetings(
        @Query("audiotype") audioType: String? = AudioType.AMR.extension,
        @Query("offset") offset: Int? = 0,
        @Query("count") count: Int? = 100,
        @HeaderMap headers: Map<String, String>
    ): Response<GreetingResponse>

    /**
     * Fetches one greeting by its resource URL but decodes into the same GreetingResponse type
     * that getGreetings uses.
     */
    @GET("getGreeting")
    suspend fun getGreeting(
        @Query("audiotype") audioType: String? = AudioType.AMR.extension,
        @Query("resourceurl") resourceUrl: String?,
        @HeaderMap headers: Map<String, String>
    ): Response<GreetingResponse>

    /**
     * Unlike the other audio queries, the audiotype default here is the literal "audio/amr" string
     * rather than a value taken from AudioType.
     */
    @GET("voicemail")
    suspend fun getVoicemail(
        @Query("audiotype") audioType: String? = "audio/amr",
        @Query("resourceurl") resourceUrl: String?,
        @HeaderMap headers: Map<String, String>
    ): Response<VoicemailResponse>

    @GET("vmprofile")
    suspend fun getVMProfile(
        @HeaderMap headers: Map<String, String>
    ): Response<VMProfileResponse>

    /**
     * Sends one file part plus named text parts from partMap; JvmSuppressWildcards keeps the map
     * value type as plain RequestBody, because Retrofit cannot resolve the wildcard type Kotlin
     * would otherwise put in the Java signature.
     */
    @Multipart
    @POST("greeting")
    suspend fun uploadGreeting(
        @HeaderMap headers: Map<String, String>,
        @Part file: MultipartBody.Part?,
        @PartMap partMap: Map<String, @JvmSuppressWildcards RequestBody>?
    ): Response<GenericResponse>

    /**
     * Returns the raw OkHttp ResponseBody, which holds the connection until the caller reads or
     * closes it.
     */
    @PUT("voicemail/transcript")
    suspend fun setTranscript(
        @HeaderMap headers: Map<String, String>,
        @Body vmTranscriptUpdateRequest: VMTranscriptUpdateRequest
    ): Response<ResponseBody>

    /**
     * Retrofit substitutes objectId into the path and URL-encodes it, so ids with reserved
     * characters still form a valid path.
     */
    @DELETE("greeting/{objectId}")
    suspend fun deleteGreeting(
        @Path("objectId") objectId: String,
        @HeaderMap headers: Map<String, String>?
    ): Response<ResponseBody>

    @DELETE("voicemail/{objectid}")
    @JvmSuppressWildcards
    suspend fun deleteVoicemail(
        @Path("objectid") objectId: String,
        @HeaderMap headers: Map<String, String>
    ): Response<ResponseBody>

    @PUT("voicemail/flag")
    suspend fun updateVoicemailFlag(
        @HeaderMap headers: Map<String, String>,
        @Body vmFlagUpdateRequest: VMFlagUpdateRequest
    ): Response<ResponseBody>

    /**
     * Removes a flag through query parameters instead of a body; the header map accepts Any
     * values, which Retrofit turns into strings when it builds each header.
     */
    @DELETE("voicemail/flag")
    @JvmSuppressWildcards
    suspend fun deleteVoicemailFlag(
        @Query("objectid") objectId: String,
        @Query("flag") flag: String,
        @HeaderMap headers: Map<String, Any>
    ): Response<ResponseBody>

    @GET("voicemail/quota")
    suspend fun getVoicemailQuota(
        @HeaderMap headers: Map<String, String>
    ): Response<QuotaResponse>

    @GET("greeting/quota")
    suspend fun getGreetingQuota(
        @HeaderMap headers: Map<String, String>
    ): Response<QuotaResponse>

    @DELETE("greeting/flag")
    @JvmSuppressWildcards
    suspend fun deleteGreetingFlag(
        @Query("objectid") objectId: String,
        @Query("flag") flag: String,
        @HeaderMap headers: Map<String, Any>
    ): Response<ResponseBody>

    @PUT("greeting/flag")
    suspend fun updateGreetingFlag(
        @HeaderMap headers: Map<String, String>,
        @Body vmFlagUpdateRequest: FlagUpdateRequest
    ): Response<ResponseBody?>

    @PUT("greeting/title")
    suspend fun renameGreeting(
        @HeaderMap headers: Map<String, String>,
        @Body greetingTitleUpdateRequest: GreetingTitleUpdateRequest
    ): Response<GenericResponse>

    /**
     * PIN verification is a PUT with a request body, and its outcome is decoded into
     * VerifyVVMPinResponse instead of a raw body, unlike the PIN update below.
     */
    @PUT("pin/verify")
    suspend fun verifyVoicemailPin(
        @HeaderMap headers: Map<String, String>,
        @Body vmPinVerifyRequest: VMPinVerifyRequest
    ): Response<VerifyVVMPinResponse>

    @POST("pin/update")
    suspend fun updateVoicemailPin(
        @HeaderMap headers: Map<String, String>,
        @Body voicemailPins: VoicemailPins
    ): Response<ResponseBody>

    @POST("vmprofile")
    suspend fun updateVMProfile(
        @HeaderMap headers: Map<String, String>,
        @Body vmProfileBody: VMProfileBody
    ): Response<ResponseBody>
}
