/*
 * Checks that storeUserProfile keeps the image url when the image fetch fails. The profile is
 * stored with an image url whose port refuses connections. The test then polls, idling the main
 * looper each turn, until a stored profile can be read or ten seconds pass. Finally it checks that
 * the stored url is unchanged.
 */
package com.valsaro.digits.util

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.valsaro.digits.domain.interactor.login.UserProfile
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PersistenceManagerTest {

    @Test
    fun failedImageFetchKeepsTheImageUrl() {
        val persistence = PersistenceManager.initialize(ApplicationProvider.getApplicationContext<Application>())
        // A port that was just closed: the fetch fails with a refused connection.
        val port = ServerSocket(0).use { it.localPort }
        // The url points at the closed local port, so the request fails at connect whatever the
        // path holds.
        val url = "http://127.0.0.1:$port/stg.host.example/photo"

        persistence.storeUserProfile(UserProfile().apply { mEmail = "user@mail.example"; mUserImageUrl = url })
        val deadline = System.currentTimeMillis() + 10_000
        // Each turn sleeps 20 ms and runs pending main-looper work, so callbacks posted when the
        // fetch fails can store the profile.
        while (persistence.userProfile == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }

        assertEquals(url, persistence.userProfile.getmUserImageUrl())
    }
}
