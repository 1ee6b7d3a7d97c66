/*
 * Sends one signed JSON POST. It escapes the body, gathers headers, signs them with the body, adds
 * the signature as a header, then sends the request with retries.
 */
package com.valsaro.datsdk.internal.updatepushinfo

import com.valsaro.networkhandler.operations.NetworkCallable
import com.valsaro.popsigning.PopSigningImpl

import kotlinx.coroutines.runBlocking

import okhttp3.Response

object UpdatePushHttpClient {

    fun sendSignedPost(
        datToken: String,
        postBody: String,
        url: String,
        authorization: String
    ): Response? {

        // Forward slashes are escaped before the payload is signed and sent
        val formatedPayload = postBody.replace("/", "\\/")

        val hashMap: HashMap<String, String> = HashMap()
        hashMap["Accept"] = "application/json"
        hashMap["content-type"]="application/json; charset=utf-8"
        hashMap["x-originator"]="$datToken"
        hashMap["authorization"] = authorization

        // Blocks the calling thread until signing finishes; the signature covers only the headers
        // set above, which is why x-authorization is added afterwards.
        var xAuthorizationHeader: String = runBlocking {
          val popSigningImpl = PopSigningImpl()
          return@runBlocking popSigningImpl.signPostWithPopWithBase64(
              hashMap,
              formatedPayload
          )
        }

        hashMap["x-authorization"] = xAuthorizationHeader


        val networkCallable: NetworkCallable<Response?> =
            NetworkCallable<Response?>()
        // The escaped payload that was signed is the one sent, with two retries configured.
        return networkCallable.applyHeaders(hashMap)
            .applyUrl(url)
            .applyRequestMethod("POST")
            .applyPayload(formatedPayload)
            .applyNumberOfRetries(2)
            .call()
    }
}
