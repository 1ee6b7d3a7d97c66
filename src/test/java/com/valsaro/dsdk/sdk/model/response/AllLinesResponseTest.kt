/*
 * Parses an all-lines payload with Moshi and checks the mapped fields, the defaults for absent
 * keys, and that an unknown key is accepted. It then writes the result to a Parcel and reads it
 * back through CREATOR, expecting an equal object. A second test checks that a line without an
 * msisdn makes parsing throw.
 */
package com.valsaro.dsdk.sdk.model.response

import android.app.Application
import android.os.Parcel
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.valsaro.dsdk.sdk.model.RoleType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The DMS all-lines payload through the tree's generated Moshi adapters, then through a Parcel. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AllLinesResponseTest {
    private val adapter = Moshi.Builder().build().adapter(AllLinesResponse::class.java)

    @Test
    fun payloadMapsAndSurvivesParcel() {
        val response = adapter.fromJson(
            """{"deviceLines":[{"msisdn":"4255550101","name":"Work","unassignedLine":false}],
               "duplicateLines":null,"virtualLines":[],"userRole":{"roleType":"ADMIN","userid":"u1"},"other":1}"""
        )!!

        val line = response.deviceLines!!.single()
        assertEquals("4255550101", line.msisdn)
        // ban and isLinkedLine are absent from the JSON, so ban takes its default and isLinkedLine
        // stays null; the extra "other" key does not stop parsing.
        assertEquals("", line.ban)
        assertNull(line.isLinkedLine)
        assertNull(response.duplicateLines)
        // An empty JSON array stays an empty list rather than becoming null, while duplicateLines
        // was null in the payload and stays null.
        assertEquals(emptyList<LineResponseV2>(), response.virtualLines)
        assertEquals(RoleType.ADMIN, response.userRole.roleType)
        assertEquals("u1", response.userRole.userId)

        val parcel = Parcel.obtain()
        response.writeToParcel(parcel, 0)
        // Moves the read position back to the start; otherwise createFromParcel would begin
        // reading at the end of the written data.
        parcel.setDataPosition(0)
        assertEquals(response, AllLinesResponse.CREATOR.createFromParcel(parcel))
        parcel.recycle()
    }

    @Test
    fun lineWithoutMsisdnIsRejected() {
        // msisdn is required: a line with only a name makes parsing throw, even though the
        // payload's userRole is well formed.
        assertThrows(JsonDataException::class.java) {
            adapter.fromJson("""{"deviceLines":[{"name":"Work"}],"userRole":{"roleType":"GUEST"}}""")
        }
    }
}
