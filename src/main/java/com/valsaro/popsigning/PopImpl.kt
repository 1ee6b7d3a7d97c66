package com.valsaro.popsigning

import android.net.Uri
import android.util.Base64
import org.json.JSONObject
import java.security.MessageDigest
import java.security.Signature
import java.util.UUID

/**
 * Makes proof-of-possession tokens: a JWT signed (RS256) with the device key of [RsaKeyPairHelper]
 * that binds the request it travels with. "ehts" names the signed parts in order (the headers,
 * then "uri" for a GET or "body" for a POST) and "edts" is the SHA-256 of their values joined in
 * that order. The token is valid for [ttlSeconds] from "iat".
 */
class PopImpl(private val ttlSeconds: Int) {

    /** A token for a POST with [headers] and [body]. */
    fun signPostWithPop(headers: Map<String, String?>?, body: String?): String =
        sign(headers, "body" to (body ?: ""))

    /** A token for a GET of [url] with [headers]; the path and query of [url] are signed. */
    fun signGetWithPop(url: String, headers: Map<String, String?>?): String {
        val uri = Uri.parse(url)
        val pathAndQuery = (uri.encodedPath ?: "") + (uri.encodedQuery?.let { "?$it" } ?: "")
        return sign(headers, "uri" to pathAndQuery)
    }

    private fun sign(headers: Map<String, String?>?, last: Pair<String, String>): String {
        val parts = headers.orEmpty().entries.sortedBy { it.key }.map { it.key to (it.value ?: "") } + last
        val now = System.currentTimeMillis() / 1000
        val payload = JSONObject()
            .put("v", 1)
            .put("iat", now)
            .put("exp", now + ttlSeconds)
            .put("jti", UUID.randomUUID().toString())
            .put("ehts", parts.joinToString(";") { it.first })
            .put("edts", encode(sha256(parts.joinToString("") { it.second })))
        val signingInput = encode(HEADER.toByteArray()) + "." + encode(payload.toString().toByteArray())
        val signature = Signature.getInstance("SHA256withRSA").run {
            initSign(RsaKeyPairHelper.getDevicePrivateKey())
            update(signingInput.toByteArray())
            sign()
        }
        return signingInput + "." + encode(signature)
    }

    private fun sha256(text: String): ByteArray = MessageDigest.getInstance("SHA-256").digest(text.toByteArray())

    private fun encode(bytes: ByteArray): String =
        Base64.encodeToString(bytes, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)

    private companion object {
        const val HEADER = """{"alg":"RS256","typ":"JWT"}"""
    }
}
