/*
 * Models a successful token response read by Gson, with each JSON key mapped through
 * SerializedName to a string field, plus a list of string-to-string maps under id_tokens.
 */
import com.google.gson.annotations.SerializedName

data class SuccessResponse (

    @SerializedName("access_token")
    val access_token: String,
    @SerializedName("access_token_type")
    val access_token_type: String,
    @SerializedName("access_token_ttl")
    val access_token_ttl: String,
    @SerializedName("code")
    val code: String,
    @SerializedName("scope")
    val scope: String,
    @SerializedName("user_id")
    val user_id: String,
    @SerializedName("tmobileid")
    val tmobileid: String,

    @SerializedName("id_tokens")
    val id_tokens: List<Map<String, String>>

)
