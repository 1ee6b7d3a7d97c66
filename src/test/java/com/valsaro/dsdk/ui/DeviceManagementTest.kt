package com.valsaro.dsdk.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.norlerel.digits.digits3x.databinding.LineManagementFragmentBinding
import androidx.recyclerview.widget.RecyclerView
import com.norlerel.digits.digits3x.ProgramStart
import com.norlerel.digits.digits3x.ProvidersBeforeOnCreate
import com.norlerel.digits.digits3x.ui.login.SignIn
import com.norlerel.digits.digits3x.ui.settings.LineManagementActivity
import com.valsaro.dsdk.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubs.server.StandInServer

/** After sign-in, Line management → Device management lists the account's devices; one is unregistered. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersBeforeOnCreate::class])
class DeviceManagementTest {
    private lateinit var server: StandInServer

    @Before fun startServer() { server = ProgramStart.server() }
    @After fun stopServer() = server.stop()

    @Test
    fun deviceManagementListsDevicesAndUnregistersOne() {
        val owner = server.accounts.all.single()
        server.accounts.addDevice(owner, "tablet-1", "Kitchen tablet")
        SignIn.toLineActivation()

        val activity = DmsScreens.openFromLineManagement { it.textViewDeviceLine }
        val list = activity.findViewById<RecyclerView>(R.id.device_list_container)
        assertTrue(SignIn.runUntil { (list.adapter?.itemCount ?: 0) > 0 })
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        val row = (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
            .single { it.findViewById<TextView>(R.id.device_title_view)?.text == "Kitchen tablet" }
        row.findViewById<View>(R.id.delete_icon).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(android.R.id.button1).performClick()

        assertTrue(SignIn.runUntil { owner.devices.none { it.id == "tablet-1" } })
        assertTrue(SignIn.runUntil { (0 until list.adapter!!.itemCount).none { i ->
            list.findViewHolderForAdapterPosition(i)?.itemView?.findViewById<TextView>(R.id.device_title_view)?.text == "Kitchen tablet" } })
    }
}

/** The DMS screens as the program opens them: the settings' Line management screen, then one of its items. */
object DmsScreens {
    fun openFromLineManagement(item: (LineManagementFragmentBinding) -> View): Activity {
        val app = ProgramStart.app
        val settings = Robolectric.buildActivity(LineManagementActivity::class.java, Intent(app, LineManagementActivity::class.java)).setup().get()
        fun find(v: View): LineManagementFragmentBinding? = DataBindingUtil.getBinding<ViewDataBinding>(v) as? LineManagementFragmentBinding
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        var binding: LineManagementFragmentBinding? = null
        assertTrue(SignIn.runUntil { find(settings.window.decorView).also { binding = it } != null })
        item(binding!!).performClick()
        var started: Intent? = null
        assertTrue(SignIn.runUntil { shadowOf(app).nextStartedActivity?.also { started = it } != null })
        @Suppress("UNCHECKED_CAST")
        val screen = Class.forName(started!!.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(screen, started).setup().get()
    }
}
