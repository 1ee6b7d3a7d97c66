/*
 * Parses a permission body with Moshi and checks that the privilege, state and service name are
 * read unchanged from the JSON.
 */
package com.valsaro.dsdk.sdk.model.response

import android.app.Application
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ExplicitPermissionTest {

    @Test
    fun bodyPropertiesAreReadFromTheServerResponse() {
        val permission = Moshi.Builder().build().adapter(ExplicitPermission::class.java).fromJson(
            """{"granteeEmail":"a@example.com","grantor":"u1","grantedPrivilege":"SHARED",
               "state":"ACTIVE","serviceName":"digits"}"""
        )!!

        // Comparing the three values as one list reports all of them at once when any one differs.
        assertEquals(listOf("SHARED", "ACTIVE", "digits"),
            listOf(permission.grantedPrivilege, permission.state, permission.serviceName))
    }
}
