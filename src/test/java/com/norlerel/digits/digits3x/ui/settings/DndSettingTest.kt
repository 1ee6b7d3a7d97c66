/*
 * Robolectric test of DndSettingActivity with a StandInServer started before and stopped after the
 * test. It signs in and finds the single DndSettingFragment. It then lays out the fragment's list
 * of lines until the first row exists and toggles that row. Finally it waits for the server's
 * record of the line and the row's switch to show do-not-disturb.
 */
package com.norlerel.digits.digits3x.ui.settings

import android.content.Intent
import androidx.databinding.DataBindingUtil
import com.norlerel.digits.digits3x.ProgramStart
import com.norlerel.digits.digits3x.ProvidersBeforeOnCreate
import com.norlerel.digits.digits3x.databinding.LineListItemBinding
import com.norlerel.digits.digits3x.databinding.FragmentDndBinding
import com.norlerel.digits.digits3x.ui.dashboard.SignedIn
import com.norlerel.digits.digits3x.ui.settings.fragment.DndSettingFragment
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.server.StandInServer

/** Do-not-disturb turned on for a line from its setting screen, as the dashboard drawer opens it. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersBeforeOnCreate::class])
class DndSettingTest {
    private lateinit var server: StandInServer

    @Before fun startServer() { server = ProgramStart.server() }
    @After fun stopServer() {
        server.stop()
    }

    @Test
    fun switchingALineOnSetsItsDoNotDisturbOnTheServer() {
        SignedIn.activate()
        val activity = Robolectric.buildActivity(DndSettingActivity::class.java, Intent(ProgramStart.app, DndSettingActivity::class.java)).setup().get()
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<DndSettingFragment>().single()
        val list = DataBindingUtil.getBinding<FragmentDndBinding>(fragment.requireView())!!.linesRecyclerView
        // Robolectric does not lay the list out on its own. So each poll measures it and lays it
        // out at 1000 by 2000 pixels until adapter position 0 has a view holder.
        assertTrue(ProgramStart.idleUntil { list.measure(0, 0); list.layout(0, 0, 1000, 2000); list.findViewHolderForAdapterPosition(0) != null })

        val row = DataBindingUtil.getBinding<LineListItemBinding>(list.findViewHolderForAdapterPosition(0)!!.itemView)!!
        row.toggleSwitch.performClick()
        // The server's record for the demo line, read after the click and polled below.
        val line = server.accounts.line(ProgramStart.DEMO_LINE)!!
        // The line's call push topic is set to do-not-disturb on the server.
        assertTrue(ProgramStart.idleUntil { line.dnd["vowifi"] == 1 })
        // The switch must end checked and enabled once the change is done.
        assertTrue(ProgramStart.idleUntil { row.toggleSwitch.isChecked && row.toggleSwitch.isEnabled })
    }
}
