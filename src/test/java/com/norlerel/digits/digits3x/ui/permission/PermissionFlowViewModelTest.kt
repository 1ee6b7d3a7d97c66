/*
 * Robolectric tests of PermissionFlowViewModel on its own, built over a PermissionUtils and
 * PersistenceManager for the plain Application. Each test registers observers for the microphone
 * and location types through a lifecycle owner that is always resumed. It then posts request
 * results and idles the main looper before reading the view model's LiveData fields and the
 * completion callbacks collected in completed.
 */
package com.norlerel.digits.digits3x.ui.permission

import android.app.Application
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.norlerel.digits.digits3x.ui.permission.PermissionUtils.Companion.REQUEST_LOCATION
import com.norlerel.digits.digits3x.ui.permission.PermissionUtils.Companion.REQUEST_MICROPHONE
import com.norlerel.digits.settingssdk.util.PersistenceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The permission journey: each request fragment posts its result to PermissionFlowViewModel,
 * which starts the next type, the disable-feature or settings screen, or reports completion.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PermissionFlowViewModelTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Kept in the RESUMED state so every observer is active at once and receives values as soon as
     * they are delivered.
     */
    private val owner = object : LifecycleOwner {
        override val lifecycle = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
    }
    private lateinit var viewModel: PermissionFlowViewModel
    /**
     * Types reported complete by either observer, in call order; setUp does not clear it.
     */
    private val completed = mutableListOf<Int>()

    @Before
    fun setUp() {
        viewModel = PermissionFlowViewModel(PermissionUtils(PersistenceManager(app), app))
    }

    /**
     * Both types share one order list, microphone first, so a result for one type decides what
     * happens to the other.
     */
    private fun observeBoth(ignoreRationale: Boolean) {
        val order = arrayListOf(REQUEST_MICROPHONE, REQUEST_LOCATION)
        viewModel.observe(owner, REQUEST_MICROPHONE, order, { completed.add(it) }, ignoreRationale)
        viewModel.observe(owner, REQUEST_LOCATION, order, { completed.add(it) }, ignoreRationale)
    }

    /**
     * Idling after the post delivers anything the view model handed to the main looper before the
     * test reads its fields.
     */
    private fun post(type: Int, result: PermissionResultConst, showRationale: Boolean = false) {
        viewModel.postPermissionRequestResult(type, result, showRationale)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun grantedTypesRunInOrderAndTheLastOneCompletesTheFlow() {
        observeBoth(ignoreRationale = false)
        val next = mutableListOf<Int>()
        viewModel.processNext.observe(owner) { next.add(it) }

        post(REQUEST_MICROPHONE, PermissionResultConst.GRANTED)
        assertEquals(listOf(REQUEST_LOCATION), next)
        // flowComplete is read through the class, not through the PermissionUtils instance made in
        // setUp.
        assertTrue(PermissionUtils.flowComplete[REQUEST_MICROPHONE]!!)
        // Microphone is not last in the order, so the flow is not complete yet.
        assertTrue(completed.isEmpty())

        // The microphone result was handled once: the location post does not replay it.
        post(REQUEST_LOCATION, PermissionResultConst.GRANTED)
        assertEquals(listOf(REQUEST_LOCATION), next)
        // Location is last, so its grant completes the flow instead of starting another type.
        assertEquals(listOf(REQUEST_LOCATION), completed)
    }

    @Test
    fun aDenialOpensTheDisableScreenUnlessRationaleIsIgnored() {
        observeBoth(ignoreRationale = false)
        post(REQUEST_MICROPHONE, PermissionResultConst.DENIED)
        assertEquals(REQUEST_MICROPHONE, viewModel.processDisableFeatureScreen.value)
        // A denial opens the disable screen rather than moving on.
        assertNull(viewModel.processNext.value)

        // A fresh view model; the observers registered above stay attached to the old one.
        setUp()
        observeBoth(ignoreRationale = true)
        post(REQUEST_MICROPHONE, PermissionResultConst.DENIED)
        assertNull(viewModel.processDisableFeatureScreen.value)
        // Ignoring the rationale turns the same denial into a move to the next type.
        assertEquals(REQUEST_LOCATION, viewModel.processNext.value)
    }

    @Test
    fun aDisabledPermissionLeadsToSettingsAndARationaleResultOpensTheFullScreenRequest() {
        observeBoth(ignoreRationale = false)
        // With showRationale true, a disabled permission goes to the settings dialog. Without it,
        // as for location below, it goes to the full-screen settings page.
        post(REQUEST_MICROPHONE, PermissionResultConst.DENIED_AND_DISABLED, showRationale = true)
        assertEquals(REQUEST_MICROPHONE, viewModel.isDlgSettingsscreen.value)
        assertNull(viewModel.processSettingsFullscreen.value)
        post(REQUEST_LOCATION, PermissionResultConst.DENIED_AND_DISABLED)
        assertEquals(REQUEST_LOCATION, viewModel.processSettingsFullscreen.value)

        val fullscreen = mutableListOf<Int>()
        // Registered only now, after the earlier results, so the list collects just the rationale
        // result.
        viewModel.startRequestFullscreen.observe(owner) { fullscreen.add(it) }
        post(REQUEST_MICROPHONE, PermissionResultConst.SHOW_RATIONALE, showRationale = true)
        // Only the microphone observer acts on it, and it clears the rationale flag.
        assertEquals(listOf(REQUEST_MICROPHONE), fullscreen)
        assertTrue(!viewModel.isRequestFlowforShowRationale)
    }
}
