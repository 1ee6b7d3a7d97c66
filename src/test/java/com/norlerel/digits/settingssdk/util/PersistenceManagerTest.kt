/*
 * Checks that PersistenceManager keeps its routing flags and push token in the private preferences
 * file that prefs opens, under fixed keys. Reads through the manager and raw reads of the file
 * must agree, whichever setter form wrote the value.
 */
package com.norlerel.digits.settingssdk.util

import android.app.Application
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PersistenceManagerTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each use fetches the file again. It must name the manager's own file, or the
     * raw reads below see only their defaults.
     */
    private val prefs get() = app.getSharedPreferences("com.valsaro.digits.UCC_PREF", Context.MODE_PRIVATE)

    @Test
    fun routerFlagsLiveInTheUccPrefsFileUnderTheirKeysWhicheverFormWritesThem() {
        val manager = PersistenceManager(app)
        // Fresh install: welcome not done, onboarding not done, login required.
        assertEquals(listOf(false, false, true), listOf(manager.isWelcomeComplete, manager.isOnboardingComplete, manager.isLoginRequired))

        // The property forms (logout clears them so) and the function forms write the same keys.
        manager.setWelcomeComplete(true)
        // Mixes a function setter with property setters so that one assertion covers both write
        // paths.
        manager.onboardingComplete = true
        manager.loginRequired = false
        manager.lineActivationComplete = true
        assertEquals(
            listOf(true, true, false, true),
            listOf("is_welcome_done", "is_onboarding_done", "is_login_required_3x", "is_line_activation_done")
                .map { prefs.getBoolean(it, false) }
        )
        assertEquals(listOf(true, true, false, true),
            listOf(manager.isWelcomeComplete, manager.isOnboardingComplete(), manager.isLoginRequired, manager.isLineActivationComplete()))

        manager.pushToken = "push-1"
        assertEquals("push-1" to "push-1", manager.getPushToken() to prefs.getString("push_token_3x", null))
        // The raw read below asks for null as its default, so it passes whether null removes the
        // key or stores an empty value.
        manager.pushToken = null
        assertEquals(null, prefs.getString("push_token_3x", null))
    }
}
