package com.norlerel.digits.digits3x.ui.dashboard

import android.Manifest
import android.content.Intent
import android.telephony.TelephonyManager
import com.norlerel.digits.coresdk.RegistrationAgent
import com.norlerel.digits.coresdk.database.DataBaseProvider
import com.norlerel.digits.coresdk.database.repository.LinesRepository
import com.norlerel.digits.digits3x.ProgramStart
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * The signed-in program for the dashboard and call tests: sign-in and line activation run once
 * against the stand-in server the way the login and line-activation screens run them (lines and
 * devices, then register, which opens the session and its notification socket), then the
 * launcher opens the dashboard.
 */
object SignedIn {
    val lines get() = LinesRepository(DataBaseProvider.getInstance(ProgramStart.app))

    fun activate() = runBlocking {
        // A device without voice capability (a tablet): calls skip Telecom, which Robolectric only records.
        shadowOf(ProgramStart.app.getSystemService(TelephonyManager::class.java)).setVoiceCapable(false)
        // The permissions the user granted during onboarding.
        shadowOf(ProgramStart.app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS)
        val prefs = ProgramStart.app.persistenceManager!!
        RegistrationAgent.initGetLinesAndDevices("user1", prefs.uniqueSessionNumber ?: "",
            "https://cpaas-geo.carrier.example/v1/digitsApi/", "", "") {}
        assertTrue("lines", ProgramStart.idleUntil(30_000) { runBlocking { lines.getLineById(ProgramStart.DEMO_LINE) } != null })
        var registered: Boolean? = null
        RegistrationAgent.registerLines(listOf(lines.getLineById(ProgramStart.DEMO_LINE)!!), "", false, false, false) { registered = it }
        assertTrue("registered", ProgramStart.idleUntil(30_000) { registered != null })
        assertEquals(true, registered)
        prefs.setLineActivationComplete(true)
    }

    /** Activates the demo line and opens the dashboard as the launcher does. */
    fun dashboard(): ActivityController<DashboardActivity> {
        activate()
        ProgramStart.launch()
        val started: Intent = shadowOf(ProgramStart.app).nextStartedActivity
        assertEquals(DashboardActivity::class.java.name, started.component?.className)
        return Robolectric.buildActivity(DashboardActivity::class.java, started).setup().also { ProgramStart.idleUntil(500) { false } }
    }
}
