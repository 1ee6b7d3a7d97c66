package app.dat

import com.google.gson.JsonElement

// Wraps the JSON value of a single claim
class JsonValueWrapper(val value: JsonElement)
