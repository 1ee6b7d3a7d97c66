/*
 * Gson deserializer that turns a JWT payload object into a JwtPayload. It reads the registered
 * claims iss, sub, exp, nbf, iat, jti and aud into typed values. Absent claims become null, except
 * aud, which becomes an empty list. Every top-level member is also kept as a raw JsonValueWrapper
 * in the claims map, including the registered claims.
 */
package app.dat

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.valsaro.commonssdk.utils.safeAsString
import com.valsaro.datsdk.jwt.decoder.DecodeException
import java.lang.reflect.Type
import java.util.Date

class JwtDeserializer : JsonDeserializer<Any> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): Any? {
        // Null, primitive and array payloads are rejected before any claim is read.
        if(json.isJsonNull || !json.isJsonObject){
            throw DecodeException("The JSON has an invalid format.")
        }

        val jsonObject = json.asJsonObject

        // Extract standard JWT "Registered Claims"
        val iss = if (jsonObject.has("iss")) jsonObject.get("iss").safeAsString() else null
        val sub = if (jsonObject.has("sub")) jsonObject.get("sub").safeAsString() else null
        // Times are seconds since the epoch, multiplied into the milliseconds Date expects, so
        // 1500 becomes 1,500,000 ms.
        val exp = if (jsonObject.has("exp")) Date(jsonObject.get("exp").asLong * 1000) else null
        val nbf = if (jsonObject.has("nbf")) Date(jsonObject.get("nbf").asLong * 1000) else null
        val iat = if (jsonObject.has("iat")) Date(jsonObject.get("iat").asLong * 1000) else null
        val jti = if (jsonObject.has("jti")) jsonObject.get("jti").safeAsString() else null

        // Handle 'aud' (Audience) which can be a String or an Array
        val aud = if (jsonObject.has("aud")) {
            val audElement = jsonObject.get("aud")
            // A single aud value becomes a one-element list, so callers always get a list.
            if (audElement.isJsonArray) {
                val array = audElement.asJsonArray
                List(array.size()) { i -> array.get(i).safeAsString() }
            } else {
                listOf(audElement.safeAsString())
            }
        } else {
            emptyList()
        }

        // Collect all claims, each wrapped in a JsonValueWrapper
        val claims = HashMap<String, JsonValueWrapper>()
        // JsonObject keys are unique, so each claim name maps to exactly one wrapper.
        for (entry in jsonObject.entrySet()) {
            claims[entry.key] = JsonValueWrapper(entry.value)
        }

        return JwtPayload(
            iss = iss,
            sub = sub,
            exp = exp,
            nbf = nbf,
            iat = iat,
            jti = jti,
            aud = aud,
            claims = claims
        )
    }
}
