/*
 * Builds a blank GreetingBody whose strings are all empty, including those of its Objectaudio,
 * with duration 2 instead of the class default 0.
 */
package com.valsaro.android.sdk.vvm.models

object GreetingHelper {
    fun newInstance() =
        GreetingBody(
            objectId = "",
            date = "",
            duration = 2,
            flag = "",
            objectAudio = Objectaudio("", "", "", ""),
            title = "",
            type = ""
        )
}
